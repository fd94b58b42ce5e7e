/*
 * Opens a page by calling its open; it adds no routing of its own.
 */
package com.tencent.ysdk.shell;

public class PageRouter {
    public static void open(LoginBackPage page) {
        page.open();
    }
}

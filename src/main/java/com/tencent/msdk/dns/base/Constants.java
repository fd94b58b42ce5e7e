/*
 * Holds one shared zero-length String array for reuse.
 */
package com.tencent.msdk.dns.base;

public final class Constants {

    public static final String[] EMPTY_STRING_ARRAY = new String[0];
}

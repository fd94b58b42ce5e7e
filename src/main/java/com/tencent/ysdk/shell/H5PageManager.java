/*
 * A singleton list of the H5 urls the shell opened, in the order each was first opened, with no
 * duplicates. BrowserLauncher adds to it, indexOf finds a url's position, and bringToFront
 * relaunches that url. Entries are never removed, so indexes stay stable.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.ArrayList;
import java.util.List;

/** The H5 pages the shell opened, by URL. */
public class H5PageManager {
    private static final H5PageManager instance = new H5PageManager();
    private final List<String> pages = new ArrayList<>();

    public static H5PageManager getInstance() {
        return instance;
    }

    public synchronized void add(String url) {
        if (!pages.contains(url)) {
            pages.add(url);
        }
    }

    public synchronized int indexOf(String url) {
        // Returns -1 for a url that was never opened.
        return pages.indexOf(url);
    }

    /** Brings that page's browser back to the front. */
    public synchronized void bringToFront(int index) {
        Context ctx = YSDKCore.getInstance().getContext();
        // index must be a real position from indexOf; -1 or one past the end throws
        // IndexOutOfBoundsException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pages.get(index)));
        // NEW_TASK allows the start from a context that is not an Activity, and REORDER_TO_FRONT
        // raises an existing task instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ctx.startActivity(intent);
    }
}

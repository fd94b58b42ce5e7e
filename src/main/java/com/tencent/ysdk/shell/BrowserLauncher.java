package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a URL in a browser; from tells the opener (8 = message box). */
public class BrowserLauncher {
    public static void openUrl(Context ctx, String url, int from) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because ctx may not be an activity. The URL is then recorded for
        // H5PageManager.bringToFront.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", from);
        ctx.startActivity(intent);
        H5PageManager.getInstance().add(url);
    }
}

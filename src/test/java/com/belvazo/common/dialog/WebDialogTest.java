/*
 * Tests BaseWebDialog, UAgreeDialog and FullScreenDialog by calling the page's JavaScript bridge
 * object, registered as fee, and the WebView's client directly, as a loaded page would. Each
 * bridge call is followed by idle so that any work it posts to the main Looper runs before the
 * asserts. Hooks and listener results are recorded in calls in the order they fire and compared as
 * strings.
 */
package com.belvazo.common.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.belvazo.account.UrlConstant;
import com.belvazo.account.uagree.UAgreeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Shared by Probe and the agreement listeners, and cleared between the two parts of
     * bridgeHooksAndTimeout.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Probe replaces the jsOpenUrl and timeOut hooks with entries in calls, so tests see when the
     * dialog invokes them.
     */
    private class Probe extends BaseWebDialog {
        Probe() { super(act); }
        @Override protected void jsOpenUrl(String url) { calls.add("open:" + url); }
        @Override protected void timeOut() { calls.add("timeout"); }
    }

    private WebView show(BaseWebDialog d, String url) {
        d.setUrl(url);
        d.show();
        // Idling first lets show and any posted load finish before the WebView is looked up.
        idle();
        return d.findViewById(act.getResources().getIdentifier("webView", "id", act.getPackageName()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BaseWebDialog.JsObj fee(WebView wv) {
        // fee is the name under which the dialog adds its JsObj to the WebView.
        return (BaseWebDialog.JsObj) shadowOf(wv).getJavascriptInterface("fee");
    }

    @Test
    public void agreementPageReportsAgreeOrRefuse() {
        // refreshUrls takes a JSON object of page URLs and updates USER_AGREE from its uagree key.
        UrlConstant.refreshUrls("{\"uagree\":\"https://gamesdk.example/uagree/v2.html\"}");
        assertEquals("https://gamesdk.example/uagree/v2.html", UrlConstant.USER_AGREE);
        UAgreeDialog d = new UAgreeDialog(act, (ok, data) -> calls.add(ok + ":" + data));
        WebView wv = show(d, UrlConstant.USER_AGREE);
        assertEquals(UrlConstant.USER_AGREE, shadowOf(wv).getLastLoadedUrl());
        // enClose with flag 1 reports true with the data and dismisses the dialog.
        fee(wv).enClose("1", "agreed");
        idle();
        assertEquals("true:agreed", calls.get(0));
        assertFalse(d.isShowing());

        UAgreeDialog d2 = new UAgreeDialog(act, (ok, data) -> calls.add(ok + ":" + data));
        WebView wv2 = show(d2, "https://gamesdk.example/u.html");
        // A null flag reports false with null data; the back key then reports false with empty
        // data, which gives entries 1 and 2.
        fee(wv2).enClose(null, null);
        idle();
        d2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("false:null", calls.get(1));
        assertEquals("false:", calls.get(2));
    }

    @Test
    public void agreementPageLoadErrorCloses() {
        UAgreeDialog d = new UAgreeDialog(act, (ok, data) -> calls.add(ok + ":" + data));
        WebView wv = show(d, "https://gamesdk.example/u.html");
        WebResourceRequest req = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://gamesdk.example/u.html"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        WebResourceError err = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "host lookup"; }
        };
        // A main-frame load error closes the agreement dialog and reports false with empty data.
        shadowOf(wv).getWebViewClient().onReceivedError(wv, req, err);
        assertEquals("[false:]", calls.toString());
        assertFalse(d.isShowing());
    }

    @Test
    public void bridgeHooksAndTimeout() {
        Probe d = new Probe();
        WebView wv = show(d, "https://gamesdk.example/p.html");
        fee(wv).enToast("hi");
        // sqOpenUrl goes to the jsOpenUrl hook, which Probe records instead of opening anything.
        fee(wv).sqOpenUrl("https://gamesdk.example/o.html");
        idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        shadowOf(wv).getWebViewClient().onPageStarted(wv, "https://gamesdk.example/p.html", null);
        // onPageStarted arms a timer, and 7600 ms of Looper time runs past it, so timeOut fires
        // unless onPageFinished came first, as in the second case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7600));
        assertEquals("[open:https://gamesdk.example/o.html, timeout]", calls.toString());
        // Flag 0 also closes the dialog.
        fee(wv).enClose("0", "");
        idle();
        assertFalse(d.isShowing());

        calls.clear();
        Probe done = new Probe();
        WebView wv2 = show(done, "https://gamesdk.example/p.html");
        shadowOf(wv2).getWebViewClient().onPageStarted(wv2, "https://gamesdk.example/p.html", null);
        shadowOf(wv2).getWebViewClient().onPageFinished(wv2, "https://gamesdk.example/p.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7600));
        assertTrue(calls.isEmpty());
    }

    /** The page's sqOpenUrl opens its url in a viewer. */
    @Test
    public void pageOpensUrl() {
        // Without an override, jsOpenUrl starts an ACTION_VIEW Activity for the URL.
        WebView wv = show(new BaseWebDialog(act), "https://gamesdk.example/p.html");
        fee(wv).sqOpenUrl("https://gamesdk.example/help/faq.html");
        idle();
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://gamesdk.example/help/faq.html", opened.getDataString());
    }

    @Test
    public void offlineShowsErrorView() {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the dialog loads nothing and shows net_error_view instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        Probe d = new Probe();
        WebView wv = show(d, "https://gamesdk.example/p.html");
        assertNull(shadowOf(wv).getLastLoadedUrl());
        View error = d.findViewById(act.getResources().getIdentifier("net_error_view", "id", act.getPackageName()));
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void fullScreenHidesBarsAndSkipsFinishingActivity() {
        FullScreenDialog d = new FullScreenDialog(act);
        d.show();
        int flags = d.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue(d.isShowing());
        // The mask keeps other visibility flags set by the dialog from mattering.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN,
                flags & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
        // A dialog shown for a finishing Activity must stay hidden.
        act.finish();
        FullScreenDialog late = new FullScreenDialog(act);
        late.show();
        assertFalse(late.isShowing());
    }
}

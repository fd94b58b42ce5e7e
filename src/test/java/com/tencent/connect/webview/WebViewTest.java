/*
 * Tests the in-app browser flow under Robolectric. setUp builds a resumed activity and a
 * session-holding SDK object and binds it to the WebViewHelper singleton that every test goes
 * through. The tests check the Intent that starts BrowserActivity and what its web view loads,
 * which URLs and arguments are refused, the board page and the record it writes, sharing through
 * JumpShareActivity and by item id, and WebViewManager's engine set-up, JS plug-in lookup, session
 * removal and event dispatch between registered web views.
 */
package com.tencent.connect.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.tencent.connect.webview.build.WebViewPluginClient;
import com.tencent.connect.webview.interfaces.LogInterface;
import com.tencent.connect.webview.ui.CustomWebView;
import com.tencent.connect.webview.webviewplugin.WebAccelerateHelper;
import com.tencent.connect.webview.webviewplugin.WebViewPlugin;
import com.tencent.open.b.d;
import com.tencent.open.utils.Util;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private Activity activity;
    private Tencent tencent;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so it can start other
        // activities for its shadow to record.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        tencent = new Tencent("app1");
        tencent.setSession("oid", "tok");
        // The helper is a singleton, so each test rebinds it to the object created here.
        WebViewHelper.getInstance().setTencent(tencent);
    }

    /** openUrl starts BrowserActivity with the extras; its web view loads the url with the session. */
    @Test
    public void openUrlShowsPage() {
        WebViewHelper.getInstance().openUrl(activity, "https://example.test/p", 1);
        // getNextStartedActivity removes the Intent from the shadow's queue, so each started
        // Intent can be read only once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("oid", started.getStringExtra("open_id"));
        assertEquals(1, started.getIntExtra("screen_orientation", -1));

        // Building BrowserActivity from the captured Intent runs its onCreate with the same extras
        // a real start would pass.
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // The web view is expected as the first child of the first child of the content root.
        CustomWebView web = (CustomWebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("https://example.test/p", shadowOf(web).getLastLoadedUrl());
        assertEquals(1, page.getRequestedOrientation());
        // The session token must be written as an access_token cookie for the page URL.
        assertTrue(CookieManager.getInstance().getCookie("https://example.test/p").contains("access_token=tok"));
    }

    /** Only non-empty https urls, a context, and (4-argument form) a Tencent open a page. */
    @Test
    public void urlChecks() {
        // Each call breaks one rule: plain http, an empty url, a null context, and a null SDK
        // object in the four-argument form; none may start an activity.
        WebViewHelper.getInstance().openUrl(activity, "http://example.test/p", 1);
        BrowserActivity.start(activity, "", 0, tencent, 1);
        BrowserActivity.start(null, "https://example.test/p", 0, tencent, 1);
        BrowserActivity.start(activity, "https://example.test/p", null, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the session cleared and no SDK object passed, the page still opens but carries no
        // open_id extra.
        tencent.setSession(null, null);
        BrowserActivity.start(activity, "https://example.test/p", 0, null, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertFalse(started.hasExtra("open_id"));
    }

    /** openBuluo opens the board page by id and reports it. */
    @Test
    public void openBuluoOpensBoardAndReports() {
        // Clearing first makes index 0 the record written by this call.
        d.a().records.clear();
        WebViewHelper.getInstance().openBuluo(activity, 123, 1);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("&bid=123"));
        // The record starts with the open id and app id and ends with the board id 123.
        assertArrayEquals(new String[]{"oid", "app1", "2", "112", "1", "0", "123"}, d.a().records.get(0));

        // Board id 0 is refused and starts nothing.
        WebViewHelper.getInstance().openBuluo(activity, 0, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** JumpShareActivity shares to QQ and closes; the toast tells the result. */
    @Test
    public void jumpShareSharesToQQ() {
        // Marks the share target app as installed so the share path runs.
        Util.qqInstalled = true;
        Intent intent = new Intent(activity, JumpShareActivity.class).putExtra("itemId", 100401)
                .putExtra("title", "t").putExtra("desc", "d").putExtra("url", "https://x.test").putExtra("imgUrl", "https://x.test/i.png");
        // create() alone is enough, because the activity shares and calls finish inside onCreate.
        JumpShareActivity jump = Robolectric.buildActivity(JumpShareActivity.class, intent).create().get();
        assertTrue(jump.isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // lastShare holds the Bundle of the last share; item 100401 gives req_type 1 and a single
        // imageUrl string.
        assertEquals(1, tencent.lastShare.getInt("req_type"));
        assertEquals("https://x.test/i.png", tencent.lastShare.getString("imageUrl"));
    }

    /** Share ids: 100402 goes to Qzone with an image list; others do nothing; no QQ app gives its toast. */
    @Test
    public void shareIds() {
        Util.qqInstalled = true;
        // Item 100402 passes the image as a one-element string list under imageUrl.
        WebViewHelper.getInstance().share(activity, 100402, "t", "d", "https://x.test", "https://x.test/i.png");
        assertEquals(Collections.singletonList("https://x.test/i.png"), tencent.lastShare.getStringArrayList("imageUrl"));
        // A null link url makes the share fail, shown by the failure toast.
        WebViewHelper.getInstance().share(activity, 100402, "t", "d", null, "https://x.test/i.png");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // Comparing toast counts before and after shows that item 100403 shows no toast.
        int toasts = ShadowToast.shownToastCount();
        WebViewHelper.getInstance().share(activity, 100403, "t", "d", "https://x.test", "https://x.test/i.png");
        assertEquals(toasts, ShadowToast.shownToastCount());

        // With the app marked not installed, even a known item only shows the install prompt.
        Util.qqInstalled = false;
        WebViewHelper.getInstance().share(activity, 100401, "t", "d", "https://x.test", "https://x.test/i.png");
        assertEquals("检测到未安装手Q，请安装手Q后再分享！", ShadowToast.getTextOfLatestToast());
    }

    /** Set-up, engine pre-init on the system WebView, plug-in engine, JS API check, session removal. */
    @Test
    public void managerSetsUpEngine() {
        Application app = RuntimeEnvironment.getApplication();
        // init and initEngine each return the manager, so the calls chain.
        WebViewManager manager = WebViewManager.getInstance().init(app).initEngine();
        final List<String> calls = new ArrayList<>();
        // The list is checked right after preInit returns, so both callbacks must have run by
        // then: core first, then view with isX5 false.
        manager.preInit(app, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                calls.add("core");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                calls.add("view:" + isX5);
            }
        });
        assertEquals(Arrays.asList("core", "view:false"), calls);

        // Scheme names come from two sources, the common factory and the extra plug-in list; the
        // third argument is null.
        manager.createWebViewPluginEngine(new WebAccelerateHelper.CommonJsPluginFactory() {
            @Override
            public List<WebViewPlugin> createCommonPlugins() {
                return Collections.singletonList(new WebViewPlugin("ui.share"));
            }
        }, Collections.singletonList(new WebViewPlugin("pay.buy")), null);
        CustomWebView web = new CustomWebView(activity);
        // judgeSchemeAvailable is true only for a name registered by either source.
        assertTrue(manager.judgeSchemeAvailable(web, "ui.share"));
        assertTrue(manager.judgeSchemeAvailable(web, "pay.buy"));
        assertFalse(manager.judgeSchemeAvailable(web, "other"));

        // A cookie set just before removeSession must be gone after it.
        CookieManager.getInstance().setCookie("https://s.test", "open_id=oid");
        manager.removeSession(app);
        assertNull(CookieManager.getInstance().getCookie("https://s.test"));
        assertEquals(app, manager.getApplication());
    }

    /** Dispatch reaches the other registered live pages, not the sender; the client set logs it. */
    @Test
    public void dispatchSkipsSender() throws Exception {
        final List<String> log = new ArrayList<>();
        // mLog is replaced so the test collects warnings; debug messages are dropped.
        WebViewPluginClient client = new WebViewPluginClient();
        client.mLog = new LogInterface() {
            @Override
            public void d(String tag, String msg) {
            }

            @Override
            public void w(String tag, String msg) {
                log.add(msg);
            }
        };
        WebViewManager manager = WebViewManager.getInstance().init(RuntimeEnvironment.getApplication()).setClient(client);
        CustomWebView a = new CustomWebView(activity);
        // b gets its own activity, so the two views belong to different activities.
        CustomWebView b = new CustomWebView(Robolectric.buildActivity(Activity.class).setup().get());
        a.loadUrl("https://a.test");
        b.loadUrl("https://b.test");
        // Both views are loaded and registered so either could receive the event.
        manager.registerEvent(a);
        manager.registerEvent(b);
        // a's id is passed as the sender, so a must be skipped and the skip logged as a warning.
        manager.dispatch(a.getWebId(), "evt", new JSONObject().put("k", 1), null, null);
        // Idling the main looper runs any work the dispatch posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The payload appears under detail.data of a CustomEvent named "evt".
        assertEquals("document.dispatchEvent(new CustomEvent(\"evt\",{detail:{\"data\":{\"k\":1}}}));",
                shadowOf(b).getLastEvaluatedJavascript());
        assertNull(shadowOf(a).getLastEvaluatedJavascript());
        assertTrue(log.contains("avoid dispatch self event"));
    }
}

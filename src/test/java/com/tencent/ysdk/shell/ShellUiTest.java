/*
 * Robolectric tests of the shell's on-screen pieces: the loading dialog, the message-box tip, the
 * bubble and the avatar view. Each test starts from reset() and a shell activity started by
 * startShell(). It drives the UI through the managers' singletons and the paused main looper's
 * clock, then checks what was shown and which reports reached YsdkEndpoints. Timed behaviour is
 * stepped with idle and idleFor instead of sleeping, and reports are awaited with waitFor and
 * waitForReport.
 */
package com.tencent.ysdk.shell;

import static com.tencent.ysdk.shell.ShellTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.AvatarCache;
import com.tencent.ysdk.shell.framework.YSDKCore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;

import stubs.YsdkEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ShellUiTest {
    /**
     * Controller of the activity startShell started; tests step its lifecycle (pause, stop,
     * destroy, visible) through it.
     */
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        reset();
        controller = startShell();
        activity = controller.get();
    }

    /**
     * Reads MsgBox's private tipsView field by reflection, because the tests need the tip view
     * itself to check whether it is attached (a non-null parent) and to click its buttons; a
     * missing field fails the test as an AssertionError.
     */
    private View tipView() {
        MsgBox box = (MsgBox) ModuleManager.getInstance().getModule("msgBox");
        try {
            java.lang.reflect.Field f = MsgBox.class.getDeclaredField("tipsView");
            f.setAccessible(true);
            return (View) f.get(box);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * JSON of one message-box item: msgId m1, business b1, text hello, button text go,
     * showDelaySec 3. The url argument becomes the button's link, and an empty url gives a tip
     * with no link.
     */
    private static String message(String url) throws Exception {
        return new JSONObject().put("msgId", "m1").put("businessId", "b1").put("text", "hello")
                .put("pushButtonText", "go").put("pushButtonUrl", url).put("showDelaySec", 3).toString();
    }

    @Test
    public void loadingShowsAndTimesOut() {
        LoadingManager.getInstance().show();
        // The idle runs whatever the show posted, so getLatestDialog can find the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Twenty seconds of looper time must pass the loading timeout, so the dialog closes with
        // no call to hide it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingClosesWithItsActivity() {
        LoadingManager.getInstance().showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Walks the activity through pause and stop to destroy, as a real one would; destroying
        // the owner must close its dialog.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tipWithUrlOpensItAndReports() throws Exception {
        MsgBoxManager.getInstance().showMsgBoxObj(message("https://page.example/a"));
        View tip = tipView();
        // The tip is expected to be attached as soon as showMsgBoxObj returns, with no looper idle
        // in between.
        assertNotNull(tip.getParent());
        TextView text = tip.findViewById(ResourceUtils.getId("ysdk_msg_box_tips_content_check"));
        assertEquals("hello", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        // Clicking the check button must detach the tip and start an activity whose data is the
        // message's URL.
        tip.findViewById(ResourceUtils.getId("ysdk_msg_box_tips_check_button")).performClick();
        assertNull(tip.getParent());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://page.example/a", opened.getDataString());
        // The click and page-out reports are awaited. The page-in report is then read without
        // waiting, on the premise that it was sent when the tip appeared.
        waitForReport("YSDK_MsgBar_ClickToJump");
        waitForReport("YSDK_MsgBar_PageOut");
        Map<String, String> pageIn = YsdkEndpoints.reportsOf("YSDK_MsgBar_PageIn").get(0);
        assertEquals("YSDK_MSGBOX_1", pageIn.get("msg_version"));
        assertEquals("b1", pageIn.get("business_id"));
    }

    @Test
    public void tipWithoutUrlClosesItself() throws Exception {
        MsgBoxManager.getInstance().showMsgBoxObj(message(""));
        View tip = tipView();
        // With an empty URL the close button stays hidden.
        assertEquals(View.GONE, tip.findViewById(ResourceUtils.getId("ysdk_msg_box_tips_close_button")).getVisibility());
        // Three seconds, the message's showDelaySec, is when the tip must remove itself and report
        // an exit with click_type 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(tip.getParent());
        waitFor(() -> YsdkEndpoints.reportsOf("YSDK_MsgBar_ClickToExit").stream().anyMatch(r -> "2".equals(r.get("click_type"))));
    }

    @Test
    public void msgBoxCallsWaitForTheModule() throws Exception {
        set(ModuleManager.class, "instance", null);
        set(MsgBoxManager.class, "instance", null);
        // Both singletons were just cleared, so this call comes before initModules has registered
        // any msgBox module; it must not throw.
        MsgBoxManager.getInstance().showMsgBoxObj(message(""));
        ModuleManager.getInstance().initModules();
        MsgBoxManager.getInstance().showMsgBoxObj(new MsgItem(message("")));
        assertNotNull(tipView().getParent());
        MsgBoxManager.getInstance().closeMsgBox();
        // closeMsgBox must clear tipsView to null, not merely detach it.
        assertNull(tipView());
    }

    @Test
    public void bubbleShowsTextAndATouchClosesIt() throws Exception {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        BubbleView bubble = new BubbleView(activity, null);
        root.addView(bubble, new FrameLayout.LayoutParams(200, 60));
        bubble.setController(new BubbleController());
        bubble.setMsgItem(new MsgItem(new JSONObject().put("text", "new gift").put("msgType", 2)));
        // State 1 right after the item is set, with its text in the first child, then state 2
        // after 2000 ms of looper time.
        assertEquals(1, bubble.getState());
        assertEquals("new gift", ((TextView) bubble.getChildAt(0)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("shrunk two seconds on", 2, bubble.getState());
        long t = SystemClock.uptimeMillis();
        // A single ACTION_UP at (5,5), inside the 200x60 bubble, counts as a tap. It must move the
        // bubble to state 3, detach it and report a close whose bubbleType is the same 2 as the
        // item's msgType.
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(3, bubble.getState());
        assertNull(bubble.getParent());
        waitForReport("YSDK_Bubble_Click_For_Close");
        assertEquals("2", YsdkEndpoints.reportsOf("YSDK_Bubble_Click_For_Close").get(0).get("bubbleType"));
    }

    @Test
    public void avatarFollowsTheSignedInUser() throws Exception {
        // Local HTTP server on a free port (port 0) that answers every path with the same 4x4 PNG,
        // so both avatar URLs load real image bytes.
        HttpServer pics = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pics.createContext("/", ex -> {
            Bitmap bm = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, png);
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        pics.start();
        try {
            String base = "http://localhost:" + pics.getAddress().getPort();
            ImageView view = new ImageView(activity);
            activity.setContentView(view);
            // controller.visible() shows the activity's window, so the ImageView is in a shown
            // view tree when the avatar arrives.
            controller.visible();
            signIn("A");
            AvatarCache.getInstance().updateCache("A", "nickA", base + "/a.png");
            AvatarCache.getInstance().loadAvatar(view);
            waitFor(() -> view.getDrawable() != null);
            Bitmap first = ((BitmapDrawable) view.getDrawable()).getBitmap();
            signIn("B");
            AvatarCache.getInstance().updateCache("B", "nickB", base + "/b.png");
            AvatarCache.getInstance().loadAvatar(view);
            // Both responses are the same image, so only a new Bitmap object shows that user B's
            // avatar was loaded in place of A's.
            waitFor(() -> ((BitmapDrawable) view.getDrawable()).getBitmap() != first);
            assertEquals("nickB", AvatarCache.getInstance().getCachedValue());
        } finally {
            // Stopped in finally with no delay, so a failed wait does not leave the port bound.
            pics.stop(0);
        }
    }
}

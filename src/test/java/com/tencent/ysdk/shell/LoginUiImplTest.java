/*
 * Drives the login dialog through LoginUiImpl with a resumed activity from fresh(). The tests
 * show, hide, restart and close it, count platform buttons from the config and from env login
 * info, and sign in from a button, an auto strategy and a direct platform call. Login results come
 * through a LoginManager listener and visibility changes through the UI callback, each into its
 * own copy-on-write list. start() idles the main looper after startLogin before it reads the
 * latest dialog.
 */
package com.tencent.ysdk.shell;

import static com.tencent.ysdk.shell.LoginTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.*;

import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoginUiImplTest {
    /**
     * Login results in the order the LoginManager listener delivered them.
     */
    private final List<UserLoginRet> results = new CopyOnWriteArrayList<>();
    /**
     * Each boolean the UI callback received, in order.
     */
    private final List<Boolean> visible = new CopyOnWriteArrayList<>();
    private Activity activity;
    private LoginUiImpl ui;

    @Before
    public void setUp() throws Exception {
        activity = fresh();
        LoginManager.addListener(results::add);
        ui = new LoginUiImpl();
        ui.setLoginUiCallback(visible::add);
    }

    /**
     * The config flag decides whether a phone login button is added; the returned dialog is the
     * most recent one Robolectric recorded.
     */
    private Dialog start(boolean showPhone) {
        ui.attachLoginUiConfig(new YsdkLoginConfig(showPhone));
        ui.startLogin(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Counts the children of the content view's first child, the same layout that click walks to
     * find a labelled button.
     */
    private static int buttons(Dialog dialog) {
        return ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildCount();
    }

    @Test
    public void showHideRestartCancel() throws Exception {
        Dialog dialog = start(true);
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        // With the phone option on, the dialog is expected to show three buttons.
        assertEquals(3, buttons(dialog));
        ui.hideLoginUi();
        assertEquals(View.INVISIBLE, dialog.getWindow().getDecorView().getVisibility());
        ui.restartLogin();
        assertEquals(View.VISIBLE, dialog.getWindow().getDecorView().getVisibility());
        // The UI callback must have received show, hide and show in that order.
        assertEquals("[true, false, true]", visible.toString());
        ui.onLoginUiClose();
        // Closing the UI is expected to report ret 1 with flag 10002, dismiss the dialog and
        // finish the activity.
        assertEquals("1/10002 false true", results.get(0).ret + "/" + results.get(0).flag + " " + dialog.isShowing()
                + " " + activity.isFinishing());
        // Passing a null key accepts any report of the show event.
        waitForReport("YSDK_Login_Interface_Show", null, null);
    }

    @Test
    public void platformsFollowConfig() {
        // Without the phone option the dialog has two buttons, and it still has two after the env
        // login info sets platforms to 28.
        assertEquals(2, buttons(start(false)));
        ui.dismissLoginUi();
        EnvManager.getInstance().setLoginInfo("{\"platforms\":28}");
        assertEquals(2, buttons(start(false)));
    }

    @Test
    public void restartWhileShowing() {
        start(true);
        // The dialog is restarted while it is still showing; after dismissing, no dialog
        // Robolectric ever recorded may still be showing.
        ui.restartLogin();
        shadowOf(Looper.getMainLooper()).idle();
        ui.dismissLoginUi();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void choosingQqSignsIn() {
        // The registered account lets the QQ button sign in with ret 0 and open id "o1", after
        // which the dialog must be closed.
        YSDKLoginManager.getInstance().setAccount("o1", "at1", "pt1", "pf", "pfk");
        Dialog dialog = start(true);
        assertTrue(click(dialog, "QQ登录"));
        assertEquals("0 o1 false", results.get(0).ret + " " + results.get(0).open_id + " " + dialog.isShowing());
    }

    @Test
    public void autoLoginStrategy() {
        YSDKLoginManager.getInstance().setAccount("o2", "at2", "pt2", "pf", "pfk");
        // The auto strategy is expected to sign in with the stored account on its own, without a
        // dialog.
        new AutoLoginStrategy().login(activity);
        assertEquals("o2", results.get(0).open_id);
    }

    @Test
    public void loginBroadcastsState() {
        List<Integer> states = new CopyOnWriteArrayList<>();
        // The receiver goes through the shell's LocalBroadcastHelper and records each state extra
        // it receives, with 0 when the extra is missing.
        LocalBroadcastHelper.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("state", 0));
            }
        }, new IntentFilter(LoginCallbackDispatcher.ACTION));
        YSDKLoginManager.getInstance().setAccount("o3", "at3", "pt3", "pf", "pfk");
        LoginManager.getInstance().loginWith(com.tencent.ysdk.framework.common.ePlatform.QQ);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one state 1 must reach the local receiver.
        assertEquals("[1]", states.toString());
        // The same state is also expected among the application's broadcast intents; the assertion
        // joins the action and state into one string on both sides.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(LoginCallbackDispatcher.ACTION + 1, sent.getAction() + sent.getIntExtra("state", 0));
    }
}

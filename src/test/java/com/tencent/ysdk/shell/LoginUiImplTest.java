package com.tencent.ysdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.YSDKLoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoginUiImplTest {
    private final List<UserLoginRet> results = new CopyOnWriteArrayList<>();
    private final List<Boolean> visible = new CopyOnWriteArrayList<>();
    private Activity activity;
    private LoginUiImpl ui;

    @Before
    public void setUp() throws Exception {
        activity = LoginTestSupport.fresh();
        YSDKLoginManager.getInstance().setAccount(null, null, null, null, null);
        LoginManager.getInstance().setUserListener(LoginTestSupport.listener(results));
        ui = new LoginUiImpl();
        ui.setLoginUiCallback(visible::add);
    }

    private Dialog start(boolean showPhone) {
        ui.attachLoginUiConfig(new YsdkLoginConfig(showPhone));
        ui.startLogin(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static int buttons(Dialog dialog) {
        return ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildCount();
    }

    @Test
    public void loginUiShowsHidesRestartsAndReportsCancel() throws Exception {
        Dialog dialog = start(true);
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        assertEquals(3, buttons(dialog));
        ui.hideLoginUi();
        assertEquals(View.INVISIBLE, dialog.getWindow().getDecorView().getVisibility());
        ui.restartLogin();
        assertEquals(View.VISIBLE, dialog.getWindow().getDecorView().getVisibility());
        assertEquals("[true, false, true]", visible.toString());
        ui.onLoginUiClose();
        assertEquals(1, results.get(0).ret);
        assertEquals(10002, results.get(0).flag);
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        LoginTestSupport.waitForReport("YSDK_Login_Interface_Show");
    }

    @Test
    public void platformsOfferedFollowTheConfig() {
        assertEquals(2, buttons(start(false)));
        ui.dismissLoginUi();
        EnvManager.getInstance().setLoginInfo("{\"platforms\":28}");
        assertEquals(2, buttons(start(false)));
        ui.dismissLoginUi();
        assertEquals(3, buttons(start(true)));
    }

    @Test
    public void restartWhileShowingLeavesOneDialog() {
        start(true);
        ui.restartLogin();
        shadowOf(Looper.getMainLooper()).idle();
        ui.dismissLoginUi();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void choosingQqInTheDialogSignsIn() {
        YSDKLoginManager.getInstance().setAccount("o1", "at1", "pt1", "pf", "pfk");
        Dialog dialog = start(true);
        assertTrue(LoginTestSupport.click(dialog.getWindow().getDecorView(), "QQ登录"));
        assertEquals(0, results.get(0).ret);
        assertEquals("o1", results.get(0).open_id);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void autoLoginStrategyStartsTheHostsAutoLogin() {
        YSDKLoginManager.getInstance().setAccount("o2", "at2", "pt2", "pf", "pfk");
        new AutoLoginStrategy().login(activity);
        assertEquals("o2", results.get(0).open_id);
    }

    @Test
    public void aSuccessfulLoginBroadcastsTheLoggedInState() {
        final List<Integer> states = new CopyOnWriteArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("state", 0));
            }
        }, new IntentFilter(LoginCallbackDispatcher.ACTION));
        YSDKLoginManager.getInstance().setAccount("o3", "at3", "pt3", "pf", "pfk");
        LoginManager.getInstance().loginWith(com.tencent.ysdk.framework.common.ePlatform.QQ);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1]", states.toString());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(LoginCallbackDispatcher.ACTION, sent.getAction());
        assertEquals(1, sent.getIntExtra("state", 0));
    }
}

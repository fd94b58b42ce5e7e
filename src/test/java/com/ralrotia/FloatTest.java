/*
 * Checks the floating ball overlay that appears after a login: its window, its docking after
 * drags, its pop-up menu, and how menu entries reach the listeners set on BelvaZo.manager. Touches
 * are sent as raw MotionEvents so the ball's own touch handling decides between a drag and a tap.
 * Each service test starts with loginWithBall, which logs in through the static BelvaZo entry
 * point and takes the intent the login started. It then builds FloatWindowService from that intent
 * by hand, because Robolectric only records started services. The last test builds a MoveView
 * directly and reads its menu after setting the switch preferences.
 */
package com.ralrotia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belvazo.msdk.utils.ZipString;
import com.ralrotia.core.BelvaZo;
import com.ralrotia.core.BelvaZoManager;
import com.ralrotia.core.SQResultListener;
import com.ralrotia.floatView.FloatWindowService;
import com.ralrotia.floatView.MoveView;
import com.ralrotia.utils.Util;
import com.ralrotia.views.LoginDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class FloatTest extends RalBase {
	/**
	 * The application's shadow is where the started and stopped service intents are read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are the same uptime, and the meta state is 0.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static void drag(View v, float fromX, float toX) {
		// y stays at 300, so the three events form one horizontal drag that ends at toX.
		touch(v, MotionEvent.ACTION_DOWN, fromX, 300);
		touch(v, MotionEvent.ACTION_MOVE, toX, 300);
		touch(v, MotionEvent.ACTION_UP, toX, 300);
	}

	/** Logged in through BelvaZo with overlays granted: the float service starts and shows the ball. */
	private ServiceController<FloatWindowService> loginWithBall() throws Exception {
		// Overlay permission is granted before the login, which then starts the float service.
		ShadowSettings.setCanDrawOverlays(true);
		Result init = new Result();
		BelvaZo.init(act, "game-key", init);
		await(init::done);
		storeRegisteredAccount();
		Result l = new Result();
		BelvaZo.login(l);
		await(l::done);
		Intent start = shadowOf(app).getNextStartedService();
		// The started intent must carry float_view_type 1; if the extra is missing, the default 0
		// makes the assert fail.
		assertEquals(1, start.getIntExtra("float_view_type", 0));
		// startCommand(0, 1) passes flags 0 and start id 1 to the service.
		return Robolectric.buildService(FloatWindowService.class, start).create().startCommand(0, 1);
	}

	/** The ball shows, drags and docks, opens its menu (again after an entry), hideFloat removes it. */
	@Test
	public void floatBall() throws Exception {
		ServiceController<FloatWindowService> service = loginWithBall();
		View ball = lastWindow();
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) ball.getLayoutParams();
		int width = act.getWindowManager().getDefaultDisplay().getWidth();
		// A drag to width - 20 docks the ball at the right edge (p.x == width). The later drag to
		// 30 docks it at the left edge (p.x == 0).
		drag(ball, 10, width - 20);
		assertEquals(width, p.x);
		// The last show time is moved back 5000 ms before a 1000 ms idle. Because the ball is
		// docked right, the right-hand hide drawable is then expected.
		FloatWindowService.lastShowFloatTime -= 5000;
		idleFor(1000);
		ImageView img = (ImageView) ((ViewGroup) ball).getChildAt(0);
		assertEquals(Util.getIdByName("sy37_wm_move_hide_trance_right", "drawable", act),
				shadowOf(img.getDrawable()).getCreatedFromResId());
		drag(ball, width - 20, 30);
		assertEquals(0, p.x);

		// A down and an up at the same point with no move act as a tap, which adds the menu as a
		// new window once the looper runs.
		touch(ball, MotionEvent.ACTION_DOWN, 30, 300);
		touch(ball, MotionEvent.ACTION_UP, 30, 300);
		idleFor(0);
		View menu = lastWindow();
		assertNotSame(ball, menu);
		assertEquals(View.VISIBLE, menu.findViewById(id("float_user")).getVisibility());
		menu.findViewById(id("float_help")).performClick();
		// Choosing an entry removes the menu window. The next click on the ball must show the same
		// menu view again, and a further click closes it.
		assertFalse(windows().contains(menu));
		ball.performClick();
		idleFor(0);
		assertSame("one tap opens the menu again after an entry", menu, lastWindow());
		ball.performClick();
		assertFalse(windows().contains(menu));

		// hideFloat records a stop of FloatWindowService. The ball window is checked as gone only
		// after the controller destroys the service.
		BelvaZo.manager.hideFloat(act);
		assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertFalse(windows().contains(ball));
	}

	/** The menu's change-account item reaches the switch / back-to-login listeners, the screenshot item its listener. */
	@Test
	public void menuReachesGameListeners() throws Exception {
		loginWithBall();
		// One-element arrays let the anonymous listeners and the lambda store results that the
		// test reads afterwards.
		final Bundle[] switched = new Bundle[1];
		final int[] back = new int[1];
		BelvaZo.manager.setSwitchAccountListener(new SQResultListener() {
			public void onSuccess(Bundle b) {
				switched[0] = b;
			}

			public void onFailture(int code, String msg) {
			}
		});
		BelvaZo.manager.setBackToGameLoginListener(new SQResultListener() {
			public void onSuccess(Bundle b) {
			}

			public void onFailture(int code, String msg) {
				back[0] = code;
			}
		});
		final String[] shot = new String[1];
		BelvaZo.manager.setScreenshotListener(path -> shot[0] = path);
		View ball = lastWindow();
		touch(ball, MotionEvent.ACTION_DOWN, 30, 300);
		touch(ball, MotionEvent.ACTION_UP, 30, 300);
		View menu = lastWindow();
		menu.findViewById(id("float_shot")).performClick();
		// The screenshot listener receives a path to a non-empty file, and the menu is set to GONE
		// after the shot.
		assertTrue(new File(shot[0]).length() > 0);
		assertEquals(View.GONE, menu.getVisibility());

		menu.findViewById(id("float_change")).performClick();
		assertTrue(latest() instanceof LoginDialog);
		// Back with a null event on the switch dialog reports 205 to the back-to-game-login
		// listener once 500 ms have passed.
		latest().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		idleFor(500);
		assertEquals(205, back[0]);

		menu.findViewById(id("float_change")).performClick();
		android.widget.EditText pwd = (android.widget.EditText) find(latest(), "account_pwd");
		// The stored password is decoded with zipString2Json so the same account logs in. Success
		// goes to the switch listener and leaves isFromFloat false.
		pwd.setText(ZipString.zipString2Json(Util.getPassword(act)));
		find(latest(), "account_login").performClick();
		await(() -> switched[0] != null);
		assertEquals(Util.getUsername(act), switched[0].getString("username"));
		assertFalse(BelvaZoManager.isFromFloat);
	}

	/** The menu shows the entries whose switch is on. */
	@Test
	public void menuItemsFollowSwitches() {
		// The switches are string preferences with "1" meaning on. float_change is never set here
		// and ends up GONE, like the entry set to "0".
		Util.putString(act, "float_user", "1");
		Util.putString(act, "float_shot", "1");
		Util.putString(act, "float_bbs", "0");
		MoveView v = new MoveView(act);
		v.updateView();
		View menu = v.getPopContentView();
		assertEquals(View.VISIBLE, menu.findViewById(id("float_user")).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(id("float_shot")).getVisibility());
		assertEquals(View.GONE, menu.findViewById(id("float_bbs")).getVisibility());
		assertEquals(View.GONE, menu.findViewById(id("float_change")).getVisibility());
	}
}

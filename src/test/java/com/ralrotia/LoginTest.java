/*
 * Covers init and the login flows: auto-login with a stored account, its refused and
 * change-account paths, and registration from the login dialog. Each test starts from init(),
 * which waits for the config reply. The auto-login tests first store a freshly registered account,
 * so the manager has a username and password to send. Outcomes are read from a Result listener,
 * through its success bundle or its failure code.
 */
package com.ralrotia;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import com.belvazo.msdk.utils.ZipString;
import com.ralrotia.core.AntiManager;
import com.ralrotia.core.BelvaZoManager;
import com.ralrotia.floatView.FloatWindowUtil;
import com.ralrotia.utils.Util;
import com.ralrotia.views.LoginDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends RalBase {

	/** Init stores the key and loads the SDK config. */
	@Test
	public void initStoresKeyAndLoadsConfig() {
		init();
		assertEquals("game-key", Util.getAppKey(act));
		assertTrue(Util.getNewPayUrl(act).endsWith("/pay"));
		// getIsPopUser reads a value that comes from the loaded config, so true here shows that
		// the config reply was stored.
		assertTrue(FloatWindowUtil.getIsPopUser(act));
	}

	/** A stored account logs in behind the popup; a refused one opens the login dialog. */
	@Test
	public void autoLogin() throws Exception {
		BelvaZoManager m = init();
		JSONObject acc = storeRegisteredAccount();
		Result l = new Result();
		m.login(l);
		// While the request runs, the login popup is the newest window. It is removed once the
		// listener has its answer.
		View pop = lastWindow();
		assertEquals("正在登录中...", ((TextView) pop.findViewById(id("textView2"))).getText());
		await(l::done);
		assertEquals(acc.getString("uid"), l.ok.getString("userid"));
		assertEquals(acc.getString("uname"), l.ok.getString("username"));
		assertEquals(Util.getToken(act), l.ok.getString("token"));
		assertFalse(windows().contains(pop));

		// "wrong" is stored in the zipped form the code reads back. The refused login opens the
		// dialog with the error toast and leaves bad unanswered.
		Util.setPassword(act, ZipString.json2ZipString("wrong"));
		Result bad = new Result();
		m.login(bad);
		await(() -> latest() instanceof LoginDialog);
		assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(bad.done());
	}

	@Test
	public void changeAccountInPopupOpensDialogAndMissingKeyAnswers204() throws Exception {
		BelvaZoManager m = init();
		storeRegisteredAccount();
		Result l = new Result();
		m.login(l);
		lastWindow().findViewById(id("btn_changeAccount")).performClick();
		assertTrue(latest() instanceof LoginDialog && latest().isShowing());
		// 3100 ms and then 500 ms pass with the dialog open, and the listener must still be
		// unanswered.
		idleFor(3100);
		idleFor(500);
		assertFalse(l.done());

		Util.setAppKey(act, null);
		// With no app key, login answers 204 at once with no looper run. l is reused, so code is
		// the only check.
		m.login(l);
		assertEquals(204, l.code);
	}

	/** Account tab: registration shows the card; "enter game" completes the login. */
	@Test
	public void registerThenEnterGame() {
		BelvaZoManager m = init();
		Result l = new Result();
		m.showSQLoginView(l);
		Dialog login = latest();
		find(login, "account_reg").performClick();
		await(() -> !login.isShowing());
		Dialog reg = latest();
		String account = ((TextView) find(reg, "auto_regs_account")).getText().toString();
		find(reg, "auto_regs_gogame").performClick();
		// The card text is the prefix "帐号：" followed by the username given to the listener. That
		// username is already set when the click returns.
		assertEquals(account, "帐号：" + l.ok.getString("username"));
		assertFalse(reg.isShowing());
		// Entering the game eventually puts the new user id into AntiManager's config, so this
		// polls instead of checking once.
		await(() -> String.valueOf(AntiManager.getInstance().getConfig()).contains(l.ok.getString("userid")));
	}

	@Test
	public void dismissedCardAnswers205AndKeepsAccount() {
		BelvaZoManager m = init();
		Result l = new Result();
		m.showSQLoginView(l);
		find(latest(), "account_reg").performClick();
		Dialog login = latest();
		await(() -> !login.isShowing());
		// Dismissing the card answers 205 but keeps the account stored. Its password is the tail
		// of the card's password text and logs in again below.
		latest().dismiss();
		await(l::done);
		assertEquals(205, l.code);
		String pwd = ZipString.zipString2Json(Util.getPassword(act));
		assertTrue(((TextView) find(latest(), "auto_regs_pwd")).getText().toString().endsWith(pwd));

		Result again = new Result();
		m.showSQLoginView(again);
		Dialog d = latest();
		((EditText) find(d, "account_pwd")).setText(pwd);
		find(d, "account_login").performClick();
		await(again::done);
		assertEquals(Util.getUsername(act), again.ok.getString("username"));
		assertFalse(d.isShowing());
	}
}

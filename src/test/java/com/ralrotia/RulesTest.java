package com.ralrotia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrotia.core.BelvaZoManager;
import com.ralrotia.core.IConfig;
import com.ralrotia.core.INewUrl;
import com.ralrotia.utils.Util;
import com.ralrotia.views.LoginDialog;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountEndpoints;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends RalBase {

	private int loginDialogs() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only showing LoginDialogs count; shown-dialog history also keeps dismissed ones.
			n += d instanceof LoginDialog && d.isShowing() ? 1 : 0;
		}
		return n;
	}

	private void qqLogin(BelvaZoManager m, String openId, String token, Result l) {
		Tencent.createInstance(IConfig.qqAppId, act).setSession(openId, token);
		m.showSQLoginView(l);
		find(latest(), "sy37_qqloginbtn").performClick();
	}

	@Test
	public void encodeUrlEscapesAndKeepsOrderFree() {
		Bundle b = new Bundle();
		b.putString("a b", "x&y=z 中");
		// A null value is sent as an empty parameter. Spaces, '&', '=' and non-ASCII text must
		// round-trip through escaping.
		b.putString("n", null);
		Uri u = Uri.parse("http://h/p?" + Util.encodeUrl(b));
		assertEquals("x&y=z 中", u.getQueryParameter("a b"));
		assertEquals("", u.getQueryParameter("n"));
	}

	/** A failed third-party auto-login shows the error and opens the login dialog. */
	@Test
	public void thirdPartyAutoLoginErrorOpensDialog() {
		BelvaZoManager m = init();
		Util.setLoginType(act, "qq");
		// Port 1 on localhost is expected to have no listener, so every request fails.
		INewUrl.setHost("http://127.0.0.1:1");
		Result l = new Result();
		m.login(l);
		assertEquals("QQ帐号登录中...", ((TextView) lastWindow().findViewById(id("textView2"))).getText());
		await(() -> loginDialogs() == 1);
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}

	/** After "change account" a failing auto-login opens no second login dialog. */
	@Test
	public void changeAccountThenErrorKeepsOneDialog() throws Exception {
		BelvaZoManager m = init();
		Util.setUsername(act, "someone");
		Util.setPassword(act, com.belvazo.msdk.utils.ZipString.json2ZipString("pw"));
		INewUrl.setHost("http://127.0.0.1:1");
		m.login(new Result());
		lastWindow().findViewById(id("btn_changeAccount")).performClick();
		idleFor(5000);
		assertEquals(1, loginDialogs());
	}

	/** A refused third-party login shows the server's message. */
	@Test
	public void refusedQQLoginShowsMessage() {
		BelvaZoManager m = init();
		Result ok = new Result();
		qqLogin(m, "qq-open-9", "qq-token-9", ok);
		await(ok::done);
		Result l = new Result();
		// The same openId with another token is refused. The toast carries the server's text, and
		// the dialog is not opened a second time.
		qqLogin(m, "qq-open-9", "stolen-token", l);
		await(() -> "授权已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, loginDialogs());
	}

	/** After a QQ login the next start logs in with QQ, not the older password account, and answers its username too. */
	@Test
	public void nextStartUsesLastLoginType() {
		BelvaZoManager m = init();
		registerAndEnter(m);
		Result qq = new Result();
		qqLogin(m, "qq-open-7", "qq-token-7", qq);
		await(qq::done);
		Result l = new Result();
		m.login(l);
		assertEquals("QQ帐号登录中...", ((TextView) lastWindow().findViewById(id("textView2"))).getText());
		await(l::done);
		assertEquals(qq.ok.getString("userid"), l.ok.getString("userid"));
		// The username is the openId with a "qq_" prefix.
		assertEquals("qq_qq-open-7", l.ok.getString("username"));
	}

	/** Back twice cancels once; Back just before a login goes through reports the success alone. */
	@Test
	public void backTwiceCancelsOnce() throws Exception {
		BelvaZoManager m = init();
		Result l = new Result();
		m.showSQLoginView(l);
		// Two Back presses before the delayed cancel fires must still give one answer.
		latest().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		latest().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		idleFor(600);
		assertEquals(1, l.calls);

		Result ok = new Result();
		m.showSQLoginView(ok);
		Dialog d = latest();
		Tencent.createInstance(IConfig.qqAppId, act).setSession("qq-open-5", "qq-token-5");
		find(d, "sy37_qqloginbtn").performClick();
		d.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// Not await(): its clock steps would fire Back's delayed cancel before the login reply lands.
		for (int i = 0; i < 200 && !ok.done(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The delayed cancel fires now and must not add a second answer after the success.
		idleFor(600);
		assertNotNull(ok.ok);
		assertEquals(1, ok.calls);
	}

	/** Service list: tapping the header row opens nothing; a gift gone meanwhile shows the server's message. */
	@Test
	public void serviceHeaderTapAndGiftGone() {
		BelvaZoManager m = init();
		registerAndEnter(m);
		// The gift has stock when the list is built and none when it is claimed.
		AccountEndpoints.STOCK.put("g1", 1);
		m.showSQLoginView(new Result());
		find(latest(), "service").performClick();
		View page = find(latest(), "content");
		final ListView list = page.findViewById(id("listView"));
		await(() -> list.getAdapter() != null);
		// Position 0 is the header row, and tapping it must leave the list shown.
		list.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, list.getVisibility());

		page.findViewById(id("giftLayout")).performClick();
		final ListView source = page.findViewById(id("sourcelistView"));
		await(() -> source.getAdapter() != null);
		// The row is built directly from the adapter, because the list is never laid out in the
		// test.
		View row = source.getAdapter().getView(0, null, source);
		AccountEndpoints.STOCK.put("g1", 0);
		row.findViewById(id("getGift")).performClick();
		await(() -> "礼包已被领完".equals(ShadowToast.getTextOfLatestToast()));
	}
}

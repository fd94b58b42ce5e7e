/*
 * Drives the login and payment dialogs through Robolectric against the server RalBase sets up, and
 * asserts on views, stored login state and the codes reported to a Result listener. Each test
 * builds a manager with init(), opens a dialog and clicks views found by resource name. It then
 * runs the main looper with await or idleFor so that posted replies land before the asserts. The
 * pay test reads the page the pay dialog's WebView loaded, extracts its enClose call and invokes
 * the dialog's JavaScript interface with it.
 */
package com.ralrotia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ClipDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvazo.common.dialog.BaseWebDialog;
import com.belvazo.data.track.SqTrackActionManager;
import com.ralrotia.core.BelvaZoManager;
import com.ralrotia.core.IConfig;
import com.ralrotia.utils.Util;
import com.ralrotia.views.LoginDialog;
import com.ralrotia.views.PayWaitDialog;
import com.ralrotia.views.PayWebDialog;
import com.tencent.tauth.Tencent;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import chatapp.ChatAppSignIn;
import stubs.AccountEndpoints;
import stubs.AnalyticsService;

@RunWith(RobolectricTestRunner.class)
public class DialogTest extends RalBase {

	/** Tabs, QQ and chat-app sign-in, Back. */
	@Test
	public void loginDialogTabsAndThirdParty() {
		BelvaZoManager m = init();
		Result l = new Result();
		m.showSQLoginView(l);
		Dialog d = latest();
		// content is kept to check that each tab puts its own page into this one frame: hotGame
		// gives webView, service gives netload and account gives account_login.
		FrameLayout content = (FrameLayout) find(d, "content");
		find(d, "hotGame").performClick();
		assertNotNull(content.findViewById(id("webView")));
		find(d, "service").performClick();
		assertNotNull(content.findViewById(id("netload")));
		find(d, "account").performClick();
		assertNotNull(content.findViewById(id("account_login")));

		// The QQ session is set before the button click so the QQ path finds an open id and token;
		// the token given to the listener must equal the one Util then holds.
		Tencent.createInstance(IConfig.qqAppId, act).setSession("qq-open-1", "qq-token-1");
		find(d, "sy37_qqloginbtn").performClick();
		await(l::done);
		assertEquals(Util.getToken(act), l.ok.getString("token"));
		assertNotNull(l.ok.getString("userid"));
		assertEquals("qq", Util.getLoginType(act));
		assertFalse(d.isShowing());

		Result w = new Result();
		m.showSQLoginView(w);
		find(latest(), "sy37_weixinloginbtn").performClick();
		// The first click, with no chat-app package installed, only raises the expected toast and
		// leaves w unanswered. The second click, after installPackage and a signed-in user,
		// completes the login, and the stored nickname ends with that user's name.
		assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
		PackageInfo chatApp = new PackageInfo();
		chatApp.packageName = "com.tencent.mm";
		shadowOf(act.getPackageManager()).installPackage(chatApp);
		ChatAppSignIn.signedInUser = "bob";
		find(latest(), "sy37_weixinloginbtn").performClick();
		await(w::done);
		assertEquals("weixin", Util.getLoginType(act));
		assertEquals("weixin_wx-bob", Util.getOauthNickName(act));

		Result back = new Result();
		m.showSQLoginView(back);
		latest().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back's cancel is reported after a delay, so the looper advances 500 ms before code 205
		// is checked.
		idleFor(500);
		assertEquals(205, back.code);
		assertFalse(latest().isShowing());
	}

	/**
	 * Returns the last PayWebDialog among the shown dialogs, or null if pay opened none. The fixed
	 * extra argument "e&x" lets the URL check prove that & gets escaped.
	 */
	private PayWebDialog pay(BelvaZoManager m, String doid, Result l) {
		m.pay(act, doid, "p", "c", "s1", "e&x", "r1", "n", 10, 6f, 10, "m1", l);
		PayWebDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			found = d instanceof PayWebDialog ? (PayWebDialog) d : found;
		}
		return found;
	}

	/** The page's script reports to fee.enClose: run it as the browser would. */
	private static void runPage(PayWebDialog d) throws Exception {
		WebView web = (WebView) find(d, "webView");
		String html;
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The non-greedy groups capture the two quoted arguments of the first enClose("…","…")
		// call in the page. If nothing matches, the assert fails with the whole HTML as its
		// message.
		Matcher m = Pattern.compile("enClose\\(\"(.*?)\",\"(.*?)\"\\)").matcher(html);
		assertTrue(html, m.find());
		((BaseWebDialog.JsObj) shadowOf(web).getJavascriptInterface("fee")).enClose(m.group(1), m.group(2));
		// idleFor(0) runs the tasks the interface posted to the main looper without moving the
		// clock, so the listener has been answered when this returns.
		idleFor(0);
	}

	/** Pay page and its result; the config's track_enable switches reporting on, so opening pay is tracked. */
	@Test
	public void payPageAndItsResult() throws Exception {
		// Tracking is turned off and past events are cleared first, so the event asserted after
		// opening pay can only come from reporting switched on during init.
		SqTrackActionManager.getInstance().setEnable(false);
		AnalyticsService.events.clear();
		BelvaZoManager m = init();
		Result refused = new Result();
		// An empty server id (the fifth argument) answers 204. With a server id but before any
		// login, the answer is 201. The same listener is reused, so only code is compared.
		m.pay(act, "o0", "p", "c", "", "e", "r1", "n", 10, 6f, 10, "m1", refused);
		assertEquals(204, refused.code);
		m.pay(act, "o0", "p", "c", "s1", "e", "r1", "n", 10, 6f, 10, "m1", refused);
		assertEquals(201, refused.code);

		registerAndEnter(m);

		Result unpaid = new Result();
		PayWebDialog d = pay(m, "o1", unpaid);
		PayWaitDialog wait = (PayWaitDialog) latest();
		assertTrue(wait.isShowing());
		assertEquals("enter_pay_view", AnalyticsService.events.get(AnalyticsService.events.size() - 1).name);
		WebView web = (WebView) find(d, "webView");
		String url = shadowOf(web).getLastLoadedUrl();
		// dext must appear as e%26x, because an unescaped & in "e&x" would split the query into a
		// new parameter.
		assertTrue(url, url.contains("doid=o1") && url.contains("dsid=s1") && url.contains("dext=e%26x")
				&& url.contains("token=" + Util.getToken(act)) && url.contains("sversion=3.5.8.2"));
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		ImageView bar = (ImageView) find(wait, "pay_wait_progress");
		// Progress 40 becomes level 4000, which is the progress times 100 on ClipDrawable's 0 to
		// 10000 level scale.
		assertEquals(4000, ((ClipDrawable) bar.getDrawable()).getLevel());
		runPage(d);
		assertEquals(205, unpaid.code);
		assertFalse(d.isShowing());

		// Once o2 is marked paid, the page reports success and the listener gets the order id
		// under "data". The unpaid order o1 gave 205 instead.
		AccountEndpoints.setPaid("o2");
		Result paid = new Result();
		runPage(pay(m, "o2", paid));
		assertEquals("o2", paid.ok.getString("data"));
	}

	@Test
	public void payWaitShowsLevel() {
		PayWaitDialog d = new PayWaitDialog(act);
		d.setLevel(3000);
		d.show();
		ImageView bar = (ImageView) find(d, "pay_wait_progress");
		assertEquals(3000, ((ClipDrawable) bar.getDrawable()).getLevel());
		d.setLevel(5000);
		assertEquals(5000, ((ClipDrawable) bar.getDrawable()).getLevel());
		// A setLevel after show updates the same drawable in place, and the bar's parent is on
		// screen.
		assertTrue(((ViewGroup) bar.getParent()).isShown());
	}
}

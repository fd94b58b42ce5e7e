/*
 * Base for the Robolectric tests. It points request URLs at the local StubServer, builds a plain
 * activity and offers helpers that find views by resource name and list windows and dialogs. Other
 * helpers drive the main looper and create accounts through RequestManager. Helpers that wait for
 * a server reply poll with await, and Result records the listener callbacks the tests assert on.
 */
package com.ralrotia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.belvazo.msdk.utils.ZipString;
import com.ralrotia.core.BelvaZoManager;
import com.ralrotia.core.INewUrl;
import com.ralrotia.core.RequestCallBack;
import com.ralrotia.core.RequestManager;
import com.ralrotia.core.SQResultListener;
import com.ralrotia.utils.Util;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** Shared set-up: an activity with a content view, the code pointed at the stub server. */
public abstract class RalBase {
	protected Activity act;

	@Before
	public void setUpRal() {
		// The host is set before the activity is built, so every request made during a test goes
		// to this server.
		INewUrl.setHost(StubServer.start().baseUrl());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		act = Robolectric.buildActivity(Activity.class).setup().get();
		act.setContentView(new FrameLayout(act));
	}

	/** Runs the main looper, 50 ms a step, until the condition holds (replies arrive from worker threads). */
	protected static void await(BooleanSupplier done) {
		// At most 1000 steps, which is up to 50 s of looper time and about 10 s of real sleep
		// while background replies get posted.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			idleFor(50);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A final idle runs the tasks posted during the last sleep. The condition is then checked
		// once more, and if it is still false the test fails.
		shadowOf(Looper.getMainLooper()).idle();
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Looks up ids by resource name with the activity's resources; find does the same with the
	 * dialog's own context.
	 */
	protected int id(String name) {
		return Util.getIdByName(name, "id", act);
	}

	protected static View find(Dialog d, String name) {
		return d.findViewById(Util.getIdByName(name, "id", d.getContext()));
	}

	/** Windows added through the window manager, last added last. */
	protected java.util.List<View> windows() {
		return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
				act.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
	}

	protected View lastWindow() {
		// Throws IndexOutOfBoundsException when no window has been added yet.
		return windows().get(windows().size() - 1);
	}

	protected static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	protected BelvaZoManager init() {
		Result init = new Result();
		BelvaZoManager m = new BelvaZoManager(act, "game-key", init);
		await(init::done);
		// If the config load failed, init's failure message becomes the assertion text.
		org.junit.Assert.assertNotNull(init.msg, init.ok);
		return m;
	}

	/** Registers in the login dialog and enters the game with the new account. */
	protected Result registerAndEnter(BelvaZoManager m) {
		Result l = new Result();
		m.showSQLoginView(l);
		Dialog login = latest();
		find(login, "account_reg").performClick();
		await(() -> !login.isShowing());
		// There is no wait after "enter game": registerThenEnterGame reads the success bundle
		// straight after this same click.
		find(latest(), "auto_regs_gogame").performClick();
		return l;
	}

	/** A one-click registered account: its reply. */
	protected JSONObject register() throws Exception {
		final String[] reply = new String[1];
		new RequestManager(act).autoRegRequest(new RequestCallBack() {
			public void onRequestSuccess(String content) {
				reply[0] = content;
			}

			public void onRequestError(String msg) {
				// The error text is stored as well so the wait ends; text that is not JSON then
				// makes the JSONObject constructor throw.
				reply[0] = msg;
			}
		}, false);
		await(() -> reply[0] != null);
		return new JSONObject(reply[0]);
	}

	/** A registered account stored as the one to log in with next: its data. */
	protected JSONObject storeRegisteredAccount() throws Exception {
		JSONObject acc = register().getJSONObject("data");
		Util.setUsername(act, acc.getString("uname"));
		// The password is stored in the zipped form that ZipString.zipString2Json reverses
		// elsewhere in the tests.
		Util.setPassword(act, ZipString.json2ZipString(acc.getString("pwd")));
		return acc;
	}

	protected static class Result implements SQResultListener {
		public Bundle ok;
		public int code;
		public String msg;
		/**
		 * calls counts both callbacks, so done() turns true on the first answer of either kind,
		 * and tests can assert a single answer. ok stays null and code stays 0 until the matching
		 * callback runs.
		 */
		public int calls;

		public void onSuccess(Bundle bundle) {
			ok = bundle;
			calls++;
		}

		public void onFailture(int c, String m) {
			code = c;
			msg = m;
			calls++;
		}

		public boolean done() {
			return calls > 0;
		}
	}
}

/*
 * Builds the float ball's two panels from layout resources looked up by name: the menu with seven
 * entries, and a customer-service view. Each entry, and the customer-service view itself, gets a
 * click handler. A click hides both panels, runs the entry's action (open a web page with the
 * token added, switch account, or take a screenshot) and then tells the OnFloatItemClickListener.
 * getPopContentView and getCustomerServiceView make a panel visible again before returning it, and
 * updateView hides menu entries whose switch is off.
 */
package com.ralrotia.floatView;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotia.core.BelvaZo;
import com.ralrotia.core.BelvaZoManager;
import com.ralrotia.core.INewUrl;
import com.ralrotia.core.SQResultListener;
import com.ralrotia.utils.AppUtils;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;

/**
 * Content of the float ball's menu: one entry per switch of FloatWindowUtil, or the customer
 * service entry. Choosing an entry runs it, closes the menu and tells the listener.
 */
public class MoveView {
	/**
	 * Called after any entry's action has run; it is set through setFloatItemClickListener.
	 */
	public interface OnFloatItemClickListener {
		void onClick();
	}

	private final Context mContext;
	private final View popContentView, customerServiceView;
	private final LinearLayout popContentLayout;
	private OnFloatItemClickListener listener;

	public MoveView(Context context) {
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// The menu layout's root is cast to LinearLayout below, so that layout must have a
		// LinearLayout as its root.
		popContentView = inflater.inflate(Util.getIdByName("sy37_float_menu", "layout", context), null);
		popContentLayout = (LinearLayout) popContentView;
		customerServiceView = inflater.inflate(Util.getIdByName("sy37_float_customer", "layout", context), null);
		bind(popContentView, "float_user");
		bind(popContentView, "float_card");
		bind(popContentView, "float_bbs");
		bind(popContentView, "float_gl");
		bind(popContentView, "float_help");
		bind(popContentView, "float_change");
		bind(popContentView, "float_shot");
		bind(customerServiceView, "float_customer");
	}

	private void bind(View root, final String name) {
		// For "float_customer" the whole layout root is the clickable item; every other key must
		// match a view id in the menu layout, or findViewById returns null and the constructor
		// fails here.
		View item = name.equals("float_customer") ? root : root.findViewById(Util.getIdByName(name, "id", mContext));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both panels are hidden before the action runs, so the menu closes whichever
				// panel was open.
				popContentView.setVisibility(View.GONE);
				customerServiceView.setVisibility(View.GONE);
				onItem(name);
				if (listener != null) {
					listener.onClick();
				}
			}
		});
	}

	private Context host() {
		// Prefers the SDK's stored context when it is set, and falls back to the view's context;
		// pages and screenshots open from it.
		return BelvaZoManager.sqContext != null ? BelvaZoManager.sqContext : mContext;
	}

	private void openPage(String url, String title) {
		// The separator depends on the url: HOST+"/user" becomes ".../user?token=abc", while
		// "a?x=1" becomes "a?x=1&token=abc". The token is added as stored.
		AppUtils.toSQWebUrl(host(), url + (url.contains("?") ? "&" : "?") + "token=" + Util.getToken(mContext), title);
	}

	private void onItem(String name) {
		if (name.equals("float_user")) {
			openPage(INewUrl.HOST + "/user", "个人中心");
		} else if (name.equals("float_card")) {
			openPage(INewUrl.HOST + "/card", "卡包");
		} else if (name.equals("float_bbs")) {
			openPage(INewUrl.BBS, "论坛");
		} else if (name.equals("float_gl")) {
			openPage(INewUrl.HOST + "/gift", "礼包");
		} else if (name.equals("float_help") || name.equals("float_customer")) {
			// Help and customer service open the same page, whose url comes from the config key
			// help_url.
			openPage(INewUrl.getUrl_POP_HELP_URL(mContext), "帮助");
		} else if (name.equals("float_change")) {
			changeAccount();
		} else if (name.equals("float_shot")) {
			screenshot();
		}
	}

	/** Logs the account out and opens the login dialog; the result goes to the game's switch listeners. */
	private void changeAccount() {
		// Does nothing when BelvaZo.init has not created the manager yet.
		if (BelvaZo.manager == null) {
			return;
		}
		// Logging out first clears isSQLoginSuccess, so the login below starts from a logged-out
		// state. The float flag is set before it, so it is already true while the manager's login
		// runs.
		BelvaZo.logout();
		BelvaZoManager.isFromFloat = true;
		BelvaZo.login(new SQResultListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				// A success goes to the switch-account listener and a failure to
				// back2GameLoginListener; if that listener is null, the result is dropped.
				if (BelvaZoManager.switchAccountListener != null) {
					BelvaZoManager.switchAccountListener.onSuccess(bundle);
				}
			}

			@Override
			public void onFailture(int code, String msg) {
				if (BelvaZoManager.back2GameLoginListener != null) {
					BelvaZoManager.back2GameLoginListener.onFailture(code, msg);
				}
			}
		});
	}

	private void screenshot() {
		// The decor view can only be reached through an Activity; with any other context nothing
		// happens and no toast is shown.
		if (!(host() instanceof Activity)) {
			return;
		}
		View screen = ((Activity) host()).getWindow().getDecorView();
		// The current time in milliseconds makes each file name differ, e.g. 37_shot_123.png; a
		// null path is treated as a failed save.
		String path = AppUtils.saveView(host(), screen, "37_shot_" + System.currentTimeMillis() + ".png");
		ViewController.showToast(host(), path == null ? "截屏失败" : "截屏已保存");
		// The listener is told only when a file was saved.
		if (path != null && BelvaZoManager.mScreenshotListener != null) {
			BelvaZoManager.mScreenshotListener.onScreenshot(path);
		}
	}

	public void setFloatItemClickListener(OnFloatItemClickListener l) {
		listener = l;
	}

	/**
	 * Returns the menu view without touching its visibility, unlike getPopContentView.
	 */
	public LinearLayout getPopContentLayout() {
		return popContentLayout;
	}

	public View getPopContentView() {
		// Visibility is restored here because a click on an entry hid the panel.
		popContentView.setVisibility(View.VISIBLE);
		return popContentView;
	}

	public View getCustomerServiceView() {
		customerServiceView.setVisibility(View.VISIBLE);
		return customerServiceView;
	}

	/** Shows the entries whose switch is on. */
	public void updateView() {
		show("float_user", FloatWindowUtil.getIsPopUser(mContext));
		show("float_card", FloatWindowUtil.getIsPopCard(mContext));
		show("float_bbs", FloatWindowUtil.getIsPopBbs(mContext));
		show("float_gl", FloatWindowUtil.getIsPopGl(mContext));
		show("float_help", FloatWindowUtil.getIsPopHelp(mContext));
		show("float_change", FloatWindowUtil.getIsChangeAccount(mContext));
		show("float_shot", FloatWindowUtil.getScreenShot(mContext));
	}

	private void show(String name, boolean on) {
		// Example: a config value of "0" for "float_bbs", or no value at all, hides the 论坛 entry.
		popContentView.findViewById(Util.getIdByName(name, "id", mContext)).setVisibility(on ? View.VISIBLE : View.GONE);
	}
}

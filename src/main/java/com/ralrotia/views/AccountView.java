/*
 * A login page of a tabbed dialog with a user name and password form and a one-click registration
 * button. Login sends the pair through RequestManager; on state 1 it saves the account into Util's
 * preferences, records it in the account file, closes the dialog and passes the reply's nurl and
 * beta to manager.read. Registration hands the server's new account reply to a RegSuccessDialog.
 * Failures and other states only show a toast and leave the dialog open.
 */
package com.ralrotia.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belvazo.msdk.utils.ZipString;
import com.ralrotia.bean.UserInfo;
import com.ralrotia.core.BelvaZoManager;
import com.ralrotia.core.RequestCallBack;
import com.ralrotia.core.RequestManager;
import com.ralrotia.core.SQResultListener;
import com.ralrotia.utils.AccountTools;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;
import com.ralrotia.widget.AbstractView;

import org.json.JSONObject;

/**
 * 帐号: login with account and password, and one-click registration (the new account is shown by
 * RegSuccessDialog, which completes the login).
 */
public class AccountView extends AbstractView {
	private final LoginDialog dialog;
	private final SQResultListener listener;
	private final BelvaZoManager manager;
	private EditText nameEdit, pwdEdit;

	public AccountView(Activity activity, LoginDialog dialog, SQResultListener listener, BelvaZoManager manager) {
		super(activity);
		this.dialog = dialog;
		this.listener = listener;
		this.manager = manager;
	}

	@Override
	protected View getParent() {
		return inflate(Util.getIdByName("sy37_view_account", "layout", getActivity()));
	}

	private int id(String name) {
		return Util.getIdByName(name, "id", getActivity());
	}

	@Override
	protected void onFinishInflate() {
		nameEdit = (EditText) findViewById(id("account_name"));
		pwdEdit = (EditText) findViewById(id("account_pwd"));
		// Prefills the last saved user name, or empty when none was saved.
		nameEdit.setText(Util.getUsername(getActivity()));
		findViewById(id("account_login")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed but the password is sent exactly as typed.
				login(nameEdit.getText().toString().trim(), pwdEdit.getText().toString());
			}
		});
		findViewById(id("account_reg")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	private void login(String account, final String password) {
		// Blank fields stop here with a toast and send no request.
		if (account.length() == 0 || password.length() == 0) {
			ViewController.showToast(getActivity(), "请输入正确的帐号和密码。");
			return;
		}
		new RequestManager(getActivity()).loginRequest(account, password, new RequestCallBack() {
			@Override
			public void onRequestSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					// Any state other than 1 shows the reply's msg; a reply without "state" throws
					// and reaches the catch below.
					if (json.getInt("state") != 1) {
						ViewController.showToast(getActivity(), json.optString("msg"));
						return;
					}
					JSONObject data = json.getJSONObject("data");
					Activity ctx = getActivity();
					// getString throws when uid, uname or token is missing, so the steps after a
					// missing field are skipped while fields saved before it stay.
					Util.setUserid(ctx, data.getString("uid"));
					Util.setUsername(ctx, data.getString("uname"));
					Util.setToken(ctx, data.getString("token"));
					// The password is kept in its ZipString form, not as typed.
					Util.setPassword(ctx, ZipString.json2ZipString(password));
					Util.setUserBindPhone(ctx, data.optString("bp"));
					Util.setUserBindEmail(ctx, data.optString("bm"));
					Util.setLoginType(ctx, "sq");
					UserInfo userInfo = new UserInfo();
					// Reads the values back from preferences, so the account file gets the encoded
					// password.
					userInfo.setUname(Util.getUsername(ctx));
					userInfo.setUpwd(Util.getPassword(ctx));
					AccountTools.setAccountToFile(ctx, userInfo);
					Bundle bundle = new Bundle();
					bundle.putString("nurl", data.optString("nurl"));
					// isNull is true for an absent or JSON-null beta, which is passed as null;
					// otherwise the object's text.
					bundle.putString("beta", data.isNull("beta") ? null : data.getJSONObject("beta").toString());
					// The login page is dismissed before manager.read runs.
					dialog.dismiss();
					manager.read(listener, bundle);
				} catch (Exception e) {
					ViewController.showToast(getActivity(), "登录异常，请重新登录");
				}
			}

			@Override
			public void onRequestError(String msg) {
				ViewController.showToast(getActivity(), msg);
			}
		}, true);
	}

	private void register() {
		new RequestManager(getActivity()).autoRegRequest(new RequestCallBack() {
			@Override
			public void onRequestSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					if (json.getInt("state") != 1) {
						ViewController.showToast(getActivity(), json.optString("msg"));
						return;
					}
					JSONObject data = json.getJSONObject("data");
					dialog.dismiss();
					// uname and pwd are required in the reply; getString throws without them.
					RegSuccessDialog regDialog = new RegSuccessDialog(getActivity(), data.getString("uname"),
							data.getString("pwd")).builder();
					// The whole reply text and the listener go to LoginControl before the dialog
					// is shown.
					regDialog.LoginControl(listener, content);
					regDialog.show();
				} catch (Exception e) {
					ViewController.showToast(getActivity(), "注册异常，请重试");
				}
			}

			@Override
			public void onRequestError(String msg) {
				ViewController.showToast(getActivity(), msg);
			}
		}, true);
	}
}

/*
 * Routes numbered pipe events to the matching handler. Code 1 applies login info, 16 stores
 * session data and login info, 302 forwards a pay callback and 402 starts a QQ login. Any other
 * code is only logged. The method always returns null.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Map;

public class PipeEventHandler {

	public static Map dispatchEvent(int eventCode, Map values){
		Logger.info("pipe_handler", "dispatchEvent: " + eventCode);

		if (eventCode == 1) {
			Logger.info("pipe_handler", "handle EVENT_MARK_SANDBOX event");
			CgLoginHelper.applyLoginInfo(values);
		}

		if (eventCode == 16) {
			Logger.info("pipe_handler", "handle EVENT_FREE_LOGIN event");
			String sLoginInfo = (String) values.get("loginInfo");
			String sessionType = (String) values.get("sessionType");
			String sessionId = (String) values.get("sessionId");

			// The session type and id are stored even when loginInfo is empty; only the login info
			// itself is skipped then.
			SessionStore.setSessionType(sessionType);
			SessionStore.setSessionId(sessionId);
			if (TextUtils.isEmpty(sLoginInfo)) {
				Logger.warn("pipe_handler", "loginInfo is null");
			} else {
				EnvManager.getInstance().setLoginInfo(sLoginInfo);
			}
		}

		if (eventCode == 302) {
			Logger.info("pipe_handler", "handle EVENT_PAY_CALLBACK event");
			PayCallbackManager.getInstance().handlePayCallback(values);
		}

		if (eventCode == 402) {
			Logger.info("pipe_handler", "handle EVENT_PLUGIN_QQ_LOGIN event");
			LoginManager.getInstance().loginWith(ePlatform.QQ);
		}
		return null;
	}
}

/*
 * Result sink of a third-party login: a Bundle on success, else a code and message.
 */
package com.ralrotia.otherlogin;

import android.os.Bundle;

public interface otherLoginCallback {
	void onSuccess(Bundle bundle);

	void onFailture(int code, String msg);
}

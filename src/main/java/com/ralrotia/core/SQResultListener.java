package com.ralrotia.core;

import android.os.Bundle;

/**
 * Result of a login, pay or init call. Codes: 201 not logged in, 203 request error, 204 missing
 * parameter, 205 cancelled by the user.
 */
public interface SQResultListener {
	void onSuccess(Bundle bundle);

	/**
	 * code is one of those listed above, or -1 when performFeature refuses an unsupported feature.
	 */
	void onFailture(int code, String msg);
}

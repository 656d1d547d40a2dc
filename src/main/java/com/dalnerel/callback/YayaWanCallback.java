/*
 * Game-side listener: onSuccess receives a user and a result code, and onError receives an error
 * code.
 */
package com.dalnerel.callback;

import com.dalnerel.User;

public interface YayaWanCallback {
	void onSuccess(User user, int resultCode);

	void onError(int code);
}

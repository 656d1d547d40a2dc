/*
 * Game-side listener that receives the new user and a result code.
 */
package com.dalnerel.callback;

import com.dalnerel.User;

/**
 * 切换账号
 */
public interface YayaWanOtherAcountCallback {
	void onSuccess(User user, int resultCode);
}

/*
 * Exchanges an authorization code for token info with a GET to the game server, choosing the debug
 * or release base address by Sevenseas.IS_DEBUG. Each instance tracks one pending SdkHttpTask, and
 * either callback clears it after notifying the listener.
 */
package net.bririvo.sevenseas;

import android.content.Context;
import android.util.Log;

/**
 * 向服务器发起用户信息请求，处理请求的异步任务.
 *
 */
public class TokenInfoTask {
	private static final String TAG = "TokenInfoTask";

	private static final String APP_SERVER_URL_GET_INFO_DEBUG = "https://debug.game-server.example/sdk/qihoo/user.php?";
	private static final String APP_SERVER_URL_GET_INFO_RELEASE = "https://release.game-server.example/sdk/qihoo/user.php?";

	public static TokenInfoTask newInstance() {
		return new TokenInfoTask();
	}

	/**
	 * Pending request of this instance; null when none is pending.
	 */
	private SdkHttpTask sSdkHttpTask;

	/**
	 * 使用授权码向服务器请求token信息，结果通过listener回调
	 */
	public void doRequest(Context context, final String authorizationCode,String appKey,final TokenInfoListener listener) {
		String url = null;
		if (Sevenseas.IS_DEBUG) {
			url = APP_SERVER_URL_GET_INFO_DEBUG +
			    "act=get_info&app_key="+appKey+"&code=" + authorizationCode +"&scope=basic";
		}else{
			url = APP_SERVER_URL_GET_INFO_RELEASE +
				    "act=get_info&app_key="+appKey+"&code=" + authorizationCode +"&scope=basic";
		}
		Log.v(TAG, "requesting token info");
		// Only an unfinished request started through this same instance is cancelled.
		if (sSdkHttpTask != null) {
			//取消上一次未结束的请求
			sSdkHttpTask.cancel(true);
		}
		sSdkHttpTask = new SdkHttpTask(context);
		sSdkHttpTask.doGet(new SdkHttpListener() {
			
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse received");
				listener.onGotTokenInfo(response);
				sSdkHttpTask = null;
			}
			
			@Override
			public void onCancelled() {
				// Cancellation reaches the listener as null.
				listener.onGotTokenInfo(null);
				sSdkHttpTask = null;
			}
		}, url);
		Log.d(TAG, "doRequest completed");
	}

	/**
	 * Returns false when nothing is pending, otherwise whatever SdkHttpTask.cancel reports.
	 */
	public boolean doCancel() {
		if (sSdkHttpTask != null) {
			return sSdkHttpTask.cancel(true);
		}
		return false;
	}
}

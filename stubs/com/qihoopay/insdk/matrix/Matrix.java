package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the 360 game SDK (sign-in and billing). It signs a user in with a fresh
 * authorization code, never takes a payment (pay always answers unpaid), and remembers
 * which users registered their real name for the anti-addiction query.
 */
public class Matrix {
	private static final String TAG = "Matrix";
	private static final Set<String> sRealNameUsers = new HashSet<String>();

	public static void init(Activity activity, boolean isLandscape, IDispatcherCallback callback) {
		Log.d(TAG, "init");
		callback.onFinished("{\"errno\":0}");
	}

	public static void destroy(Context context) {
		Log.d(TAG, "destroy");
	}

	public static String getAppKey(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("QHOPENSDK_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		context.startActivity(intent);
		String userId = intent.getStringExtra("qihoo_user_id");
		switch (intent.getIntExtra("function_code", 0)) {
		case 1:
		case 14:
			callback.onFinished("{\"errno\":0,\"data\":{\"code\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}}");
			break;
		case 2:
			callback.onFinished("{\"error_code\":1,\"error_msg\":\"未支付\"}");
			break;
		case 9:
			callback.onFinished("{\"which\":2,\"label\":\"退出游戏\"}");
			break;
		case 10:
			sRealNameUsers.add(userId);
			callback.onFinished("{\"errno\":0,\"qihoo_user_id\":" + JSONObject.quote(userId) + "}");
			break;
		default:
			callback.onFinished("{\"errno\":-1}");
		}
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		String userId = intent.getStringExtra("qihoo_user_id");
		if (intent.getIntExtra("function_code", 0) != 11 || TextUtils.isEmpty(userId)) {
			callback.onFinished("{\"error_code\":4010201,\"error_msg\":\"参数错误\"}");
			return;
		}
		int status = sRealNameUsers.contains(userId) ? 2 : 0;
		callback.onFinished("{\"error_code\":0,\"content\":{\"ret\":[{\"qid\":" + JSONObject.quote(userId) + ",\"status\":" + status + "}]}}");
	}
}

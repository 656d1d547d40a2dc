/*
 * Hosts the cocos2d-x game activity and a set of static bridge helpers for reaching the device and
 * the Matrix SDK. onCreate must run first: it stores the application context in sContext, which
 * most static helpers read, and it initialises the SDK on a fresh launch. Login and switch-account
 * open an SDK screen, parse an authorization code from its JSON reply, then exchange that code for
 * token info through TokenInfoTask. Each SDK flow ends by handing one string result, success or
 * failure, to javaFunctionCallback together with the caller's methodId.
 */
package net.bririvo.sevenseas;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sevenseas extends Cocos2dxActivity{
	/**
	 * Passed as login_bg_transparent to the login, switch-account, real-name and pay screens.
	 */
	private static boolean IS_BG_TRANSPARENT = true;
	/**
	 * Passed as screen_orientation to every SDK screen intent except the anti-addiction query,
	 * which sets no orientation.
	 */
	private static boolean IS_LANDSCAPE = true;
	/**
	 * Gates LOGV output and makes TokenInfoTask use its debug server instead of the release one;
	 * while false, LOGV writes nothing.
	 */
	public static boolean IS_DEBUG = false;

    /**
     * Application context set in onCreate; the static helpers read it, so they must not be called
     * before onCreate has run.
     */
    private static Context sContext = null;//全局公用
	static {
		System.loadLibrary("cocos2djs");
	}
	/**
	 * Returns a result to native code, passing methodId back unchanged alongside the content
	 * string.
	 */
	public static void javaFunctionCallback(String methodId,String content){
		fuctionCallback(methodId,content);
	}
	//发送消息给C++
    public static native void fuctionCallback(String methodId,String content);
    public static native void notifyNetworkChanged(int netState);
    public static void LOGV(String str) {
        if (IS_DEBUG) {
        	Log.v("306_SDK_LOG" , str);
        }
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Releases the SDK after the activity's own teardown, using the same application context
    	// the SDK calls were made with.
    	Matrix.destroy(sContext);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake for as long as this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		sContext = getApplicationContext();
		PluginWrapper.init(this);
        PluginWrapper.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());
		/**
		 * 360SDK初始化-此方法在游戏启动时只执行一次
		 */
        if (savedInstanceState == null) {
		    Matrix.init(this, false, new IDispatcherCallback() {

			    @Override
			    public void onFinished(String data) {
			    	LOGV("sdk_360_Init:"+data);
			    }
		    });
        }
	}

	public static int getNetworkInfo()
	{
	    // Encodes the active network as 0 when there is none, 1 for Wi-Fi and 2 for any other
	    // type; e.g. an active cellular connection yields 2.
	    int val = 0;
	    ConnectivityManager connectivityManager =(ConnectivityManager)sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	    if(activeNetInfo !=null)
	    {
	    	if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
	    	{
	    		val=1;
	    	}
	    	else
	    	{
	    		val=2;
	    	}
	    }
	    return val;
	}
	public static String getSdcardPath() {
	    // Returns the app-specific directory on external storage, not the root of the card.
	    return sContext.getExternalFilesDir(null).getAbsolutePath();
	  }

	public static void installApk(String path) {        
        Log.v("cocos", path);
        // Views the file with the package-archive MIME type so the system installer handles it;
        // NEW_TASK is required because the application context is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");  
              
        sContext.startActivity(intent);  
	}

	/**
	 * Opens the SDK login screen; its JSON reply goes through parseAuthorizationCode and then
	 * onGotAuthorizationCode, which ends with one javaFunctionCallback for methodId.
	 */
	protected static void sdk_360_Login(final String methodId) {
		Intent loginIntent = getLoginIntent(IS_LANDSCAPE,IS_BG_TRANSPARENT);
		Matrix.invokeActivity(sContext, loginIntent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				LOGV("mLoginCallback, data is " + data);
				String authorizationCode = parseAuthorizationCode(data);
	    		onGotAuthorizationCode(methodId,authorizationCode);
			}
		});
	}

	/**
	 * Returns data.code only when the reply parses and errno is 0, e.g.
	 * {"errno":0,"data":{"code":"abc"}} gives abc; an empty reply, a non-zero errno, a missing
	 * code or any JSON error gives null, and all but the empty case also log a parse failure.
	 */
	public static String parseAuthorizationCode(String data) {
		String result = null;// 解析得到的授权码
		if (!TextUtils.isEmpty(data)) {
			boolean isCallbackParseOk = false;
			try {
				JSONObject jsonRes = new JSONObject(data);
				int error_code = jsonRes.getInt("errno");
				if (0 == error_code) {
					JSONObject jsonDataObject = jsonRes.getJSONObject("data");
					if (null != jsonDataObject) {
						result = jsonDataObject.getString("code");
						isCallbackParseOk = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!isCallbackParseOk) {
				LOGV("authorizationCode 解析异常");
			}
		}
		return result;
	}
	/**
	 * Turns an authorization code into token info; native code receives either the server response
	 * or an empty string when the code is missing or the token reply is null or empty.
	 */
	public static void onGotAuthorizationCode(final String methodId,String authorizationCode){
		LOGV("onGotAuthorizationCode --> authorizationCode = "+authorizationCode);
    	// 授权码为空时直接回调空结果
    	if (TextUtils.isEmpty(authorizationCode)){
    		LOGV("authorizationCode is empty erro");
    		javaFunctionCallback(methodId, "");
    		return;
    	}
		// 使用授权码获取token
		mTokenTask = TokenInfoTask.newInstance();
		// The SDK's app key and the code are both placed in the token request URL that
		// TokenInfoTask builds.
		mTokenTask.doRequest(sContext, authorizationCode, Matrix.getAppKey(sContext), new TokenInfoListener() {

			@Override
			public void onGotTokenInfo(String tokenInfo) {
				// Also covers cancellation, where the listener receives null.
				if (tokenInfo==null || TextUtils.isEmpty(tokenInfo)) {
					LOGV("token is empty");
					javaFunctionCallback(methodId, "");
					return;
				}
				javaFunctionCallback(methodId, tokenInfo);
			}
		});
	}
	/**
	 * Asks the SDK to reply with an authorization code, which parseAuthorizationCode then reads
	 * from data.code.
	 */
	protected static final String RESPONSE_TYPE_CODE = "code";
	/**
	 * Most recent token task; replaced whenever a non-empty authorization code arrives.
	 */
	private static TokenInfoTask mTokenTask;
	/**
	 * Login and switch-account bundles are identical except for function_code, 1 here versus 14.
	 */
	private static Intent getLoginIntent(boolean isLandScape,boolean isBgTransparent) {
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("screen_orientation", isLandScape);// 设置横竖屏
		mBundle.putBoolean("login_bg_transparent", isBgTransparent);// 设置全屏幕透明背景
		mBundle.putString("response_type", RESPONSE_TYPE_CODE);
		mBundle.putInt("function_code", 1);// 登录
		Intent intent = new Intent(sContext, ContainerActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(mBundle);
		return intent;
	}

	/**
	 * Same flow as login, including the token exchange, but opens the switch-account screen.
	 */
	protected static void sdk_360_SwitchAccount(final String methodId) {
		Intent mSwitchAccountByUiIntent = getSwitchAccountIntent(IS_LANDSCAPE, IS_BG_TRANSPARENT);
		Matrix.invokeActivity(sContext,
				mSwitchAccountByUiIntent,
				new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						String authorizationCode = parseAuthorizationCode(data);
			    		onGotAuthorizationCode(methodId,authorizationCode);
					}
				});
	}

	private static Intent getSwitchAccountIntent(boolean isLandScape, boolean isBgTransparent) {
		Bundle loginBundle = new Bundle();
		loginBundle.putBoolean("screen_orientation", isLandScape);// 设置横竖屏
		loginBundle.putBoolean("login_bg_transparent", isBgTransparent);// 设置全屏幕透明背景
		loginBundle.putString("response_type", RESPONSE_TYPE_CODE);
		loginBundle.putInt("function_code", 14);// 切换账号

		Intent intent = new Intent(sContext, ContainerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(loginBundle);
		return intent;
	}
	
	/**
	 * Passes the quit screen's raw reply straight to native code without parsing.
	 */
	protected static void sdk_360_Quit(final String methodId) {
		Intent qihooIntent = getQuitIntent(IS_LANDSCAPE);
		Matrix.invokeActivity(sContext,
				qihooIntent, new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						javaFunctionCallback(methodId, data);
					}
				});
	}

	private static Intent getQuitIntent(boolean isLandScape) {
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("screen_orientation", isLandScape);
		mBundle.putInt("function_code", 9);// 退出

		Intent intent = new Intent(sContext, ContainerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(mBundle);
		return intent;
	}

	/**
	 * Opens real-name registration for the given user id and forwards the raw reply unparsed.
	 */
	protected static void sdk_360_NameRegister(final String methodId,String qihooUserId) {
		Intent qihooIntent = getRealNameRegisterIntent(IS_LANDSCAPE, IS_BG_TRANSPARENT,qihooUserId);
		Matrix.invokeActivity(sContext,
				qihooIntent, new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						javaFunctionCallback(methodId, data);
					}

					
				});
	}

	private static Intent getRealNameRegisterIntent(boolean isLandScape, boolean isBgTransparent, String qihooUserId) {
		Bundle mFuncBundle = new Bundle();
		mFuncBundle.putBoolean("screen_orientation", isLandScape);// 设置横竖屏
		mFuncBundle.putBoolean("login_bg_transparent", isBgTransparent);// 设置全屏幕透明背景

		mFuncBundle.putString("qihoo_user_id", qihooUserId);

		mFuncBundle.putInt("function_code", 10);// 实名注册
		Intent intent = new Intent(sContext, ContainerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(mFuncBundle);
		return intent;
	}
	
	/**
	 * Runs the query through Matrix.execute rather than invokeActivity and maps the reply to one
	 * string for native code: the status of the first ret entry on success, the raw reply when
	 * error_code is non-zero, -1 on any JSON failure and -2 on an empty reply.
	 */
	protected static void sdk_360_AntiAddictionQuery(final String methodId,String qihooUserId,String access_token) {
		Intent qihooIntent = getAntiAddictionIntent(qihooUserId,access_token);
		Matrix.execute(sContext, qihooIntent, new IDispatcherCallback() {
   			@Override
   			public void onFinished(String data) {
   				Log.d("demo,anti-addiction query result = ", data);
   				if (!TextUtils.isEmpty(data)){
   					int erroCode = -1;
   					try {
   						JSONObject jsonRes = new JSONObject(data);
   						erroCode = jsonRes.getInt("error_code");
   						if (erroCode == 0) {// 此为请求成功，不代表防沉迷验证的ret结果
   							JSONObject content = jsonRes.getJSONObject("content");
   							JSONArray ret = content.getJSONArray("ret");
   							Log.d("AntiAddictionQuery", "ret data = " + ret);

   							// Only the first ret entry is read; e.g.
   							// {"error_code":0,"content":{"ret":[{"status":2}]}} sends "2", while
   							// an empty ret array throws and sends -1.
   							JSONObject dataJson = ret.getJSONObject(0);

   							int status = dataJson.getInt("status");
   							Log.d("AntiAddictionQuery", "status = " + status);
   							javaFunctionCallback(methodId, status+"");
   						}else{
   							Log.d("AntiAddictionQuery", "have erro");
   							javaFunctionCallback(methodId, data);
   						}
   					} catch (JSONException e) {
   						e.printStackTrace();
   						javaFunctionCallback(methodId, "-1");
   					}
   				}else {
   					javaFunctionCallback(methodId, "-2");
   				}
   			}
   		});
	}

	/**
	 * Unlike the other builders, this sets no orientation, no transparency and no NEW_TASK flag.
	 */
	private static Intent getAntiAddictionIntent(String qihooUserId, String access_token) {
		Bundle mFuncBundle = new Bundle();
		LOGV("accessToken:"+access_token);
		LOGV("qihooUserId:"+qihooUserId);
		mFuncBundle.putString("access_token", access_token);
		mFuncBundle.putString("qihoo_user_id", qihooUserId);
		mFuncBundle.putInt("function_code", 11);// 防沉迷查询
		Intent intent = new Intent(sContext, ContainerActivity.class);
        intent.putExtras(mFuncBundle);
		return intent;
	}

	/**
	 * Sends native code the error_code from the pay reply as a string, or 1 when the reply is not
	 * valid JSON or lacks error_code; the -100 default is never sent, since getInt either succeeds
	 * or the catch runs.
	 */
	protected static void sdk_360_Pay(final String methodId,String data) {
		Intent qihooPayIntent = getPayIntent(IS_LANDSCAPE, true,data);
		// Added after getPayIntent has copied its bundle into the intent, so these extras sit
		// alongside the bundle's entries.
		qihooPayIntent.putExtra("function_code", 2);
		qihooPayIntent.putExtra("login_bg_transparent", IS_BG_TRANSPARENT);
		Matrix.invokeActivity(sContext, qihooPayIntent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				int error_code = -100;
				try {
					JSONObject jsonRes = new JSONObject(data);
					error_code = jsonRes.getInt("error_code");
					javaFunctionCallback(methodId, error_code+"");
				} catch (JSONException e) {
					javaFunctionCallback(methodId, 1+"");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Copies thirteen fields from the pay JSON into the bundle, renaming several, e.g. money
	 * becomes amount and order_id becomes app_order_id; getString throws on any missing key, so
	 * the caller's JSON must carry all of them.
	 */
	protected static Intent getPayIntent(boolean isLandScape, boolean isFixed,String payData) {
		LOGV("payData is "+payData.toString());
		Bundle mBundle = null;
		try {
			JSONObject jsonRes = new JSONObject(payData);
			mBundle = new Bundle();
			mBundle.putBoolean("screen_orientation", isLandScape);// 设置横竖屏
			mBundle.putString("access_token", jsonRes.getString("access_token"));// 设置支付token
			mBundle.putString("qihoo_user_id", jsonRes.getString("user_id"));// qihoo_user_id
			mBundle.putString("amount", jsonRes.getString("money"));// 充值金额
			mBundle.putString("rate", jsonRes.getString("exchange_rate"));// 游戏币与人民币的兑换比例
			mBundle.putString("product_name", jsonRes.getString("name"));// 商品名称
			mBundle.putString("product_id", jsonRes.getString("product_id"));// 商品id
			mBundle.putString("notify_uri", jsonRes.getString("notify_url"));// 支付结果通知地址
			mBundle.putString("app_name", jsonRes.getString("app_name"));// 应用名称
			mBundle.putString("app_user_name", jsonRes.getString("app_user_name"));// 游戏用户名
			mBundle.putString("app_user_id", jsonRes.getString("app_user_id"));// 游戏用户id
			mBundle.putString("app_ext_1", jsonRes.getString("app_ext1"));// 扩展字段
			mBundle.putString("app_ext_2", jsonRes.getString("app_ext2"));// 扩展字段
			mBundle.putString("app_order_id", jsonRes.getString("order_id"));// 支付的订单号
			// The default payment type is the first and only entry of PAY_TYPE_VAL.
			mBundle.putString("pay_type_default", PAY_TYPE_VAL[0]);// 默认支付方式
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(sContext, ContainerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(mBundle);
		return intent;
	}

	public static String getIMEI() {

		TelephonyManager tm = (TelephonyManager)sContext.getSystemService(Context.TELEPHONY_SERVICE);

		 return tm.getDeviceId();
	}


	protected static void openBrowser() {
		// 将要打开的网站地址
		String url = "http://openbox.mobilem.360.cn/channel/getUrl?src=cp&app=360box";

		// Opens the fixed address in whatever app handles ACTION_VIEW; NEW_TASK is required
		// because sContext is not an activity.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		sContext.startActivity(intent);
	}
	/**
	 * Payment type values; only index 0 is read, by getPayIntent.
	 */
	private static final String[] PAY_TYPE_VAL = { "zfb" };
}

/*
 * Robolectric tests of the game activity Sevenseas and its static bridge between the engine and
 * the SDK class Matrix. Each test builds a fresh activity. What reaches the engine is logged under
 * the tag cocos2djs, and an answer for a call arrives as a line "fuctionCallback <id> <payload>",
 * which engineAnswer finds by id. SDK calls appear as started intents whose function_code extra
 * names the action. The token exchange goes over HTTPS to the local servers, which are started
 * once per class and stopped briefly to test failures.
 */
package net.bririvo.sevenseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.PluginWrapper;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class SevenseasTest {
	private Application app;
	private ActivityController<Sevenseas> controller;

	@BeforeClass
	public static void startServers() throws Exception {
		Servers.start();
	}

	@Before
	public void startActivity() {
		app = RuntimeEnvironment.getApplication();
		// setup() runs create through resume, so the engine wiring and SDK init in onCreate have
		// run before each test.
		controller = Robolectric.buildActivity(Sevenseas.class).setup();
	}

	/** What the engine stand-in logged: what reached the engine. */
	static List<String> engine() {
		// Reads the log again on every call, so a line logged later shows up the next time this is
		// called.
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2djs")) {
			lines.add(item.msg);
		}
		return lines;
	}

	/**
	 * Polls up to 500 times, 10 ms apart (about 5 seconds), idling the main looper each time so
	 * posted callbacks run. It then asserts, so a timeout fails the test. UserCentreTest uses it
	 * too.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private String engineAnswer(String methodId) throws InterruptedException {
		// Returns what follows the first line starting with "fuctionCallback <id> "; for example,
		// with id 21 the line "fuctionCallback 21 {...}" gives "{...}". The trailing space keeps
		// id 1 from matching a line for id 11.
		waitFor(() -> engine().stream().anyMatch(line -> line.startsWith("fuctionCallback " + methodId + " ")));
		String line = engine().stream().filter(l -> l.startsWith("fuctionCallback " + methodId + " ")).findFirst().get();
		return line.substring(("fuctionCallback " + methodId + " ").length());
	}

	private Intent started() {
		// Removes and returns the oldest intent the application started that has not been taken
		// yet.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void startKeepsScreenOnWiresEngineAndInitialisesSdkOnce() {
		Sevenseas activity = controller.get();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertSame(activity, PluginWrapper.sContext);
		assertNotNull(PluginWrapper.sGLSurfaceView);
		assertSame(Cocos2dxGLSurfaceView.getInstance(), PluginWrapper.sGLSurfaceView);
		// A second activity built with saved state must not initialise the SDK again: Matrix logs
		// a single init, and destroying the first activity adds "destroy" as its second entry.
		Robolectric.buildActivity(Sevenseas.class).setup(new Bundle());
		assertEquals(1, ShadowLog.getLogsForTag("Matrix").size());
		controller.pause().stop().destroy();
		assertEquals("destroy", ShadowLog.getLogsForTag("Matrix").get(1).msg);
	}

	@Test
	public void networkStateReachesEngineOnConnectivityChange() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// No active network maps to 0 and mobile to 2. The broadcast then hands wifi's value, 1,
		// to the engine as notifyNetworkChanged.
		assertEquals(0, Sevenseas.getNetworkInfo());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(2, Sevenseas.getNetworkInfo());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("notifyNetworkChanged 1", engine().get(0));
	}

	@Test
	public void deviceQueries() {
		// The sdcard path is the app's external files directory, and the IMEI is the
		// TelephonyManager device id.
		assertEquals(app.getExternalFilesDir(null).getAbsolutePath(), Sevenseas.getSdcardPath());
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("865166020000001");
		assertEquals("865166020000001", Sevenseas.getIMEI());
	}

	@Test
	public void installApkAndOpenBrowserStartViewers() {
		// Installing views the APK's file URI with the package-archive type; openBrowser views a
		// URL on a fixed host.
		Sevenseas.installApk("/sdcard/sevenseas.apk");
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/sevenseas.apk")), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		Sevenseas.openBrowser();
		Intent browse = started();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("openbox.mobilem.360.cn", browse.getData().getHost());
	}

	@Test
	public void loginAndSwitchAccountHandTokenInfoToEngine() throws Exception {
		// Login uses function code 1 and account switch uses 14. Matrix answers both with a fresh
		// code, which is exchanged over HTTPS for token info, and the engine receives that token
		// JSON.
		Sevenseas.sdk_360_Login("11");
		assertEquals(1, started().getIntExtra("function_code", 0));
		assertTrue(engineAnswer("11").startsWith("{\"access_token\":\""));
		Sevenseas.sdk_360_SwitchAccount("12");
		assertEquals(14, started().getIntExtra("function_code", 0));
		assertTrue(engineAnswer("12").startsWith("{\"access_token\":\""));
		// With the servers down, the token request fails and the engine gets an empty answer;
		// finally restarts the servers for later tests.
		Servers.stop();
		try {
			Sevenseas.sdk_360_Login("15");
			assertEquals("", engineAnswer("15"));
		} finally {
			Servers.start();
		}
	}

	@Test
	public void authorizationCodeParsing() throws Exception {
		// A code comes back only when errno is 0; any other errno, or text that is not JSON, gives
		// null. A null code makes onGotAuthorizationCode answer the engine with an empty string.
		assertEquals("c0de", Sevenseas.parseAuthorizationCode("{\"errno\":0,\"data\":{\"code\":\"c0de\"}}"));
		assertNull(Sevenseas.parseAuthorizationCode("{\"errno\":4009911,\"data\":{\"code\":\"c0de\"}}"));
		assertNull(Sevenseas.parseAuthorizationCode("not json"));
		Sevenseas.onGotAuthorizationCode("13", Sevenseas.parseAuthorizationCode("{\"errno\":1}"));
		assertEquals("", engineAnswer("13"));
	}

	@Test
	public void quitNameRegisterAndAntiAddictionAnswerEngine() throws Exception {
		// Quit is function code 9, and the engine gets the SDK's JSON unchanged.
		Sevenseas.sdk_360_Quit("21");
		assertEquals(9, started().getIntExtra("function_code", 0));
		assertEquals("{\"which\":2,\"label\":\"退出游戏\"}", engineAnswer("21"));
		// The anti-addiction query passes on only the status: 0 before name registration and 2
		// after, because Matrix remembers registered user ids. A null user id passes on the whole
		// error JSON instead.
		Sevenseas.sdk_360_AntiAddictionQuery("22", "3001", "token");
		assertEquals("0", engineAnswer("22"));
		// Name registration sends the user id as qihoo_user_id, and the engine gets the returned
		// errno JSON.
		Sevenseas.sdk_360_NameRegister("23", "3001");
		assertEquals("3001", started().getStringExtra("qihoo_user_id"));
		assertTrue(engineAnswer("23").startsWith("{\"errno\":0"));
		Sevenseas.sdk_360_AntiAddictionQuery("24", "3001", "token");
		assertEquals("2", engineAnswer("24"));
		Sevenseas.sdk_360_AntiAddictionQuery("25", null, "token");
		assertTrue(engineAnswer("25").startsWith("{\"error_code\":4010201"));
	}

	@Test
	public void payCarriesOrderAndAnswersErrorCode() throws Exception {
		// The order JSON's fields become extras of a function-code-2 intent: money 600 becomes
		// amount, name becomes product_name, order_id becomes app_order_id, and notify_url becomes
		// notify_uri.
		Sevenseas.sdk_360_Pay("31", "{\"access_token\":\"t\",\"user_id\":\"3001\",\"money\":\"600\",\"exchange_rate\":\"10\","
				+ "\"name\":\"金币\",\"product_id\":\"p1\",\"notify_url\":\"http://pay.example/notify\",\"app_name\":\"七海\","
				+ "\"app_user_name\":\"船长\",\"app_user_id\":\"9\",\"app_ext1\":\"a\",\"app_ext2\":\"b\",\"order_id\":\"o1\"}");
		Intent pay = started();
		assertEquals(2, pay.getIntExtra("function_code", 0));
		assertEquals("600", pay.getStringExtra("amount"));
		assertEquals("金币", pay.getStringExtra("product_name"));
		assertEquals("o1", pay.getStringExtra("app_order_id"));
		assertEquals("http://pay.example/notify", pay.getStringExtra("notify_uri"));
		// Matrix answers unpaid with error_code 1, and the engine gets just that code, "1".
		assertEquals("1", engineAnswer("31"));
	}

	@Test
	public void cancelledTokenRequestAnswersNull() throws Exception {
		// A one-element array lets the lambda store the answer; "none" means no answer has come
		// yet.
		final String[] answer = { "none" };
		TokenInfoTask task = TokenInfoTask.newInstance();
		task.doRequest(app, "c0de", "key", tokenInfo -> answer[0] = tokenInfo);
		// Cancelling right after the request still answers the listener, with null.
		task.doCancel();
		waitFor(() -> !"none".equals(answer[0]));
		assertNull(answer[0]);
	}
}

/*
 * Robolectric tests of the user centre. Before each test, the signed-in state is written into the
 * shared static holders, game callbacks that record into a list are registered, and BaseActivity
 * is opened on HomePage. Tests then move between pages with grid clicks, back controls and key
 * events, and check which page is current, the latest toast, and what the callbacks received.
 * Password changes go to the local servers started by Servers.
 */
package com.dalnerel;

import static net.bririvo.sevenseas.SevenseasTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalnerel.callback.YayaWan;
import com.dalnerel.callback.YayaWanCallback;
import com.dalnerel.member.HomePage;
import com.dalnerel.member.ModifyPasswd;
import com.dalnerel.member.bindphone;
import com.example.yayawanhorizontal.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
	/**
	 * Everything the game callbacks receive, in arrival order: a User from onSuccess, an Integer
	 * from onError, and "other:" plus the token from the switch-account callback.
	 */
	private final List<Object> callbacks = new ArrayList<Object>();
	private BaseActivity activity;

	@BeforeClass
	public static void startServers() throws Exception {
		// Started once for the whole class; it points the JVM's HTTP and HTTPS proxy settings at
		// local servers, so the app's fixed URLs reach them.
		Servers.start();
	}

	/** What the sign-in leaves for the user centre. */
	static void signIn() {
		// oldpass1 is the password the change-password checks treat as current. The id 10086 comes
		// back as the User's BigInteger uid.
		ConfigData.personpassword = "oldpass1";
		ConfigData.personid = "10086";
		ConfigData.persontoken = "t0ken";
		ConfigData.personname = "船长";
		PersonInfo.getPersonInstance().setName("船长");
		PersonInfo.getPersonInstance().setiDomainId("D100");
		// "0" allows binding, so grid item 0 opens bindphone; backOnHomePage and
		// firstItemBindsPhone rely on these values.
		PersonInfo.getPersonInstance().setPhoneBinder("0");
	}

	@Before
	public void signInAndOpen() {
		signIn();
		YayaWan.yayaCallback = new YayaWanCallback() {
			public void onSuccess(User user, int resultCode) {
				callbacks.add(user);
			}

			public void onError(int code) {
				callbacks.add(code);
			}
		};
		YayaWan.yayawanOtherAcountCallback = (user, resultCode) -> callbacks.add("other:" + user.getToken());
		// setup() runs create, start and resume, so HomePage is already the content when each test
		// begins.
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
	}

	private View page() {
		// The content frame's first child is the page last passed to setContentView, because pages
		// replace the content instead of stacking on it.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void back() {
		// Sends the down and up events of a real key press; BaseActivity acts on the down event.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Clicks with a null view and uses the position as the row id, matching MyGridViewAdapter's
	 * getItemId.
	 */
	private void gridItem(int position) {
		((GridView) activity.findViewById(R.id.gridview)).performItemClick(null, position, position);
	}

	/**
	 * Fills the three password fields, clicks the control with id nowbind, and returns the latest
	 * toast, which is how ModifyPasswd reports a refusal or a result.
	 */
	private String changePassword(String oldPassword, String newPassword, String again) {
		((EditText) activity.findViewById(R.id.oldpwd)).setText(oldPassword);
		((EditText) activity.findViewById(R.id.newpwd)).setText(newPassword);
		((EditText) activity.findViewById(R.id.renewpwd)).setText(again);
		activity.findViewById(R.id.nowbind).performClick();
		// ShadowToast keeps the latest toast across calls, so a step that shows no toast returns
		// the previous text.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void openShowsUserAndThreeItems() {
		assertTrue(page() instanceof HomePage);
		assertEquals("船长", ((TextView) activity.findViewById(R.id.uservalue)).getText().toString());
		assertEquals("D100", ((TextView) activity.findViewById(R.id.timevalue)).getText().toString());
		assertEquals(3, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	@Test
	public void backOnHomePageHandsUserToGameAndFinishes() {
		// Both the on-screen back control and the back key must hand the user to the game and
		// finish the activity.
		activity.findViewById(R.id.back).performClick();
		User user = (User) callbacks.get(0);
		// The user handed to the game is the same object kept in Util.user, built from the signIn
		// values.
		assertSame(Util.user, user);
		assertEquals("船长", user.getUserName());
		assertEquals("10086", user.getUid().toString());
		assertEquals("t0ken", user.getToken());
		assertTrue(activity.isFinishing());
		// Rebuilds the activity to check the back-key path from a fresh home page; callbacks still
		// holds the first User, so the new one is at index 1.
		signInAndOpen();
		back();
		assertTrue(callbacks.get(1) instanceof User);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstItemBindsPhoneOnlyWhenAllowed() {
		// With PhoneBinder "0", item 0 opens bindphone. After it is set to "1", the home page
		// stays and a toast asks the user to contact support.
		gridItem(0);
		assertTrue(page() instanceof bindphone);
		activity.findViewById(R.id.back).performClick();
		assertTrue(page() instanceof HomePage);
		PersonInfo.getPersonInstance().setPhoneBinder("1");
		gridItem(0);
		assertTrue(page() instanceof HomePage);
		assertEquals("请联系客服解除手机绑定", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thirdItemSwitchesAccountAndFinishes() {
		// Item 2 passes the current token to the switch-account callback and finishes the
		// activity.
		gridItem(2);
		assertEquals("other:t0ken", callbacks.get(0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backOnModifyPasswdShowsHomePageAgain() {
		// Item 1 opens ModifyPasswd; its back control and the back key each return to HomePage
		// without finishing the activity.
		gridItem(1);
		assertTrue(page() instanceof ModifyPasswd);
		activity.findViewById(R.id.back).performClick();
		assertTrue(page() instanceof HomePage);
		gridItem(1);
		// The key reaches ModifyPasswd because setContentView recorded it as the page BaseActivity
		// forwards back presses to.
		back();
		assertTrue(page() instanceof HomePage);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void wrongPasswordEntriesAreRefused() {
		gridItem(1);
		// Each call breaks a single rule, so the toast shows which check fires: empty, under six
		// or over 20 characters in the fields, an old password that differs from oldpass1, or new
		// entries that disagree. A new password equal to the old one gets the same toast as a
		// mismatch.
		assertEquals("密码不能为空", changePassword("", "newpass1", "newpass1"));
		assertEquals("密码不能小于六位", changePassword("old", "newpass1", "newpass1"));
		assertEquals("密码不能大于20位", changePassword("oldpass1oldpass1oldpass1", "newpass1", "newpass1"));
		assertEquals("新密码不能小于六位", changePassword("oldpass1", "new", "newpass1"));
		assertEquals("确认新密码不能大于20位", changePassword("oldpass1", "newpass1", "newpass1newpass1newpass1"));
		assertEquals("旧密码不正确", changePassword("oldpass2", "newpass1", "newpass1"));
		assertEquals("新密码不正确", changePassword("oldpass1", "newpass1", "newpass2"));
		assertEquals("新密码不正确", changePassword("oldpass1", "oldpass1", "oldpass1"));
		// No refusal leaves the page.
		assertTrue(page() instanceof ModifyPasswd);
	}

	@Test
	public void passwordChangeIsSentAndSaved() throws Exception {
		// Seeds the saved-login table so the test can see the stored password rewritten after a
		// successful change.
		SQLiteDatabase db = new YywanDbHelper(activity).getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("yyname", "船长");
		row.put("yypwd", "oldpass1");
		db.insert("yywanlogin", null, row);
		gridItem(1);
		changePassword("oldpass1", "newpass1", "newpass1");
		// The request runs in the background. waitFor idles the main looper until the success
		// toast appears; then the page is HomePage again and the row holds newpass1.
		waitFor(() -> "恭喜您,修改密码成功.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(page() instanceof HomePage);
		Cursor saved = new YywanDbHelper(activity).getReadableDatabase().rawQuery("select yypwd from yywanlogin where yyname = ?", new String[] { "船长" });
		assertTrue(saved.moveToFirst());
		assertEquals("newpass1", saved.getString(0));

		// An empty token makes the local server answer success "1". The page shows the
		// account-or-password error toast and stays on ModifyPasswd.
		ConfigData.persontoken = "";
		gridItem(1);
		// The old password given is newpass1, the one set just before, so the local checks pass
		// and the request is sent.
		changePassword("newpass1", "newpass2", "newpass2");
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(page() instanceof ModifyPasswd);

		// With the servers stopped, the POST fails. The test waits for the latest dialog to close
		// and expects the page to stay; finally restarts the servers for the rest of the class,
		// since they are started only once.
		Servers.stop();
		try {
			changePassword("newpass1", "newpass2", "newpass2");
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertTrue(page() instanceof ModifyPasswd);
		} finally {
			Servers.start();
		}
	}

	@Test
	public void exitDialogAndError() {
		((HomePage) page()).dialogShow(activity);
		// Keeps the home page's exit dialog. Opening ModifyPasswd and its own dialog afterwards
		// must not close it or finish the activity, and its positive button still finishes the
		// activity.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		gridItem(1);
		((ModifyPasswd) page()).dialogShow(activity);
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs pending main-thread work before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// A HomePage built directly forwards onError's code to the game's onError, recorded as an
		// Integer.
		new HomePage(activity).onError(7);
		assertEquals(7, callbacks.get(0));
	}
}

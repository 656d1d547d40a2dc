/*
 * Lets the user change the password. Three fields are checked on the button tap, then a background
 * thread posts the old and new password with the uid, app id and token. A handler on the view's
 * looper turns the reply into a toast. On success the handler writes the new password to the local
 * yywanlogin table and to ConfigData.personpassword, then opens HomePage. The back button and back
 * key also open HomePage. The tap, the thread and the handler share map, userpwd and userName
 * through fields.
 */
package com.dalnerel.member;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.yayawanhorizontal.R;
import com.dalnerel.BaseActivity;
import com.dalnerel.CommonUtils;
import com.dalnerel.ConfigData;
import com.dalnerel.HttpUtils;
import com.dalnerel.JsonUtils;
import com.dalnerel.PersonInfo;
import com.dalnerel.SharePrefer;
import com.dalnerel.Util;
import com.dalnerel.YywanDbHelper;

import java.util.HashMap;

import org.json.JSONException;

/**
 *@ClassName:ModifyPasswd.java
 *@Description: 修改密码
 */
public class ModifyPasswd extends BaseView implements View.OnClickListener {

	private ImageView back;
	private EditText oldpwd, newpwd,renewpwd;
	/**
	 * Filled on each tap and read later by the handler, so the password stored locally is the one
	 * that was sent.
	 */
	String userpwd,reuserpwd;

	public HashMap<String, String> map;
	public PersonInfo personInfo;
	private Button nowbind;

	String userName;
	private CommonUtils commonUtils;
	private SharePrefer shareprefer;
	ProgressDialog progressDialog;

	int screensize = 1;
	private float margin_top = 0;
	YywanDbHelper yyDbHelper = new YywanDbHelper(getActivity());
	/**
	 * Static, so the last old password typed is shared by every instance.
	 */
	public static String olduserpwd;

	/**
	 * msg.what 1 means the server accepted the change. Case 0 (empty reply or an exception) and
	 * case -1 (any other success value) show the same credentials-error toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			if (msg.what == 0) {
				Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				Toast.makeText(activity, "恭喜您,修改密码成功.", Toast.LENGTH_LONG)
						.show();
				// Updates only rows whose yyname equals userName. If no row matches, nothing is
				// stored locally, while ConfigData still receives the new password.
				SQLiteDatabase yywanDb = yyDbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();

				values.put("yyname", userName);
				values.put("yypwd", userpwd);
				ConfigData.personpassword = userpwd;

				yywanDb.update("yywanlogin", values, "yyname = ?",
						new String[] { userName });

				yywanDb.close();
				// Replaces this view with a fresh HomePage, which rereads PersonInfo during setup.
				hpview = new HomePage(getActivity());
				addView(hpview);
			} else if (msg.what == -1) {
				Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
			}
		}
	};

	public ModifyPasswd(BaseActivity context) {
		super(context, R.layout.modifypasswd);
	}

	@Override
	protected void initialComponent(BaseActivity context) {
		oldpwd = (EditText) findViewById(R.id.oldpwd);
		newpwd = (EditText) findViewById(R.id.newpwd);
		renewpwd = (EditText) findViewById(R.id.renewpwd);
		back = (ImageView) findViewById(R.id.back);
		nowbind=(Button)findViewById(R.id.nowbind);
		progressDialog = new ProgressDialog(context);
		
		shareprefer = new SharePrefer(context);
		progressDialog.setMessage("正在登陆...");
		personInfo = PersonInfo.getPersonInstance();
		// Captured once here; the handler uses it as the row key for the local update.
		userName = personInfo.getName();
		

	}

	@Override
	protected void setComponentListener(BaseActivity context) {
		back.setOnClickListener(this);
		nowbind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				olduserpwd = oldpwd.getText().toString();
				userpwd = newpwd.getText().toString();
				reuserpwd=renewpwd.getText().toString();
				// Checks run in order and stop at the first failure. The emptiness tests use the
				// raw text while the length tests trim it, so "  abcd  " passes the empty test but
				// fails the six-character minimum with a trimmed length of 4.
				if (olduserpwd.equals("")) {
					Toast.makeText(activity, "密码不能为空", Toast.LENGTH_LONG).show();

				} else if (userpwd.equals("")) {
					Toast.makeText(activity, "密码不能为空", Toast.LENGTH_LONG).show();

				} else if (oldpwd.getText().toString().trim().length() < 6) {
					Toast.makeText(activity, "密码不能小于六位", Toast.LENGTH_LONG)
							.show();
				} else if (oldpwd.getText().toString().trim().length() > 20) {
					Toast.makeText(activity, "密码不能大于20位", Toast.LENGTH_LONG)
							.show();
				} else if (newpwd.getText().toString().trim().length() < 6) {
					Toast.makeText(activity, "新密码不能小于六位", Toast.LENGTH_LONG)
							.show();
				} else if (newpwd.getText().toString().trim().length() > 20) {
					Toast.makeText(activity, "新密码不能大于20位", Toast.LENGTH_LONG)
							.show();
				}else if(renewpwd.getText().toString().trim().length()<6){
					Toast.makeText(activity, "确认新密码不能小于六位", Toast.LENGTH_LONG)
					.show();
				}else if(renewpwd.getText().toString().trim().length()>20){
					Toast.makeText(activity, "确认新密码不能大于20位", Toast.LENGTH_LONG)
					.show();
				}else if (reuserpwd.equals("")) {
					Toast.makeText(activity, "密码不能为空", Toast.LENGTH_LONG).show();

				}else if(!olduserpwd.equals(ConfigData.personpassword))
				{
					Toast.makeText(activity, "旧密码不正确", Toast.LENGTH_LONG).show();

				}else if(olduserpwd.equals(reuserpwd)){
					Toast.makeText(activity, "新密码不正确", Toast.LENGTH_LONG).show();
					
				}else if(!userpwd.equals(reuserpwd)){
					Toast.makeText(activity, "新密码不正确", Toast.LENGTH_LONG).show();

					
				}else if(olduserpwd.equals(userpwd)){
					Toast.makeText(activity, "新密码不正确", Toast.LENGTH_LONG).show();

				}else {
					progressDialog.show();

					/**
					 * 提交修改密码请求
					 * */

					map = new HashMap<String, String>();
					map.put("oldpassword", olduserpwd);
					map.put("newpassword", userpwd);
					map.put("uid", ConfigData.personid);
					map.put("app_id", Util.getGameId(getContext()));
					map.put("token", ConfigData.persontoken);
					try {

						new Thread(new Runnable() {

							@Override
							public void run() {
								// A fresh Message has what set to 0, so an empty reply or an
								// exception reaches the handler as case 0.
								Message message = new Message();
								try {
									String res = HttpUtils.HttpPost(
											ConfigData.modifypwd_URL, map, 2);
									if (!"".equals(res)) {
										String result = "";
										try {
											// The reply must be JSON with a success field, and the
											// value "0" means the change went through. A
											// JSONException leaves result empty, which is treated
											// as failure (-1).
											result = JsonUtils
													.getObject(res)
													.getString("success");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if ("0".equals(result)) {

											message.what = 1;
											System.out.println("success");
										} else {
											System.out.println("error");

											message.what = -1;

										}
										System.out.println(res);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Sent in every case so the handler always dismisses the progress
								// dialog.
								handler.sendMessage(message);

							}

						})
								.start();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				
			}
		});

	}

	/**
	 * Confirming or cancelling both close the dialog; only the cancel listener runs code of its
	 * own.
	 */
	public void dialogShow(Context context) {
		new AlertDialog.Builder(context)
				.setTitle("退出")
				.setMessage("确定退出吗")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}

						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {

			hpview = new HomePage(getActivity());
			addView(hpview);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns to a fresh HomePage without saving anything, then still passes the
		// event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hpview = new HomePage(getActivity());
			addView(hpview);

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}

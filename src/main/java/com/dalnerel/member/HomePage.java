/*
 * Shows the user centre by filling two text views from the shared PersonInfo record and building a
 * grid whose taps lead to phone binding, password change, or an other-account success report that
 * closes the activity. The back button and the back key build a User from ConfigData and pass it
 * to the main callback. Both callbacks are copied from YayaWan when the view is set up. Each
 * method that uses a callback clears its copy afterwards, so each callback is reached at most once
 * per view.
 */
package com.dalnerel.member;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yayawanhorizontal.R;
import com.dalnerel.BaseActivity;
import com.dalnerel.CommonUtils;
import com.dalnerel.ConfigData;
import com.dalnerel.PersonInfo;
import com.dalnerel.User;
import com.dalnerel.Util;
import com.dalnerel.callback.YayaWan;
import com.dalnerel.callback.YayaWanCallback;
import com.dalnerel.callback.YayaWanOtherAcountCallback;

import java.math.BigInteger;
import java.util.HashMap;

/**
 *@ClassName:HomePage.java
 *@Description: 用户中心
 */
public class HomePage extends BaseView implements View.OnClickListener {

	private ImageView back;
	public HashMap<String, String> map;
	public PersonInfo personInfo;
	private RelativeLayout relativelayout;
	private YayaWanCallback yayaCallback;
	private YayaWanOtherAcountCallback yayawanOtherAcountCallback;
	
	/*
	 * 个人资料
	 * */
	private TextView uservalue;
	private TextView timevalue;
	
	ProgressDialog progressDialog;
	public String res="";
	private CommonUtils commonUtils;
	
	private GridView gridview;
	public static MyGridViewAdapter gridviewAdapter;
	/**
	 * Three entries are passed to the adapter, and the click listener below handles positions 0, 1
	 * and 2.
	 */
	private static int[]images={R.drawable.dianxinxiao,R.drawable.dianxinxiao,R.drawable.dianxinxiao,};
	public static String LIMIT_PAGE_SIZE="10";
	int screensize=1;
	private float margin_top=0;
	/**
	 * Dismisses the progress dialog and maps msg.what to a toast: 0 is a credentials error, 1 is
	 * profile loaded and -1 is a connection error; other values only dismiss. It runs on the
	 * looper of the thread that created this view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			if (msg.what == 0) {
				Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				Toast.makeText(activity,
						"获取个人信息成功.", Toast.LENGTH_LONG).show();
			}else if (msg.what == -1) {
				Toast.makeText(activity, "连接错误",
						Toast.LENGTH_LONG).show();
			}
		}
	};
	public HomePage(BaseActivity context) {
		super(context, R.layout.homepage);
	}

	@Override
	public void initialComponent(BaseActivity context) {
		// The callbacks are copied into fields so that onSuccess, onSuccessOther and onError can
		// null their own copy after one use.
		yayaCallback = YayaWan.yayaCallback;
		yayawanOtherAcountCallback = YayaWan.yayawanOtherAcountCallback;
		gridview=(GridView)findViewById(R.id.gridview);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridviewAdapter=new MyGridViewAdapter(getActivity(), images);
		back = (ImageView) findViewById(R.id.back);
	   
		uservalue=(TextView) findViewById(R.id.uservalue);
		timevalue=(TextView) findViewById(R.id.timevalue);
		gridview.setAdapter(gridviewAdapter);
		progressDialog = new ProgressDialog(getContext());
		personInfo=PersonInfo.getPersonInstance();
		String userName=personInfo.getName();
		// The literal string "null" is treated like a missing value and shown as empty text, the
		// same as a real null.
		if("null".equals(userName)||userName==null){
			userName="";
		}
		String mobile=personInfo.getMobile();
		if("null".equals(mobile)||mobile==null){
		}
		String domainId=personInfo.getiDomainId();
		if("null".equals(domainId)||domainId==null){
			domainId="";
		}
		uservalue.setText(userName);
		timevalue.setText(domainId);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 opens phone binding only when getPhoneBinder returns "0". Any other
				// value, null included, shows a toast asking the user to contact support.
				if(position==0)
				{
					String phoneBinder=personInfo.getPhoneBinder();
					if("0".equals(phoneBinder))
					{
						bdphone=new bindphone(getActivity());
						addView(bdphone);
					}else{
						Toast.makeText(activity, "请联系客服解除手机绑定", Toast.LENGTH_LONG).show();
					}
					
				}else if(position==1){
					mfPasswd=new ModifyPasswd(getActivity());
					
					addView(mfPasswd);
				}else if(position==2){
					// Position 2 reports result code 0 with no data through the other-account
					// callback, then closes the activity.
					onSuccessOther(0,null);
					getActivity().finish();
				}
				
			}
		});
	}

	@Override
	protected void setComponentListener(BaseActivity context) {
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {

			// Leaving by the back button counts as success: the caller gets result code 0 and the
			// current user before the activity closes.
			onSuccess(0,null);
			getActivity().finish();
		}
	}

	public void onError(int code) {
		if (yayaCallback != null) {
			yayaCallback.onError(code);
		}
		// This is cleared even when it was already null, so a later onSuccess call reaches no
		// callback.
		yayaCallback = null;
	}

	
	/**
	 * Builds the user from ConfigData, stores it in Util.user and hands it to the other-account
	 * callback. new BigInteger throws NumberFormatException when personid is not a decimal
	 * integer, and then no callback runs.
	 */
	public void onSuccessOther(int resultCode, Bundle data) {
		User user = new User();
		user.setUserName(ConfigData.personname);
		user.setUid(new BigInteger(ConfigData.personid));
		user.setToken(ConfigData.persontoken);
		Util.user = user;
		if (yayawanOtherAcountCallback != null) {
			yayawanOtherAcountCallback.onSuccess(user, resultCode);
		}
		yayawanOtherAcountCallback = null;
	}
	
	/**
	 * Works like onSuccessOther but reports to the main callback. That callback is shared with
	 * onError, so whichever of the two runs first is the only one the caller hears.
	 */
	public void onSuccess(int resultCode, Bundle data) {

		User user = new User();
		user.setUserName(ConfigData.personname);
		user.setUid(new BigInteger(ConfigData.personid));
		user.setToken(ConfigData.persontoken);
		Util.user = user;
		if (yayaCallback != null) {
			yayaCallback.onSuccess(user, resultCode);
		}

		yayaCallback = null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reports success and finishes the activity, but the event still goes to the
		// superclass, whose return value is passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onSuccess(0,null);
			getActivity().finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	public void dialogShow(Context context) {
		// The positive button finishes the activity without calling any callback, and the negative
		// one only dismisses the dialog.
		new AlertDialog.Builder(context)
				.setTitle("退出个人中心")
				.setMessage("确定退出吗")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定",
	 new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
						getActivity().finish();
						}

					}).setNegativeButton("取消",
	 new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						}
					}).create().show();
	}
	
			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				super.onConfigurationChanged(newConfig);
	     }
}

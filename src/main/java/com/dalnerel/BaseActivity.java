/*
 * Hosts one user-centre page at a time: onCreate shows a HomePage, setContentView remembers
 * whichever view was set last, and a back key press is passed to that view's onKeyDown.
 */
package com.dalnerel;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dalnerel.member.HomePage;

/**
 * 用户中心的页面所在的Activity，返回键交给当前页面处理
 */
public class BaseActivity extends Activity {
	private View page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new HomePage(this));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		page = view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			page.onKeyDown(keyCode, event);
			// Consuming the key keeps the activity's own back handling from running, so whether
			// the activity leaves is up to the page.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

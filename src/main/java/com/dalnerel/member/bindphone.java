/*
 * Phone-binding page: initialComponent does nothing, and a click on the back control builds a new
 * HomePage and makes it the activity's content.
 */
package com.dalnerel.member;

import android.view.View;

import com.example.yayawanhorizontal.R;
import com.dalnerel.BaseActivity;

/**
 *@ClassName:bindphone.java
 *@Description: 绑定手机
 */
public class bindphone extends BaseView implements View.OnClickListener {

	public bindphone(BaseActivity context) {
		super(context, R.layout.bindphone);
	}

	@Override
	protected void initialComponent(BaseActivity context) {
	}

	@Override
	protected void setComponentListener(BaseActivity context) {
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// onClick does not check v, so any view given this listener would also go home.
		hpview = new HomePage(getActivity());
		addView(hpview);
	}
}

/*
 * Pages replace one another through addView, which swaps the activity's whole content for the
 * given page.
 */
package com.dalnerel.member;

import android.view.View;
import android.widget.FrameLayout;

import com.dalnerel.BaseActivity;

/**
 * 用户中心页面的基类：加载布局，初始化控件并设置监听
 */
public abstract class BaseView extends FrameLayout {
	protected BaseActivity activity;
	protected HomePage hpview;
	protected bindphone bdphone;
	protected ModifyPasswd mfPasswd;

	public BaseView(BaseActivity context, int layoutId) {
		super(context);
		activity = context;
		inflate(context, layoutId, this);
		// The order matters: views are found before listeners are set. Both hooks run inside this
		// superclass constructor, so a subclass's field initialisers have not run yet when they
		// are called.
		initialComponent(context);
		setComponentListener(context);
	}

	protected abstract void initialComponent(BaseActivity context);

	protected abstract void setComponentListener(BaseActivity context);

	public BaseActivity getActivity() {
		return activity;
	}

	/**
	 * 打开另一个页面，取代当前页面显示
	 */
	@Override
	public void addView(View page) {
		// Only the one-argument addView is redirected. BaseActivity records the page passed here
		// as the one that receives back presses.
		activity.setContentView(page);
	}
}

/*
 * Registers each activity with BaseActivityManager from onCreate until onDestroy. Each resume
 * stores the instance in the static currentActivity, so the most recently resumed one can be
 * reached statically.
 */
package com.belsaren.youngutil;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class BaseActivity extends Activity{

	public static BaseActivity currentActivity= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivityManager.getInstance().add(this);
	}

	/**
	 * Casts to whatever view type the caller assigns the result to; a wrong type fails with
	 * ClassCastException at that assignment.
	 */
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}

	protected void initViews() {}

	protected void initData() {}

	protected void initListeners() {}

	@Override
	protected void onResume() {
		this.obtainActive(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseActivityManager.getInstance().remove(this);
	}

	public static void obtainActive(BaseActivity bActivity) {
		currentActivity= bActivity;
	}
}

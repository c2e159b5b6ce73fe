/*
 * FragmentActivity base that adds a generic findView cast helper and empty init hooks for
 * subclasses to override.
 */
package com.belsaren.youngutil;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseFragmentActivity extends FragmentActivity {
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	public void initView() {
	}

	public void initData() {
	}

	public void initListener() {
	}
}

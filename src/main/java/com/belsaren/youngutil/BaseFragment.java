/*
 * Fragment base with empty init hooks for subclasses to override.
 */
package com.belsaren.youngutil;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	public void initView(int savedState) {
	}

	public void initData() {
	}

	public void initListener() {
	}
	
}

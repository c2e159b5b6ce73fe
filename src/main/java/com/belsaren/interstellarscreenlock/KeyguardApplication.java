package com.belsaren.interstellarscreenlock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belsaren.youngutil.BaseApplication;

public class KeyguardApplication extends BaseApplication {

	public static Context getAppContext() {
		return instance;
	}

	/**
	 * A handler on the main looper, for posting view work from other threads.
	 */
	public static Handler getHandler() {
		return new Handler(Looper.getMainLooper());
	}
}

package com.belsaren.youngutil;

import android.app.Application;
import android.content.res.Resources;

/**
 * Keeps the running application so that static code such as Constants can reach its resources.
 */
public class BaseApplication extends Application {

	protected static BaseApplication instance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Resources getAppResources() {
		return instance.getResources();
	}
}

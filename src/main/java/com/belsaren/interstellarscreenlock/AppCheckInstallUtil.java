/*
 * Builds a fixed list of four recommended apps and keeps only those whose package the
 * PackageManager cannot find, preserving the array order. Both public getters return the same
 * freshly filtered list.
 */
package com.belsaren.interstellarscreenlock;

import android.content.Context;
import android.content.pm.PackageManager;

import com.belsaren.youngutil.Constants;
import com.belsaren.youngutil.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The developer's other apps to recommend, less those already installed.
 */
public class AppCheckInstallUtil {

	public static List<AppInfo> getExitRecommendApps(Context context) {
		return getRecommendApps(context);
	}

	public static List<AppInfo> getViewpagerRecommendApps(Context context) {
		return getRecommendApps(context);
	}

	private static List<AppInfo> getRecommendApps(Context context) {
		AppInfo[] apps = {
				new AppInfo(R.drawable.icon_app_led, Constants.DESC_RUN_LED, Constants.PKG_RUN_LED, Constants.NAME_RUN_LED),
				new AppInfo(R.drawable.icon_app_fingerprint, Constants.DESC_RUN_FINGERPRINT, Constants.PKG_RUN_FINGERPRINT, Constants.NAME_RUN_FINGERPRINT),
				new AppInfo(R.drawable.icon_app_iphone, Constants.DESC_RUN_IPHONE, Constants.PKG_RUN_IPHONE, Constants.NAME_RUN_IPHONE),
				new AppInfo(R.drawable.icon_app_fireworks, Constants.DESC_RUN_FIREWORKS_LWP, Constants.PKG_RUN_FIREWORKS_LWP, Constants.NAME_RUN_FIREWORKS_LWP) };
		List<AppInfo> notInstalled = new ArrayList<AppInfo>();
		PackageManager packageManager = context.getPackageManager();
		for (AppInfo app : apps) {
			try {
				// Only the exception matters here: getPackageInfo throws NameNotFoundException for
				// a package that isn't installed, and a normal return means the app is present and
				// is skipped.
				packageManager.getPackageInfo(app.pkg, 0);
			} catch (PackageManager.NameNotFoundException e) {
				notInstalled.add(app);
			}
		}
		// If only the LED app is installed, the result holds the fingerprint, iPhone and fireworks
		// entries, in that order.
		return notInstalled;
	}
}

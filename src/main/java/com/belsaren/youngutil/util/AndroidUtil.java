package com.belsaren.youngutil.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AndroidUtil {

	/**
	 * Opens the store page of the package.
	 */
	public static void linkToApp(Activity activity, String pkg) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
	}

	/**
	 * Opens the store page of the calling app.
	 */
	public static void linkToApp(Activity activity) {
		linkToApp(activity, activity.getPackageName());
	}

	/**
	 * Opens the store's list of the publisher's apps.
	 */
	public static void linkToSelfApps(Activity activity, String publisherName) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisherName)));
	}

	public static void startSysShare(Activity activity, String title, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}

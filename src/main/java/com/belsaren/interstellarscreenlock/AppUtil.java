package com.belsaren.interstellarscreenlock;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import com.belsaren.interstellarscreenlock.livewallpaper.LiveWallpaperService;
import com.belsaren.youngutil.util.DateUtil;

public class AppUtil {

	/**
	 * The built-in wallpapers, indexed by the stored wallpaper index.
	 */
	public static final int[] BG_RES = { R.drawable.wallpaper_1, R.drawable.wallpaper_2,
			R.drawable.wallpaper_3, R.drawable.wallpaper_4, R.drawable.wallpaper_5,
			R.drawable.wallpaper_6, R.drawable.wallpaper_7, R.drawable.wallpaper_8 };

	private static ToneGenerator toneGenerator;

	/**
	 * Opens the system chooser on this app's live wallpaper. A missing chooser throws to the
	 * caller.
	 */
	public static void gotoSetLiveWallpaper(Activity activity) {
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
				new ComponentName(activity, LiveWallpaperService.class));
		activity.startActivity(intent);
	}

	/**
	 * Vibrates only while the unlock vibrate setting is on.
	 */
	public static void playVibrate(Context context, long milliseconds) {
		if (SharedPrefManager.getInstance().getUnlockVibrateState()) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(milliseconds);
		}
	}

	/**
	 * Plays a short beep only while the unlock sound setting is on.
	 */
	public static void playUnlockSound(Context context) {
		if (SharedPrefManager.getInstance().getUnlockSoundState()) {
			if (toneGenerator == null) {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME / 2);
			}
			toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 150);
		}
	}

	/**
	 * "h:mm" or "HH:mm" as the time format setting says.
	 */
	public static String getCurrentTime() {
		String format = "HH:mm";
		if (SharedPrefManager.getInstance().getTimeFormat() == SharedPrefManager.TIME_FORMAT_12) {
			format = "h:mm";
		}
		return DateUtil.longToStr(System.currentTimeMillis(), format);
	}

	public static String getCurrentDate() {
		return DateUtil.longToStr(System.currentTimeMillis(), "MMMM d");
	}

	public static String getCurrentWeek() {
		return DateUtil.longToStr(System.currentTimeMillis(), "EEEE");
	}
}

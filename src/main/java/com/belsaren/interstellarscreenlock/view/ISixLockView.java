/*
 * Builds its child views from the layout in the constructor, keeps the clock current through a
 * time broadcast receiver and onResume, and sends a full slide to slideToEnd. slideToEnd checks
 * for a stored passcode before a stored pattern, so the passcode wins when both are set. Both
 * input listeners read the stored value at each entry; they return 1 after unlocking, or 0 after
 * the wrong-entry animation. The lifecycle methods pass on to the wallpaper and tips views, and
 * onDestroy also unregisters the receiver, so it must run once for each constructed view.
 */
package com.belsaren.interstellarscreenlock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belsaren.interstellarscreenlock.AppUtil;
import com.belsaren.interstellarscreenlock.R;
import com.belsaren.interstellarscreenlock.SharedPrefManager;

/**
 * One-page lock screen: wallpaper, clock and a slide bar. Sliding to the end unlocks, or first
 * shows the passcode or pattern page when one is stored.
 */
public class ISixLockView extends ILockView {

	WallpaperImageView wallpaperIv;
	TextView tvTime;
	TextView tvDate;
	ISixSlideTextView slideTips;
	SeekBar slideBar;
	ISevenPageCode pageCode;
	ISevenPagePattern pagePattern;

	private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initTime();
		}
	};

	public ISixLockView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.ui_layout_isix_lock_view, this);
		wallpaperIv = (WallpaperImageView) findViewById(R.id.wallpaper_preview);
		tvTime = (TextView) findViewById(R.id.isix_time);
		tvDate = (TextView) findViewById(R.id.isix_date);
		slideTips = (ISixSlideTextView) findViewById(R.id.isix_slide_tips);
		slideBar = (SeekBar) findViewById(R.id.isix_slide_bar);
		pageCode = (ISevenPageCode) findViewById(R.id.isix_page_code);
		pagePattern = (ISevenPagePattern) findViewById(R.id.isix_page_pattern);
		pageCode.setBtnGone();
		pagePattern.setBtnGone();
		initTime();
		// Unregistered in onDestroy.
		getContext().registerReceiver(timeReceiver, ISevenPageSlide.timeChangedFilter());

		slideBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Example: with a max of 100 and progress 40, the alpha is 255 - 10200 / 100 = 153,
			// and it reaches 0 at the max.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The tips fade out as the thumb moves right.
				slideTips.setTextAlpha(255 - progress * 255 / seekBar.getMax());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only a slide all the way to the max counts. Any release then resets the bar to
				// 0, so the thumb snaps back even after an unlock.
				if (seekBar.getProgress() == seekBar.getMax()) {
					slideToEnd();
				}
				seekBar.setProgress(0);
			}
		});

		pageCode.setPasscodeInputListener(new ISevenPageCode.PasscodeInputListener() {
			@Override
			public int passcodeInput(String code) {
				// The stored passcode is read on every entry, so a change takes effect without
				// rebuilding the view. When nothing is stored, equals with null is false and every
				// entry is rejected.
				if (code.equals(SharedPrefManager.getInstance().getPasscode())) {
					unlock();
					return 1;
				}
				pageCode.startInputWrongAnimate();
				// The pad is cleared after the wrong-entry animation starts, so the next attempt
				// begins empty.
				pageCode.clearAllPasscode();
				return 0;
			}
		});
		pagePattern.setPatternDrawListener(new ISevenPagePattern.PatternDrawListener() {
			@Override
			public int passcodeInput(String pattern) {
				// This check works the same way as the passcode check, against the stored pattern
				// string.
				if (pattern.equals(SharedPrefManager.getInstance().getPattern())) {
					unlock();
					return 1;
				}
				pagePattern.startDrawWrongAnimate();
				pagePattern.clearAllPasscode();
				return 0;
			}
		});
	}

	private void initTime() {
		tvTime.setText(AppUtil.getCurrentTime());
		// The date and weekday are joined with a single space.
		tvDate.setText(AppUtil.getCurrentDate() + " " + AppUtil.getCurrentWeek());
	}

	private void slideToEnd() {
		// With neither secret stored, a full slide unlocks straight away.
		if (SharedPrefManager.getInstance().getPasscode() != null) {
			pageCode.setVisibility(VISIBLE);
		} else if (SharedPrefManager.getInstance().getPattern() != null) {
			pagePattern.setVisibility(VISIBLE);
		} else {
			unlock();
		}
	}

	@Override
	public void onResume() {
		// The clock is refreshed as soon as the view is shown again, before the next time
		// broadcast arrives.
		initTime();
		wallpaperIv.onResume();
		slideTips.onResume();
	}

	@Override
	public void onStop() {
		wallpaperIv.onStop();
		slideTips.onStop();
	}

	@Override
	public void onDestroy() {
		// The receiver was registered in the constructor. A second onDestroy would try to
		// unregister it twice.
		getContext().unregisterReceiver(timeReceiver);
		slideTips.onDestroy();
		wallpaperIv.onDestroy();
	}
}

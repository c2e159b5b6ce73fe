/*
 * Shows the current time, date and weekday on a lock page in the font2.ttf asset font, with the
 * text taken from AppUtil. The constructor inflates the layout, fills the three labels and
 * registers a broadcast receiver. Every time-related broadcast then re-runs initTime, so the
 * labels follow the clock and settings changes without polling. The receiver stays registered
 * until onDestroy, which the owner must call once for each constructed page; onResume and onStop
 * do nothing.
 */
package com.belsaren.interstellarscreenlock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsaren.interstellarscreenlock.AppUtil;
import com.belsaren.interstellarscreenlock.R;
import com.belsaren.youngutil.view.IViewLife;

import java.util.Calendar;

public class ISevenPageSlide extends RelativeLayout implements IViewLife{
	private TextView tvTime;
	private TextView tvDate;
	private TextView tvWeek;

	private ISevenLockView lockView;

	private ViewPager viewPager;
	public ISevenPageSlide(Context context, ISevenLockView lockView) {
		super(context);
		this.lockView = lockView;
		LayoutInflater.from(context).inflate(R.layout.ui_layout_iseven_page_slide, this);
		initView();
		initTime();
		initBroadcastReceiver();
	}

	private void initView() {
		tvTime = (TextView) findViewById(R.id.keyguard_time);
		tvDate = (TextView) findViewById(R.id.keyguard_date);
		tvWeek = (TextView) findViewById(R.id.keyguard_week);
		initFont(tvTime);
		initFont(tvDate);
		initFont(tvWeek);
	}

	private void initTime() {
		String time = AppUtil.getCurrentTime();
		String day = AppUtil.getCurrentDate();
		String week = AppUtil.getCurrentWeek();
		tvTime.setText(time);
		tvDate.setText(day);
		tvWeek.setText(week);
	}
	
	Calendar mCalendar;
	/**
	 * Each matching broadcast refreshes all three labels. A timezone change also replaces
	 * mCalendar with a new instance, and the locale branch adds nothing beyond the refresh.
	 */
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				mCalendar = Calendar.getInstance();
			} else if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
			}
			initTime();
		}
	};

	/** The broadcasts on which a lock clock refreshes its time and date. */
	static IntentFilter timeChangedFilter() {
		IntentFilter filter = new IntentFilter();
		// ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered at
		// runtime, which is why the receiver is registered in code instead of being declared
		// statically.
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		return filter;
	}

	private void initBroadcastReceiver() {
		IntentFilter filter = timeChangedFilter();
		// This registration pairs with unregisterReceiver in onDestroy. Unregistering a receiver
		// that is not registered throws IllegalArgumentException, so onDestroy must run once and
		// only after this step.
		getContext().registerReceiver(mIntentReceiver, filter);
	}

	private void initFont(TextView tv) {
		// A new Typeface is created from the asset on every call, so each of the three labels
		// loads the font separately.
		Typeface mFaceTime = Typeface.createFromAsset(getResources().getAssets(), "font2.ttf");
		tv.setTypeface(mFaceTime);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onDestroy() {
		getContext().unregisterReceiver(mIntentReceiver);
	}

}

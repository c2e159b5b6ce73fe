/*
 * Shows a row of app adverts that page by themselves, with a dot row marking the current page.
 * init stores the list, installs AdAdapter and, for two or more ads, starts a Handler loop that
 * moves one page forward every 5000 ms (first step after 6000 ms). When the user swipes,
 * onPageSelected syncs currAdIndex and redraws the dots, so the loop continues from that page.
 * onDestroy removes the pending message and ends the loop.
 */
package com.belsaren.youngutil.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belsaren.youngutil.R;
import com.belsaren.youngutil.bean.AppInfo;
import com.belsaren.youngutil.util.AndroidUtil;
import com.belsaren.youngutil.util.LogPrint;

import java.util.HashMap;
import java.util.List;

public class AdViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener {

	Activity activity;
	/**
	 * Index of the page on screen. The handler advances it, and onPageSelected overwrites it.
	 */
	int currAdIndex = 0;
	int totalAdCount = 0;
	ViewPager viewPager = null;
	LinearLayout adIndexLayout = null;
	List<AppInfo> appInfos = null;
	/**
	 * Each message moves one page forward and wraps at totalAdCount: with 3 ads, index 2 becomes 3
	 * and then 0. It then queues the next message, so a single message keeps the loop alive until
	 * onDestroy.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			LogPrint.debug("handleMessage");
			currAdIndex++;
			if (currAdIndex >= totalAdCount) {
				currAdIndex = 0;
			}
			viewPager.setCurrentItem(currAdIndex);
			handler.sendEmptyMessageDelayed(0, 5000);
		}
	};

	public AdViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ui_layout_ad_viewpager, this);
		viewPager = (ViewPager) findViewById(R.id.ad_viewpager);
		adIndexLayout = (LinearLayout) findViewById(R.id.ad_viewpager_index);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * A null or empty list leaves the pager without an adapter. With exactly one ad, no dots are
	 * drawn and the page never moves.
	 */
	public void init(Activity activity, List<AppInfo> appInfos) {
		this.activity = activity;
		this.appInfos = appInfos;
		if (appInfos != null && appInfos.size() > 0) {
			totalAdCount = appInfos.size();
			AdAdapter adAdapter = new AdAdapter();
			viewPager.setAdapter(adAdapter);
			if (appInfos.size() > 1) {
				handler.sendEmptyMessageDelayed(0, 6000);
				setIndex(0);
			}
		}
	}

	/**
	 * Removes the pending message (what 0), which stops the repost chain in handleMessage.
	 */
	public void onDestroy() {
		handler.removeMessages(0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currAdIndex = position;
		setIndex(position);
	}

	/**
	 * Rebuilds the whole dot row on every call: one ImageView per ad, white at index and dark
	 * elsewhere, each with a 10 px right margin. It reads appInfos, so init must have stored a
	 * list first.
	 */
	private void setIndex(int index) {
		adIndexLayout.removeAllViews();
		for(int i=0; i<appInfos.size(); i++) {
			ImageView iv = new ImageView(getContext());
			if(i == index) {
				iv.setImageResource(R.drawable.icon_white_dot);
			} else {
				iv.setImageResource(R.drawable.icon_dark_dot);
			}
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.rightMargin = 10;
			adIndexLayout.addView(iv, llp);
		}
	}

	/**
	 * Caches one ImageView per position in imgAd. destroyItem only detaches it from the pager, and
	 * instantiateItem reattaches the cached view, so each page's image and click listener are
	 * built once.
	 */
	class AdAdapter extends PagerAdapter {

		private HashMap<Integer, ImageView> imgAd = new HashMap<Integer, ImageView>();

		@Override
		public int getCount() {
			return appInfos == null ? 0 : appInfos.size();
		}

		@Override
		public boolean isViewFromObject(View v1, Object v2) {
			return v1 == v2;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView(imgAd.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			ImageView iv = imgAd.get(position);
			final AppInfo appInfo = appInfos.get(position);
			if (iv == null) {
				iv = new ImageView(getContext());
				iv.setImageResource(appInfo.iconId);
				// 设置Page项的宽高
				iv.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				imgAd.put(position, iv);
				// A tap passes this ad's package name and the activity given to init to
				// AndroidUtil.linkToApp.
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AndroidUtil.linkToApp(activity, appInfo.pkg);
					}
				});
			}
			view.addView(iv);
			return iv;
		}
	}
}

/*
 * Main menu screen. It loads an interstitial ad that shows as soon as it loads, builds hidden rate
 * and exit overlays, fills a recommended-app pager, wires the menu items, and starts
 * KeyguardService each time it is created. The back key closes an open overlay first and otherwise
 * opens the exit dialog, so leaving normally goes through the dialog's Exit button. hasShowAd, set
 * when the ad opens, decides whether opening the wallpaper settings also closes this screen.
 */
package com.belsaren.interstellarscreenlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belsaren.youngutil.bean.AppInfo;
import com.belsaren.youngutil.util.AndroidUtil;
import com.belsaren.youngutil.util.LogPrint;
import com.belsaren.youngutil.util.MethodInvoke;
import com.belsaren.youngutil.view.AdViewPager;
import com.belsaren.youngutil.view.ExitDialog;
import com.belsaren.youngutil.view.RateView;

import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {

	AdViewPager adViewPager;
	ExitDialog exitDialog;
	RateView rateView;
	InterstitialAd mAd;

	/**
	 * Set once the interstitial has opened; read by the wallpaper item and showAd.
	 */
	boolean hasShowAd = false;
	/**
	 * Set once the interstitial has loaded.
	 */
	boolean hasLoaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Loading starts before the layout is set; the listener shows the ad when it arrives.
		initAd();
		setContentView(R.layout.activity_main);
		initView();
		initData();
		initListener();

		startKeyguardService();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	

	@Override
	public void onBackPressed() {
		// If either overlay is null or fails, the catch falls back to the default back action,
		// which closes the activity.
		try {
			if (rateView.getVisibility() == View.VISIBLE) {
				rateView.setVisibility(View.GONE);
			} else if (exitDialog.getVisibility() == View.VISIBLE) {
				exitDialog.setVisibility(View.GONE);
			} else {
				exitDialog.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			super.onBackPressed();
		}
	}

	private void initAd() {
		mAd = new InterstitialAd(this);
		mAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				LogPrint.debug("onAdLoaded");
				// Showing right after loading means showAd only acts on an ad that loaded but
				// never opened.
				if (mAd.isLoaded()) {
					hasLoaded = true;
					mAd.show();
				}
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				hasShowAd = true;
			}
		});
		mAd.loadAd(new AdRequest.Builder().build());
	}

	private void initView() {
		adViewPager = (AdViewPager) findViewById(R.id.ad_imageview);
		rateView = new RateView(this, null);
		rateView.attachToRoot(this);
		rateView.setVisibility(View.GONE);
		exitDialog = new ExitDialog(this, null);
		exitDialog.attachToRoot(this);
		exitDialog.setVisibility(View.GONE);

		// Tapping a listed app passes its package to AndroidUtil.linkToApp; a null app is ignored.
		List<AppInfo> appInfos = AppCheckInstallUtil
				.getExitRecommendApps(getApplicationContext());
		exitDialog.initData(appInfos, new MethodInvoke.Func1<AppInfo, Void>() {
			@Override
			public Void invoke(AppInfo app) {
				if (app != null) {
					AndroidUtil.linkToApp(MainActivity.this, app.pkg);
				}
				return null;
			}
		}, new MethodInvoke.Func1<Integer, Void>() {
			@Override
			public Void invoke(Integer button) {
				// Exit closes the activity and More opens the developer's app list; Cancel does
				// nothing.
				if (button == ExitDialog.BTN_EXIT) {
					finish();
				} else if (button == ExitDialog.BTN_MORE) {
					AndroidUtil.linkToSelfApps(MainActivity.this, "sampledev");
				}
				return null;
			}
		});
	}
	
	private void initData() {
		// The first launch only clears the flag; later launches show the rate view after 500 ms
		// until the user has rated.
		if (SharedPrefManager.getInstance().isFirstTime()) {
			SharedPrefManager.getInstance().setFirstTime(false);
		} else {
			if (!SharedPrefManager.getInstance().getRateStatus()) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						hasShowDialog = true;
						showRateView(false);
					}
				}, 500);
			}
		}
		
		List<AppInfo> appInfos = AppCheckInstallUtil.getViewpagerRecommendApps(getApplicationContext());
		if(appInfos != null && appInfos.size() > 0){
			int viewWidth =  getResources().getDisplayMetrics().widthPixels;
			// The banner keeps a 12:5 shape: for a 1080-pixel wide screen, 1080 * 5 / 12 gives 450
			// pixels of height.
			int viewHeight = viewWidth * 5 / 12;
			
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) adViewPager.getLayoutParams();
			llp.height = viewHeight;
			adViewPager.init(this, appInfos);
			adViewPager.setVisibility(View.VISIBLE);
		}else{
			adViewPager.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		findViewById(R.id.item_lock_preview).setOnClickListener(this);
		findViewById(R.id.item_setting).setOnClickListener(this);
		findViewById(R.id.item_set_phone_wallpaper).setOnClickListener(this);
		findViewById(R.id.item_share).setOnClickListener(this);
		findViewById(R.id.item_rate).setOnClickListener(this);
		findViewById(R.id.item_more_app).setOnClickListener(this);
	}
	
	private void startKeyguardService(){
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), KeyguardService.class);
		// The intent carries no action, so onStartCommand starts the service without locking or
		// changing the keyguard.
		startService(intent);
	}

	@Override
	public void onClick(View v) {
		if (R.id.item_lock_preview == v.getId()) {
			gotoActivity(PreviewActivity.class);
		} else if (v.getId() == R.id.item_setting) {
			gotoActivity(SettingActivity.class);
		} else if (v.getId() == R.id.item_set_phone_wallpaper) {
			try{
				AppUtil.gotoSetLiveWallpaper(this);
				// This screen closes only after the interstitial has opened.
				if(hasShowAd){
					finish();
				}
			}catch(Exception e){
				// Reached when the live wallpaper settings can't be opened; the dialog tells the
				// user the manual path.
				e.printStackTrace();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Open setting failed, you can set wallpaper like this:\r\n"
						+ "Home -> Menu -> Wallpaper -> Live Wallpaper -> OS8-Interstellar Lock");
				builder.setPositiveButton("OK", null);
				builder.setTitle("Alert!");
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.show();
			}
		}else if(v.getId() == R.id.item_share){
			String shareTitle = getResources().getString(R.string.str_share_title);
			// The package name is appended so the shared text names this app.
			String shareContent = getResources().getString(R.string.str_share_content) 
					+ getPackageName();
			AndroidUtil.startSysShare(this, shareTitle, shareContent);
		}else if(v.getId() == R.id.item_rate){
			// Rating is recorded before the link opens, so the automatic rate prompt stops
			// showing.
			SharedPrefManager.getInstance().setRateStatus();
			AndroidUtil.linkToApp(this);
		}else if(v.getId() == R.id.item_more_app){
			AndroidUtil.linkToSelfApps(this, "sampledev");
		}
	}
	
	private void gotoActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), cls);
		startActivity(intent);
	}
	
	boolean hasShowDialog = false;
	private Handler handler = new Handler();
	
	/**
	 * Both buttons hide the view; the first also records rating and opens the app page. needFinish
	 * closes the screen afterwards, and initData passes false.
	 */
	private void showRateView(final boolean needFinish) {
		rateView.setVisibility(View.VISIBLE);
		rateView.setOnButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rateView.setVisibility(View.GONE);
				SharedPrefManager.getInstance().setRateStatus();
				AndroidUtil.linkToApp(MainActivity.this);
				if(needFinish){
					finish();
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rateView.setVisibility(View.GONE);
				if(needFinish){
					finish();
				}
			}
		});
	}
	
	/**
	 * Shows the ad only if it loaded and has not been opened yet.
	 */
	public void showAd(){
		if(hasLoaded && !hasShowAd){
			mAd.show();
		}
	}
	
	@Override
	public void finish() {
		// Every finish, Exit included, plays the slide-left transition.
		super.finish();

		int enter = R.anim.pull_left_in_anim;
		int exit = R.anim.pull_left_out_anim;
		this.overridePendingTransition(enter, exit);
	}

}

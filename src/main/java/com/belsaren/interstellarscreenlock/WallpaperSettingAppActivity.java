/*
 * Shows the built-in wallpapers from AppUtil.BG_RES as a horizontal strip of thumbnails with a
 * large preview, and saves the tapped one as the selected index. The intent extra wallpaper_type
 * picks which stored index is read and written: 1, the default, for the lock screen, and any other
 * value for the phone wallpaper. onCreate builds the strip first and then applies the saved index
 * through setWallpaper. setWallpaper walks the strip's children to move the check mark and updates
 * the preview. onResume scrolls the strip so the selection is in view, and the preview view is
 * passed resume and stop.
 */
package com.belsaren.interstellarscreenlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belsaren.interstellarscreenlock.livewallpaper.LiveWallpaperService;
import com.belsaren.interstellarscreenlock.view.WallpaperImageView;
import com.belsaren.youngutil.util.BitmapUtil;
import com.belsaren.youngutil.util.UnitConverter;
import com.belsaren.youngutil.view.CommonPopupWindow;

/**
 * @ClassName: WallpaperSettingAppActivity
 * @Description: 应用壁纸设置界面
 */
public class WallpaperSettingAppActivity extends Activity {
	
	/**
	 * The children of gallery are PicItem views in the same order as AppUtil.BG_RES, so a child's
	 * position equals its wallpaper index.
	 */
	WallpaperImageView wallpaperIv;
	LinearLayout gallery;
	HorizontalScrollView scrollView;
	CommonPopupWindow popupWindow;
	
	/**
	 * 1: 锁屏壁纸, 其他: 手机壁纸
	 */
	int wallpaperType = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper_setting_app);
		
		wallpaperType = getIntent().getIntExtra("wallpaper_type", 1);
		wallpaperIv = (WallpaperImageView) findViewById(R.id.wallpaper_preview);
		gallery = (LinearLayout) findViewById(R.id.wallpaper_gallery);
		scrollView = (HorizontalScrollView) findViewById(R.id.wallpaper_scrollview);

		// 初始化壁纸
	    initGallery();
	    // initGallery has to run first, because setWallpaper finds the selected item among the
	    // children of gallery and would find none in an empty strip.
	    int index;
	    if (wallpaperType == 1){
	    	index = SharedPrefManager.getInstance().getLockWallpaperAppIndex();
	    }else {
	    	index = SharedPrefManager.getInstance().getPhoneWallpaperAppIndex();
		}
	    setWallpaper(index);
	    
	    popupWindow = new CommonPopupWindow(this);
	    
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 画廊滚到当前位置
		scrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						int picWidth = (int) UnitConverter.applyDimension(getApplicationContext(), 
								TypedValue.COMPLEX_UNIT_DIP, 90f); 
						int index;
					    if (wallpaperType == 1){
					    	index = SharedPrefManager.getInstance().getLockWallpaperAppIndex();
					    }else {
					    	index = SharedPrefManager.getInstance().getPhoneWallpaperAppIndex();
						}
					    // Each slot is 90 dp wide, so the offsets are multiples of that width.
					    // Example with 10 wallpapers: index 8 is above 7 and scrolls by 8 widths.
					    // Index 5 scrolls by 4 widths, leaving one item visible before it. Indexes
					    // 0 to 2 leave the strip where it is.
					    if (index > AppUtil.BG_RES.length - 3)
							scrollView.scrollTo(picWidth * index, 0);
						else if (index > 2)
							scrollView.scrollTo((index - 1) * picWidth, 0);
					}
		}, 200);
		wallpaperIv.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		wallpaperIv.onStop();
	}

	/**
	 * 设置当前选择壁纸效果
	 */
	private void setWallpaper(int index){
	    // The index is saved before the loop. An index outside the strip is still stored, but no
	    // child matches it, so nothing is checked, the preview does not change and no broadcast is
	    // sent.
	    if (wallpaperType == 1){
	    	SharedPrefManager.getInstance().setLockWallpaperAppIndex(index);
	    }else {
	    	SharedPrefManager.getInstance().setPhoneWallpaperAppIndex(index);
		}

		int bottomMargin = (int) UnitConverter.applyDimension(getApplicationContext(), 
				TypedValue.COMPLEX_UNIT_DIP, 15f);
	    
		// Only the matching child shows its selection mark and gets a 15 dp bottom margin. Every
		// other child is reset, which clears the previous selection.
		for (int i = 0; i < gallery.getChildCount(); i ++) {
			if(i == index){ // 设置当前选中壁纸
				PicItem item = (PicItem)gallery.getChildAt(i);
				item.setChecked(true);

				if(index >= AppUtil.BG_RES.length)
					index = AppUtil.BG_RES.length - 1;
				else if(index < 0)
					index = 0;
				wallpaperIv.setWallpaper(index);
				// Every applied selection notifies the live wallpaper service, including the one
				// made from onCreate.
				sendBroadcast(new Intent(LiveWallpaperService.ACTION_UPDATE_LIVE_WALLPAPER));
				
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) item.getLayoutParams();
				llp.bottomMargin = bottomMargin;
			}else{
				PicItem item = (PicItem)gallery.getChildAt(i);
				item.setChecked(false);
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) item.getLayoutParams();
				llp.bottomMargin = 0;
			}
		}
	}
	
	/**
	 * 初始化应用自带壁纸
	 */
	private void initGallery() {

		int picWidth = (int) UnitConverter.applyDimension(getApplicationContext(), 
				TypedValue.COMPLEX_UNIT_DIP, 90f);
		int picHeight = (int) UnitConverter.applyDimension(getApplicationContext(), 
				TypedValue.COMPLEX_UNIT_DIP, 80f);
		for (int i = 0; i < AppUtil.BG_RES.length; i++) {
			final int pos = i;
			PicItem picItem = new PicItem(getApplicationContext());
			picItem.setImageResource(AppUtil.BG_RES[i]);
			picItem.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					setWallpaper(pos);
				}
			});
			
			// Slots are 90 dp by 80 dp, which matches the 90 dp step that onResume uses for
			// scrolling.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					picWidth, picHeight);
			gallery.addView(picItem, llp);
		}
	}
	
	/**
	 * Stacks a thumbnail and a selection overlay, both centered horizontally and filling the
	 * height, inside 10 dp of padding on the left and right.
	 */
	class PicItem extends RelativeLayout {
		ImageView picIv;
		ImageView selTagIv;
		public PicItem(Context context) {
			super(context);

			int picWidth = (int) UnitConverter.applyDimension(getApplicationContext(), 
					TypedValue.COMPLEX_UNIT_DIP, 100f);
			
			picIv = new ImageView(context);
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
					picWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
			picIv.setScaleType(ScaleType.FIT_XY);
			llp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			addView(picIv, llp);
			
			selTagIv = new ImageView(context);
			selTagIv.setScaleType(ScaleType.FIT_XY);
			selTagIv.setImageResource(R.drawable.pic_sel);
			selTagIv.setVisibility(GONE);
			RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(
					picWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
			llp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			addView(selTagIv, llp1);
			
			final int lrMargin = (int) UnitConverter.applyDimension(getApplicationContext(), 
					TypedValue.COMPLEX_UNIT_DIP, 10f);
			setPadding(lrMargin, 0, lrMargin, 0);
		}
		
		public void setChecked(boolean isCheck) {
			if(isCheck)
				selTagIv.setVisibility(VISIBLE);
			else
				selTagIv.setVisibility(GONE);
		}

		/**
		 * The bitmap is requested at 60 by 100 dp in the background and set on the image view in
		 * onPostExecute on the UI thread. Thumbnails therefore appear after the strip has been
		 * built.
		 */
		public void setImageResource(final int id) {
			AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>(){
				Bitmap bm;
				@Override
				protected Void doInBackground(Void... params) {
					int picWidth = (int) UnitConverter.applyDimension(getApplicationContext(),
							TypedValue.COMPLEX_UNIT_DIP, 60f);
					int picHeight = (int) UnitConverter.applyDimension(getApplicationContext(),
							TypedValue.COMPLEX_UNIT_DIP, 100f);
					bm = BitmapUtil.getBitmap(getResources(), id, picWidth, picHeight);
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					picIv.setImageBitmap(bm);
				}
			};
			asyncTask.execute();
		}
	}
}

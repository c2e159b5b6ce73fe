/*
 * Renders a LiveTheme1 animation that is created at the full display size. After onResume, the
 * handler invalidates the view every 25 ms, and each onDraw passes the canvas to
 * liveTheme.drawFrame. Touches from onTouchEvent and from the single-argument passTouchEvent are
 * forwarded to the theme. onStop pauses the frame loop, and onDestroy stops it and also destroys
 * the theme.
 */
package com.belsaren.interstellarscreenlock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.belsaren.interstellarscreenlock.livewallpaper.BaseLiveTheme;
import com.belsaren.interstellarscreenlock.livewallpaper.LiveTheme1;
import com.belsaren.youngutil.view.IViewLife;

public class WallpaperImageView extends View implements IViewLife{

	/**
	 * Each message invalidates the view and queues the next one, which targets up to 40 frames per
	 * second until the message is removed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			invalidate();
			handler.sendEmptyMessageDelayed(0, 25);
		};
	};
	int width, height;
	BaseLiveTheme liveTheme;

	public WallpaperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The theme is sized from the display metrics, not from the view's measured size.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		liveTheme = new LiveTheme1(width, height);
		liveTheme.init();
	}
	
	/**
	 * Unlike the single-argument overload, this one does not pass the event to liveTheme.
	 */
	public void passTouchEvent(MotionEvent event, float zoomRate) {
		dealTouchEvent(event, zoomRate);
	}
	
	public void passTouchEvent(MotionEvent event) {
		dealTouchEvent(event);
		liveTheme.dealTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dealTouchEvent(event);
		liveTheme.dealTouchEvent(event);
		// Returning true claims the gesture, so the view and the theme also receive the following
		// move and up events.
		return true;
	}
	
	private void dealTouchEvent(MotionEvent event) {
		dealTouchEvent(event, 0);
	}
	
	private void dealTouchEvent(MotionEvent event , float zoomRate) {
		
	}

	private boolean touchScreen = false;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// save and restore keep any transforms or clips the theme applies from lasting beyond this
		// frame.
		canvas.save();
		liveTheme.drawFrame(canvas);
		canvas.restore();
	}

	@Override
	public void onResume() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onStop() {
		handler.removeMessages(0);
	}

	@Override
	public void onDestroy() {
		handler.removeMessages(0);
		liveTheme.onDestroy();
	}

	public void setWallpaper(int wallpaperIndex) {
		liveTheme.setWallpaper();
	}

}

/*
 * Supplies a wallpaper engine that builds a LiveTheme1 sized to the surface and redraws it on a
 * handler loop every 25 ms while the wallpaper is visible. The engine forwards touches to the
 * theme and reloads the theme's wallpaper when ACTION_UPDATE_LIVE_WALLPAPER is broadcast.
 * drawFrame is the only place that schedules the next frame, and it first removes any pending
 * frame, so at most one frame is ever queued.
 */
package com.belsaren.interstellarscreenlock.livewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The phone's live wallpaper: LiveTheme1 drawn every 25 ms while visible.
 */
public class LiveWallpaperService extends WallpaperService {

	public static final String ACTION_UPDATE_LIVE_WALLPAPER = "com.belsaren.action.update_live_wallpaper";

	@Override
	public Engine onCreateEngine() {
		return new LiveEngine();
	}

	class LiveEngine extends Engine {
		/**
		 * A no-argument Handler binds to the looper of the thread that creates the engine, so the
		 * frames run there.
		 */
		private final Handler handler = new Handler();
		private BaseLiveTheme liveTheme;
		private boolean visible = false;

		private final Runnable drawTask = new Runnable() {
			@Override
			public void run() {
				drawFrame();
			}
		};

		// A new wallpaper chosen in the app is reloaded at once.
		private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (liveTheme != null) {
					liveTheme.setWallpaper();
				}
			}
		};

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			registerReceiver(updateReceiver, new IntentFilter(ACTION_UPDATE_LIVE_WALLPAPER));
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			handler.removeCallbacks(drawTask);
			// This undoes the registration made in onCreate.
			unregisterReceiver(updateReceiver);
			if (liveTheme != null) {
				liveTheme.onDestroy();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// Each size change replaces the theme, and the old theme is released first.
			if (liveTheme != null) {
				liveTheme.onDestroy();
			}
			liveTheme = new LiveTheme1(width, height, BaseLiveTheme.TYPE_PHONE);
			liveTheme.init();
			// Drawing at once shows the new theme immediately and, if the wallpaper is visible,
			// restarts the loop.
			drawFrame();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				drawFrame();
			} else {
				// Hiding the wallpaper stops the loop. It restarts through drawFrame the next time
				// the wallpaper becomes visible.
				handler.removeCallbacks(drawTask);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing visible keeps a frame that is already running from scheduling another one
			// on a surface that no longer exists.
			visible = false;
			handler.removeCallbacks(drawTask);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			if (liveTheme != null) {
				liveTheme.dealTouchEvent(event);
			}
			super.onTouchEvent(event);
		}

		private void drawFrame() {
			// Dropping the pending frame first keeps callbacks that call drawFrame directly from
			// starting a second loop.
			handler.removeCallbacks(drawTask);
			SurfaceHolder holder = getSurfaceHolder();
			// There is no canvas until a theme exists, and lockCanvas can also return null while
			// the surface isn't ready. Either way the frame is skipped but the loop continues.
			Canvas canvas = liveTheme == null ? null : holder.lockCanvas();
			if (canvas != null) {
				try {
					liveTheme.drawFrame(canvas);
				} finally {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			if (visible) {
				handler.postDelayed(drawTask, 25);
			}
		}
	}
}

/*
 * Renders a wallpaper background frame and owns the paint and matrix that subclasses reuse when
 * drawing sprites over it. The bitmap comes from stored preferences, sized to the theme's width
 * and height. It is either a built-in resource, indexed by whether the theme is for the lock
 * screen or the phone, or a stored file path. init or setWallpaper loads it, drawFrame paints it
 * each frame, and onDestroy releases it; the touch and refresh hooks do nothing here.
 */
package com.belsaren.interstellarscreenlock.livewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.belsaren.interstellarscreenlock.AppUtil;
import com.belsaren.interstellarscreenlock.KeyguardApplication;
import com.belsaren.interstellarscreenlock.SharedPrefManager;
import com.belsaren.youngutil.util.BitmapUtil;

public class BaseLiveTheme {
	private Bitmap mBitmapWallpaper;
    protected int mWidth = 0;
    protected int mHeight = 0;

    protected int animateType = 1;
    protected Paint mPaint = null;
    protected Matrix mMatrix = null;
    public final static int TYPE_LOCK = 1;
    public final static int TYPE_PHONE = 2;
    private int wallpaperType = TYPE_LOCK;

    public BaseLiveTheme(int width, int height, int wallpaperType) {
    	this.wallpaperType = wallpaperType;
    	this.mWidth = width;
    	this.mHeight = height;
        
        mPaint = new Paint();
        mMatrix = new Matrix();
    }

	public void init() {
		initWallpaper();
	}
	
    /**
     * Clears to black first, so with no bitmap loaded the frame is plain black; otherwise the
     * bitmap is stretched over the full mWidth by mHeight rectangle.
     */
    public void drawFrame(Canvas canvas) {
    	canvas.drawColor(Color.BLACK);
		if(mBitmapWallpaper != null) {
			RectF rectF = new RectF(0, 0, mWidth, mHeight);
			canvas.drawBitmap(mBitmapWallpaper, null, rectF, null);
		}
    }

    public void dealTouchEvent(MotionEvent event){
    	
    }

    private void initWallpaper() {
    	try {
    		int oldBgIndex;
    		// Lock and phone each keep their own built-in index; any type other than TYPE_LOCK
    		// uses the phone one.
    		if(wallpaperType == TYPE_LOCK) {
    			oldBgIndex = SharedPrefManager.getInstance().getLockWallpaperAppIndex();
    		} else {
    			oldBgIndex = SharedPrefManager.getInstance().getPhoneWallpaperAppIndex();
    		}
    		// The stored source setting (built-in resource or file path), not TYPE_LOCK/TYPE_PHONE.
    		// Any other value, or a null path, leaves the bitmap unchanged.
    		int wallpaperMode = SharedPrefManager.getInstance().getWallpaperType();
			if(wallpaperMode == SharedPrefManager.WALLPAPER_MODE_APP) {
				mBitmapWallpaper = BitmapUtil.getBitmap(KeyguardApplication.getAppResources(), AppUtil.BG_RES[oldBgIndex], mWidth, mHeight);
			} else if(wallpaperMode == SharedPrefManager.WALLPAPER_MODE_SYS || wallpaperMode == SharedPrefManager.WALLPAPER_MODE_SYS_CROP) {
				String path = SharedPrefManager.getInstance().getWallpaperSysPath();
				if(path != null) {
					mBitmapWallpaper = BitmapUtil.getBitmap(path, mWidth, mHeight);
					// 路径加载失败时退回到内置图片
					if(mBitmapWallpaper == null) {
						mBitmapWallpaper = BitmapUtil.getBitmap(KeyguardApplication.getAppResources(), AppUtil.BG_RES[oldBgIndex], mWidth, mHeight);
					}
				}
			}
        } catch(Throwable e) {
        	e.printStackTrace();
        }	
    }
    
	public void setWallpaper() {
		initWallpaper();
	}
    
    public void refresh() {
    	
    }

    public void onDestroy() {
        // Recycles and nulls the bitmap so a later drawFrame skips it; the null check makes
        // repeated calls harmless.
        if(mBitmapWallpaper != null) {
        	mBitmapWallpaper.recycle();
        	mBitmapWallpaper = null;
        }
    }
		
}

/*
 * Draws the wallpaper with a layer of drifting light sprites, and spawns extra star sprites that
 * float up from wherever the user touches. Ten looping lights are made up front, and touch events
 * add one-time stars to the same list. drawFrame moves and paints every sprite each frame and
 * drops those that finish. A handler clears the touch flag a short time after the gesture ends.
 */
package com.belsaren.interstellarscreenlock.livewallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.belsaren.interstellarscreenlock.KeyguardApplication;
import com.belsaren.interstellarscreenlock.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class LiveTheme1 extends BaseLiveTheme {

    public static final int MOVE_COUNT = 10;
    boolean touchAnim = true;
    ArrayList<StarBean> starBeans = null;
	Random random;
    Bitmap bmStar, bmLight;
	boolean hasTouch;
	/**
	 * Created on the constructing thread's looper; its only message, what 0, clears hasTouch.
	 */
	Handler handler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	    	hasTouch = false;
	    }
	};
    public LiveTheme1(int width, int height, int wallpaperType) {
        super(width, height, wallpaperType);
        starBeans = new ArrayList<StarBean>();
        bmStar = BitmapFactory.decodeResource(KeyguardApplication.getAppResources(), R.drawable.icon_star);
        bmLight = BitmapFactory.decodeResource(KeyguardApplication.getAppResources(), R.drawable.icon_light);
        random = new Random();
        // These use the short factory, so they start at random spots and reset, rather than being
        // removed, when they leave the screen.
        for (int i = 0; i < MOVE_COUNT; i++) {
        	StarBean bean = StarBean.createFragment(mWidth, mHeight, bmLight);
            starBeans.add(bean);
        }
    }

	public LiveTheme1(int width, int height){
		this(width, height, TYPE_LOCK);
	}
	
    @Override
    public void init() {
    	super.init();
    }

	@Override
	public void dealTouchEvent(MotionEvent event) {
		super.dealTouchEvent(event);
		int action = event.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			hasTouch = true;
			handler.removeMessages(0);
			// 按下时同样在触点生成星星
		case MotionEvent.ACTION_MOVE:
			// Jitters the spawn point: x lands from 9 pixels left to 10 right of the finger, and y
			// from 59 to 40 pixels above it.
			float touchX = event.getX() - random.nextInt(20) + 10;
			float touchY = event.getY() - 50  - random.nextInt(20) + 10;
        	// Throttles spawning to one star per more than 10 ms of clock time, so fast moves do
        	// not flood the list.
        	if(System.currentTimeMillis() - lastCreateTime > 10) {
        		lastCreateTime = System.currentTimeMillis();
        		StarBean bean = StarBean.createFragment(mWidth, mHeight, touchX, touchY, bmStar, true);
                if(bean != null) {
                	starBeans.add(bean);
                }
        	}
        	break;
		default:
    		// Up, cancel and any other action schedule hasTouch to clear after 800 ms; a new down
    		// cancels that pending message.
    		handler.sendEmptyMessageDelayed(0, 800);
			break;
		}
	}

	private long lastCreateTime = 0;
	@Override
	public void drawFrame(Canvas canvas) {
		super.drawFrame(canvas);
		// Each drawSelf moves its star one step; stars that left the screen for good are dropped.
		for (Iterator<StarBean> it = starBeans.iterator(); it.hasNext();) {
			StarBean bean = it.next();
			bean.drawSelf(canvas, mMatrix, mPaint);
			if (bean.hasDestroy()) {
				it.remove();
			}
		}
	}
	
	
    
}

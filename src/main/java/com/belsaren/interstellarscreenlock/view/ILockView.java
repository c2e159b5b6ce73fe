/*
 * Base container for a lock screen view. unlock hands off to the lock manager if one was set,
 * otherwise finishes the given activity, then plays the unlock sound and a vibration. The
 * lifecycle callbacks are empty hooks for subclasses.
 */
package com.belsaren.interstellarscreenlock.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belsaren.interstellarscreenlock.AppUtil;
import com.belsaren.interstellarscreenlock.LockManager;
import com.belsaren.youngutil.view.IViewLife;

public class ILockView extends RelativeLayout implements IViewLife{
	
    Activity actInstance;
    LockManager lockMgr;

    public ILockView(Context context){
        super(context);
    }
    
    public ILockView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setActivityInstance(Activity activity){
        actInstance = activity;
    }

    public void setLockMgr(LockManager mgr){
        lockMgr = mgr;
    }

    /**
     * If neither a manager nor an activity was set, nothing is dismissed, but the sound and
     * vibration still play.
     */
    public void unlock(){
    	if(lockMgr != null){
            lockMgr.unlock();
        } else if(actInstance != null) {
        	actInstance.finish();
        }
    	// play sound and vibrator
    	AppUtil.playUnlockSound(getContext());
		AppUtil.playVibrate(getContext(), 30);
    }

	@Override
	public void onResume() {
		
	}
	
	@Override
	public void onStop(){
		
	}

	@Override
	public void onDestroy() {
		
	}
}

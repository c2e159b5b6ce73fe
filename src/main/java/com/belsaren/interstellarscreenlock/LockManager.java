/*
 * Owns the overlay window that shows the lock view. lock builds the view in the saved style when
 * none exists and adds it to the WindowManager as a full-screen system-alert window. unlock stops,
 * destroys and removes the view, then drops it, so the next lock builds a fresh one in the current
 * style. mIsLocked keeps the view from being added twice, and screenOn and screenOff pass screen
 * changes on to any view present.
 */
package com.belsaren.interstellarscreenlock;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.WindowManager;

import com.belsaren.interstellarscreenlock.view.ILockView;
import com.belsaren.interstellarscreenlock.view.ISevenLockView;
import com.belsaren.interstellarscreenlock.view.ISixLockView;
import com.belsaren.youngutil.util.LogPrint;

public class LockManager {
	
	private boolean mIsLocked;
	private ILockView lockView;
	private WindowManager winMgr;
	private WindowManager.LayoutParams wmLp;
	private Context mContext;
	
	public LockManager(Context context){
		mContext = context;
		init(context);
	}
	
	private void init(Context context){
		mIsLocked = false;
		winMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		// TYPE_SYSTEM_ALERT lets the window sit above other apps.
		wmLp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		
		// Plain assignment replaces FLAG_NOT_FOCUSABLE given above, so the window can take focus.
		wmLp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | 
					WindowManager.LayoutParams.FLAG_FULLSCREEN;
	}
	
	public synchronized void lock(Context context){
		if(!mIsLocked){
			if(lockView  == null){
				LogPrint.debug("lock");
				int type = SharedPrefManager.getInstance().getLockStyle();
				
				// LOCK_STYLE_ISIX selects ISixLockView; every other value selects ISevenLockView.
				if(type == SharedPrefManager.LOCK_STYLE_ISIX){
					lockView = new ISixLockView(context);
				}else{
					lockView = new ISevenLockView(context);
				}
				
				lockView.setLockMgr(this);
			}
			winMgr.addView(lockView, wmLp);
		}
		// Set even when already locked, so a repeated lock call changes nothing.
		mIsLocked = true;
	}
	
	public synchronized void unlock(){
		// When not locked, only the flag is reset.
		if(winMgr != null && mIsLocked){
			LogPrint.debug("unlock");
			lockView.onStop();
			lockView.onDestroy();
			winMgr.removeView(lockView);
			lockView = null;
		}
		mIsLocked = false;
	}
	
	public void screenOn(){
		LogPrint.debug("screenOn");
		if(lockView != null){
			lockView.onResume();
		}
	}
	
	public void screenOff(){
		LogPrint.debug("screenOnff");
		if(lockView != null){
			lockView.onStop();
		}
	}

}

/*
 * Runs as a sticky background service that swaps the system keyguard for the app's own lock view.
 * onCreate registers receivers for screen on/off and call-state broadcasts, gets a KeyguardLock
 * and a LockManager, and disables the system keyguard when the saved preference turns the lock on.
 * Start intents carrying the four action strings turn the system keyguard on or off, or lock and
 * unlock directly. When the screen goes off, the lock view is shown only if enable is true and
 * isCalling, kept by the phone receiver, is false. onDestroy unregisters both receivers and gives
 * the system keyguard back.
 */
package com.belsaren.interstellarscreenlock;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belsaren.youngutil.util.LogPrint;

public class KeyguardService extends Service {
	
	/**
	 * onStartCommand handles these four actions; any other action, a missing action or a null
	 * intent does nothing.
	 */
	public final static String ACTION_DISABLE_SYS_KEYGUARD = "com.lock.action_disable_sys_keyguard";
	public final static String ACTION_ENABLE_SYS_KEYGUARD = "com.lock.action_enable_sys_keyguard";
	public final static String ACTION_LOCK = "com.lock.action_lock_screen";
	public final static String ACTION_UNLOCK = "com.lock.action_unlock_screen";
	
	/**
	 * Set once in onCreate before disableSystemKeyguard is first called; both keyguard helpers go
	 * through it.
	 */
	private KeyguardManager.KeyguardLock myLock;
	
	/**
	 * Written by the phone receiver and read by the screen-off branch, so a screen turned off
	 * during a call does not lock.
	 */
	private boolean isCalling = false;
	/**
	 * True while this service keeps the system keyguard disabled and its own lock active; each
	 * keyguard helper sets it.
	 */
	private boolean enable = true;
	
	LockManager lockMgr;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null leaves the service start-only; the app drives it through start intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogPrint.debug("ISeven KeyguardService onCreate");
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenChanged, filter);
		
		IntentFilter phoneStateFilter = new IntentFilter();
		phoneStateFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		phoneStateFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		registerReceiver(mPhoneStateReceiver, phoneStateFilter);
		
		KeyguardManager myKeyGuard = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		myKeyGuard.inKeyguardRestrictedInputMode();
		myLock = myKeyGuard.newKeyguardLock("LockScreen");
		lockMgr = new LockManager(getApplicationContext());
		
		// When the preference is off, the system keyguard is left alone and screen-off does not
		// lock until ACTION_DISABLE_SYS_KEYGUARD arrives.
		enable = SharedPrefManager.getInstance().getLockEnableState();
		if(enable)
			disableSystemKeyguard();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogPrint.debug("ISeven onStartCommand");
		if(intent != null){
			String action = intent.getAction();
			LogPrint.debug("action: " + action);
			if(action != null && action.equals(ACTION_ENABLE_SYS_KEYGUARD)){
				enableSystemKeyguard();
			}else if(action != null && action.equals(ACTION_DISABLE_SYS_KEYGUARD)){
				disableSystemKeyguard();
			}else if(action != null && action.equals(ACTION_LOCK)){
				lockMgr.lock(getApplicationContext());
			}else if(action != null && action.equals(ACTION_UNLOCK)){
				lockMgr.unlock();
			}
		}
		// START_STICKY has the system recreate the service after it is killed and call
		// onStartCommand with a null intent, which the null check above skips.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Receivers are dropped before the keyguard comes back, so no late screen-off broadcast
		// can add a lock view.
		unregisterReceiver(mScreenChanged);
		unregisterReceiver(mPhoneStateReceiver);

		enableSystemKeyguard();
		
	}
	
	private void disableSystemKeyguard(){
		LogPrint.debug("iseven disableKeyguard");
		enable = true;
		myLock.disableKeyguard();
	}
	
	private void enableSystemKeyguard(){
		LogPrint.debug("iseven enableKeyguard");
		enable = false;
		myLock.reenableKeyguard();
	}
	
	private BroadcastReceiver mScreenChanged = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("DEBUG", "mScreenChanged: " + intent.getAction());
			
			// Screen on only resumes a view that already exists; LockManager ignores it when
			// nothing is locked.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				lockMgr.screenOn();
			}else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				LogPrint.debug("enable: " + enable);
				// Example: a call rings, isCalling turns true, and pressing power shows no lock
				// view; after the call ends the state goes idle and the next screen-off locks.
				if(!isCalling && enable){
					lockMgr.lock(getApplicationContext());
					// lock runs first so a view created just now also gets onStop, and screenOn
					// later resumes it.
					lockMgr.screenOff();
				}
			}
		}
	};
	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			isCalling = false;
		}
	};
	
	private BroadcastReceiver mPhoneStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A new call within 5 seconds of the last one ending drops that call's pending message.
			handler.removeMessages(0);
			if (intent.getAction().equals(
					Intent.ACTION_NEW_OUTGOING_CALL)) {
				LogPrint.debug("ACTION_NEW_OUTGOING_CALL");
				// An outgoing call counts as calling at once, before the state reaches offhook.
				isCalling = true;
			} else {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// The state comes from TelephonyManager at receive time, not from the intent
				// extras.
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					LogPrint.debug("CALL_STATE_RINGING");
					isCalling = true;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					LogPrint.debug("CALL_STATE_OFFHOOK");
					isCalling = true;
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					LogPrint.debug("CALL_STATE_IDLE");
					isCalling = false;
					// The delayed message leaves isCalling false unless another call begins first.
					handler.sendEmptyMessageDelayed(0, 5000);
					break;
				default:
					break;
				}
			}
		}
	};

}

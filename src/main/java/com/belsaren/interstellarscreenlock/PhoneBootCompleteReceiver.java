/*
 * When the broadcast arrives and the saved preference turns the lock on, starts KeyguardService
 * with ACTION_LOCK, so the service disables the system keyguard on creation and adds the lock view
 * at once; the intent's action is not checked.
 */
package com.belsaren.interstellarscreenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belsaren.youngutil.util.LogPrint;

/**
 * 开机自启动广播接收者
 * */
public class PhoneBootCompleteReceiver extends BroadcastReceiver {
	
	LockManager lockMgr;

	@Override
	public void onReceive(Context context, Intent intent) {
		LogPrint.debug("iseven PhoneBootCompleteReceiver");
		boolean enable = SharedPrefManager.getInstance().getLockEnableState();
		if(enable){
			Intent srvInt = new Intent(KeyguardService.ACTION_LOCK);
			srvInt.setClass(context, KeyguardService.class);
			srvInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(srvInt);
		}
	}

}

/*
 * Shows the saved lock style full-screen so it can be previewed. The view is built from the saved
 * style and gets this activity through setActivityInstance, whereas the service path goes through
 * LockManager and setLockMgr. The activity's resume, stop and destroy are passed on to the view,
 * as LockManager does with screen events.
 */
package com.belsaren.interstellarscreenlock;

import android.app.Activity;
import android.os.Bundle;

import com.belsaren.interstellarscreenlock.view.ILockView;
import com.belsaren.interstellarscreenlock.view.ISevenLockView;
import com.belsaren.interstellarscreenlock.view.ISixLockView;

public class PreviewActivity extends Activity {
	
	ILockView lockView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int style = SharedPrefManager.getInstance().getLockStyle();
		// Only the two lock styles create a view; the calls below expect one of them.
		if(style == SharedPrefManager.LOCK_STYLE_ISIX){
			lockView = new ISixLockView(getApplicationContext());
		}else if(style == SharedPrefManager.LOCK_STYLE_ISEVEN){
			lockView = new ISevenLockView(getApplicationContext());
		}
		
		// The view gets the activity instead of a LockManager, so no overlay window is involved
		// here.
		lockView.setActivityInstance(this);
		setContentView(lockView);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		lockView.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		lockView.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		lockView.onDestroy();
	}
	
	
	@Override
	public void finish() {
		// The slide-left transition plays whenever the preview closes.
		super.finish();

		int enter = R.anim.pull_left_in_anim;
		int exit = R.anim.pull_left_out_anim;
		this.overridePendingTransition(enter, exit);
	}

}

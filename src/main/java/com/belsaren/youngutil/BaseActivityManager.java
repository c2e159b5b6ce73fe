/*
 * Lazily created singleton holding one static list of activities, which BaseActivity adds to in
 * onCreate and removes from in onDestroy. getActivities returns that live list, not a copy.
 */
package com.belsaren.youngutil;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class BaseActivityManager {
	private static BaseActivityManager instance= null;
	private static List<Activity> activityList= null;
	private BaseActivityManager() {}

	public static BaseActivityManager getInstance() {
		if(instance == null) {
			instance= new BaseActivityManager();
			if(activityList == null) {
				activityList= new ArrayList<Activity>();
			}
		}
		return instance;
	}

	public List<Activity> getActivities() {
		return this.activityList;
	}

	public void add(Activity activity) {
		this.activityList.add(activity);
	}

	public void remove(Activity activity) {
		this.activityList.remove(activity);
	}

	public void clear() {
		this.activityList.clear();
	}
}

/*
 * Lazily created singleton, made under the class lock, that keeps a list of activities added with
 * putActivity and dropped with remove.
 */
package com.solvito.KYzhengzhi.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * the open activities, for a logout to finish
 */
public class ActivityLogoutUtils {

	private static ActivityLogoutUtils instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static synchronized ActivityLogoutUtils getInstance() {
		if (instance == null) {
			instance = new ActivityLogoutUtils();
		}
		return instance;
	}

	public void putActivity(Activity activity) {
		activityList.add(activity);
	}

	public void remove(Activity activity) {
		// Removes the first match only, so an activity put twice needs two calls.
		activityList.remove(activity);
	}
}

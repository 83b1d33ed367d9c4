/*
 * Lazily created singleton that collects activities with putActivity; finishAll finishes each one
 * in insertion order and then empties the list.
 */
package com.solvito.KYzhengzhi.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * the screens that close once a paper is submitted
 */
public class ActivitySubmitPapersUtils {

	private static ActivitySubmitPapersUtils instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static synchronized ActivitySubmitPapersUtils getInstance() {
		if (instance == null) {
			instance = new ActivitySubmitPapersUtils();
		}
		return instance;
	}

	public void putActivity(Activity activity) {
		activityList.add(activity);
	}

	public void finishAll() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing after the loop keeps a later call from finishing the same activities again; an
		// activity added twice is still finished twice here.
		activityList.clear();
	}
}

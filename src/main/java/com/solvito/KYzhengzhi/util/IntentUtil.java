/*
 * Each public method opens one screen through start, passing the caller's bundle as extras; start
 * also sets the pending transition animations.
 */
package com.solvito.KYzhengzhi.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.activity.CapacityReportActivity;
import com.solvito.KYzhengzhi.activity.DisplayPapersActivity;
import com.solvito.KYzhengzhi.activity.NoteEditActivity;
import com.solvito.KYzhengzhi.activity.PapersReportActivity;
import com.solvito.KYzhengzhi.activity.PreviewPictureActivity;

/**
 * opens the screens with the bundle their callers build
 */
public class IntentUtil {

	/**
	 * Shared by every opener, so a change here affects all five screens.
	 */
	private static void start(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		// Must follow startActivity directly so the animations apply to this transition; called
		// elsewhere, it affects a different transition or none.
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public static void startDisplayPapersAcitvity(Activity activity, Bundle bundle) {
		start(activity, DisplayPapersActivity.class, bundle);
	}

	public static void startPapersReportActivity(Activity activity, Bundle bundle) {
		start(activity, PapersReportActivity.class, bundle);
	}

	public static void startCapacityReportActivity(Activity activity, Bundle bundle) {
		start(activity, CapacityReportActivity.class, bundle);
	}

	public static void startPreviewPictureActivity(Activity activity, Bundle bundle) {
		start(activity, PreviewPictureActivity.class, bundle);
	}

	public static void startNoteEditAcitvity(Activity activity, Bundle bundle) {
		start(activity, NoteEditActivity.class, bundle);
	}
}

/*
 * Stand-in for the Gensee SDK (its video service can't be had here): the SDK's log.
 */
package com.gensee.utils;

import android.util.Log;

public class GenseeLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}

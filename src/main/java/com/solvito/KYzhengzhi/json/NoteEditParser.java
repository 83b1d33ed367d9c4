/*
 * Reads the EditNoteResult object of a note-edit reply and reports success when its S field is
 * "1", keeping Msg for getError() otherwise.
 */
package com.solvito.KYzhengzhi.json;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteEditParser {
	private static String error;
	public static final String TAG = NoteEditParser.class.getSimpleName();

	public static String getError() {
		return error;
	}

	public static boolean parse(String returnData) {
		boolean result = false;
		if (!TextUtils.isEmpty(returnData)) {
			try {
				JSONObject jsonObject = new JSONObject(returnData);
				Log.i(TAG, "NoteEditParser>>>>>>>>>>returnData>>>>>" + returnData);
				// A missing EditNoteResult throws into the catch, which returns false and leaves
				// error unchanged.
				jsonObject = jsonObject.getJSONObject("EditNoteResult");
				if ("1".equals(jsonObject.optString("S"))) {
					return true;
				} else {
					error = jsonObject.optString("Msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}

package com.solvito.KYzhengzhi.json;

import android.text.TextUtils;
import android.util.Log;

import com.solvito.KYzhengzhi.ExamApplication;
import com.solvito.KYzhengzhi.info.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser {
	private static String error;
	public static final String TAG = LoginParser.class.getSimpleName();

	public static String getError() {
		return error;
	}

	/**
	 * Returns null for empty input or a refused login. Success also stores Token in
	 * ExamApplication, and missing numeric fields read as 0.
	 */
	public static AccountInfo parse(String returnData, String password) {
		if (!TextUtils.isEmpty(returnData)) {
			// On a parse error the partly filled account is returned
			AccountInfo user = null;
			try {
				// The account is created before parsing, so malformed JSON returns this blank
				// account rather than null.
				user = new AccountInfo();
				JSONObject jsonObject = new JSONObject(returnData);
				Log.i(TAG, "LoginParser>>>>>>>>>>returnData received");
				if (!"1".equals(jsonObject.optString("MsgCode"))) {
					user.userId = -1;
					user.userName = jsonObject.optString("Msg");
					return null;
				}
				user.userId = jsonObject.optInt("UserID");
				user.userName = jsonObject.optString("UserName");
				user.password = password;
				user.groupID = jsonObject.optInt("GroupID");
				ExamApplication.setToken(jsonObject.optString("Token"));
				return user;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return user;
		}
		return null;
	}

	/**
	 * Only refreshes the stored token; refused or malformed responses are ignored.
	 */
	public static void parse(String returnData) {
		if (!TextUtils.isEmpty(returnData)) {
			try {
				JSONObject jsonObject = new JSONObject(returnData);
				Log.i(TAG, "LoginParser>>>>>>>>>>returnData received");
				if ("1".equals(jsonObject.optString("MsgCode"))) {
					ExamApplication.setToken(jsonObject.optString("Token"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

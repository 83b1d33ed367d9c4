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
	 * Returns null for empty input, a refused login or a reply that does not parse; the Msg or the
	 * parse error then goes to getError(). Success also stores Token in ExamApplication, and
	 * missing numeric fields read as 0.
	 */
	public static AccountInfo parse(String returnData, String password) {
		if (!TextUtils.isEmpty(returnData)) {
			AccountInfo user = null;
			try {
				user = new AccountInfo();
				JSONObject jsonObject = new JSONObject(returnData);
				Log.i(TAG, "LoginParser>>>>>>>>>>returnData received");
				if (!"1".equals(jsonObject.optString("MsgCode"))) {
					user.userId = -1;
					user.userName = jsonObject.optString("Msg");
					error = jsonObject.optString("Msg");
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
				error = e.getMessage();
				user = null;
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

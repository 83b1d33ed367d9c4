/*
 * Turns a JSON reply into the sidebar's exam types for one subject: each Funcs entry becomes a
 * SlidingMenuContentInfo carrying the caller's SubjectID, and the list is returned in a map under
 * slidingMenuEaxmList.
 */
package com.solvito.KYzhengzhi.json;

import android.text.TextUtils;
import android.util.Log;

import com.solvito.KYzhengzhi.info.SlidingMenuContentInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 侧边栏的内容项 分析
 * 
 */
public class SlidingMenuContentInfoPare {
	public final String TAG = SlidingMenuContentInfoPare.class.getSimpleName();
	private String error;

	public String getError() {
		return error;
	}

	public HashMap<String, Object> parser(String returnData,int SubjectID) {
		if (TextUtils.isEmpty(returnData)) {
			return null;
		}

		JSONArray jsonArr;
		HashMap<String, Object> hashMap = null;
		try {
			Log.d(TAG, "returnData = " + returnData);

			JSONObject jsonObject = new JSONObject(returnData);
			int ret = jsonObject.optInt("MsgCode");
			// MsgCode absent or not 1 (optInt gives 0 when absent) is a failure: Msg goes to
			// getError and null is returned.
			if (ret != 1) {
				error = jsonObject.optString("Msg");
				return null;
			}
			jsonArr = jsonObject.getJSONArray("Funcs");
			hashMap = new HashMap<String, Object>();

			ArrayList<SlidingMenuContentInfo> slidingMenuContentInfoList = new ArrayList<SlidingMenuContentInfo>();

			final int len = jsonArr.length();
			for (int i = 0; i < len; i++) {
				SlidingMenuContentInfo slidingMenuContentInfo = new SlidingMenuContentInfo();
				JSONObject jsonobj = jsonArr.getJSONObject(i);
				slidingMenuContentInfo.setName(jsonobj
						.optString("ExamTypeName"));
				slidingMenuContentInfo.setType(jsonobj.optInt("ExamType"));
				slidingMenuContentInfo.setSubjectID(SubjectID);
				slidingMenuContentInfoList.add(slidingMenuContentInfo);
			}

			hashMap.put("slidingMenuEaxmList", slidingMenuContentInfoList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hashMap;
	}
}

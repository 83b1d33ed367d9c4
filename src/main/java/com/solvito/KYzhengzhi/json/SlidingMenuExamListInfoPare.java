/*
 * Turns a JSON reply into the sidebar's subject list: when MsgCode is "1", each SubjectEntities
 * entry becomes a SlidingMenuEaxmListInfo, marked selected, and the list is returned in a map
 * under slidingMenuEaxmList.
 */
package com.solvito.KYzhengzhi.json;

import android.text.TextUtils;
import android.util.Log;

import com.solvito.KYzhengzhi.info.SlidingMenuEaxmListInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 侧边栏的 分析
 * 
 */
public class SlidingMenuExamListInfoPare {
	public final String TAG = SlidingMenuExamListInfoPare.class.getSimpleName();
	private String error;

	public String getError() {
		return error;
	}

	public HashMap<String, Object> parser(String returnData) {
		if (TextUtils.isEmpty(returnData)) {
			return null;
		}

		JSONArray jsonArr;
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		try {
			Log.d(TAG, "returnData = " + returnData);

			JSONObject jsonObject = new JSONObject(returnData);

			// optString also renders a numeric 1 as "1", so both forms pass; on failure the Msg is
			// kept and an empty map, not null, is returned, unlike empty input.
			if ("1".equals(jsonObject.optString("MsgCode"))) {
				jsonArr = jsonObject.getJSONArray("SubjectEntities");
			} else {
				error = jsonObject.optString("Msg");
				return hashMap;
			}

			ArrayList<SlidingMenuEaxmListInfo> slidingMenuEaxmList = new ArrayList<SlidingMenuEaxmListInfo>();

			final int len = jsonArr.length();
			for (int i = 0; i < len; i++) {
				SlidingMenuEaxmListInfo slidingmenuEaxmListInfo = new SlidingMenuEaxmListInfo();
				JSONObject jsonobj = jsonArr.getJSONObject(i);
				// getString and getInt throw if SubjectName, SubjectId or IsOption is missing, so
				// the catch below drops the whole list, leaving the map empty.
				slidingmenuEaxmListInfo.setExamName(jsonobj
						.getString("SubjectName"));
				slidingmenuEaxmListInfo.setSubjectID(jsonobj
						.getInt("SubjectId"));
				slidingmenuEaxmListInfo
						.setIsOption(jsonobj.getInt("IsOption"));
				slidingmenuEaxmListInfo.setSelect(true);
				slidingMenuEaxmList.add(slidingmenuEaxmListInfo);
			}

			hashMap.put("slidingMenuEaxmList", slidingMenuEaxmList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hashMap;
	}
}

/*
 * Extracts paper ids from a reply whose payload sits under GetPapersByPageSizeResult, pairing each
 * id with the reply's single SubjectId.
 */
package com.solvito.KYzhengzhi.json;

import android.text.TextUtils;
import android.util.Log;

import com.solvito.KYzhengzhi.info.PaperDownloadIdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaperIdDownloadParser {
	private String error;
	public final String TAG = PaperIdDownloadParser.class.getSimpleName();
	public String getError() {
		return error;
	}

	public HashMap<String, Object> parser(String returnData) {
		// 为空则直接返回
		if (TextUtils.isEmpty(returnData)) {
			return null;
		}

		// Created before parsing, so a non-"1" status or any caught exception yields this empty
		// map rather than null; success shows only as the presence of listPaperId.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject jsonObj = null;

		try {
			Log.d(TAG, "returnData = "+returnData);
			// 解析整个json对象
			jsonObj = new JSONObject(returnData);
			jsonObj = jsonObj.optJSONObject("GetPapersByPageSizeResult");
			String S = jsonObj.optString("S");

			if (!"1".equals(S)) {
				return hashMap;
			}

			// 解析subjectId
			int subjectId = jsonObj.optInt("SubjectId");

			// 解析paperId
			JSONArray jsonArray = jsonObj.getJSONArray("EntityList");
			List<PaperDownloadIdInfo> listPaperId = new ArrayList<PaperDownloadIdInfo>();

			// A missing PaperId becomes 0 through optInt, and every entry shares the same
			// subjectId.
			for (int i = 0; i < jsonArray.length(); i++) {
				PaperDownloadIdInfo paperIdInfo = new PaperDownloadIdInfo();
				paperIdInfo.setPaperId(jsonArray.getJSONObject(i).optInt("PaperId"));
				paperIdInfo.setSubjectId(subjectId);

				listPaperId.add(paperIdInfo);
			}

			// 增加paperId数据
			hashMap.put("listPaperId", listPaperId);

		} catch (Exception e) {
		}
		return hashMap;
	}
}

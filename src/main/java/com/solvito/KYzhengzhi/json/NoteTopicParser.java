/*
 * Turns a JSON reply into a three-level tree of NoteTreeElementInfo nodes, plus a map from each
 * parent node to its child list. Both parse methods follow the same steps: check the status field
 * S, walk the array under tag2, then walk the array with that same key inside each node for two
 * more levels, filling data fields and tree flags. parser reads these from the reply's top level,
 * while parserCollect first steps into the object under tag1. Each failure path writes the shared
 * error field, which getError returns.
 */
package com.solvito.KYzhengzhi.json;

import android.text.TextUtils;
import android.util.Log;

import com.solvito.KYzhengzhi.info.NoteTreeElementInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteTopicParser {
	/**
	 * Holds the last failure message from either parse method: Msg when S is not "1", or the
	 * message of a JSONException.
	 */
	private String error;
	/**
	 * Key of the object that parserCollect unwraps before reading S; parser never reads it.
	 */
	private String tag1;
	/**
	 * Array key used at every level: the top-level list, each level-0 node's children and each
	 * level-1 node's children all sit under this one name.
	 */
	private String tag2;
	public final String TAG = NoteTopicParser.class.getSimpleName();
	/**
	 * Only the constructor assigns both keys, so one instance serves one reply shape.
	 */
	public NoteTopicParser(String tag1,String tag2){
		this.tag1 = tag1;
		this.tag2 = tag2;
	}
	/**
	 * error is written only when the status check fails or the reply does not parse, and is never
	 * cleared, so after a successful call it still holds the earlier message.
	 */
	public String getError() {
		return error;
	}

	/**
	 * Returns null for empty input, when S is not "1" or when a node does not parse (the
	 * exception's message then goes to getError()). Otherwise the map holds
	 * "SpecialFirstList" (the level-0 nodes) and, for every level-0 and level-1 node, an entry
	 * keyed by its toString() whose value is that node's child list.
	 */
	public HashMap<String, Object> parser(String returnData) {
		// 为空则直接返回
		if (TextUtils.isEmpty(returnData)) {
			return null;
		}
		// Stays null until S passes, so the early Msg return and the catch both give null rather
		// than a half-filled map.
		HashMap<String, Object> NoteHashMap = null;
		JSONObject jsonObj = null;
		try {
			// 解析整个json对象
			Log.d(TAG, "returnData = "+returnData);
			jsonObj = new JSONObject(returnData);

			// optString does not throw when S is missing, so such a reply takes the Msg branch
			// like any other non-"1" status.
			String S = jsonObj.optString("S");

			if (!"1".equals(S)) {
				// 增加错误提示
				error = jsonObj.optString("Msg");
				return null;
			}

			NoteHashMap = new HashMap<String, Object>();
			
			// 解析list数组
			JSONArray firstJsonArray = jsonObj.getJSONArray(tag2);
			
			List<NoteTreeElementInfo> SpecialFirstList = new ArrayList<NoteTreeElementInfo>();
			for (int i = 0, count = firstJsonArray.length(); i < count; i++) {
				JSONObject firstJsonObj = firstJsonArray.getJSONObject(i);
				
				NoteTreeElementInfo specialFirstInfo = new NoteTreeElementInfo();
				// Every numeric field uses getInt and ExamSiteName uses getString, so one node
				// missing any of these keys aborts the whole parse, not just that node.
				specialFirstInfo.ExamFrequency = firstJsonObj.getInt("ExamFrequency");
				specialFirstInfo.ExamParentId = firstJsonObj.getInt("ExamParentId");
				specialFirstInfo.ExamSiteId = firstJsonObj.getInt("ExamSiteId");
				specialFirstInfo.ExamSiteName = firstJsonObj.getString("ExamSiteName");
				specialFirstInfo.SiteLevel = firstJsonObj.getInt("SiteLevel");
				specialFirstInfo.SubjectId = firstJsonObj.getInt("SubjectId");
				specialFirstInfo.TotalQuestions = firstJsonObj.getInt("TotalQuestions");
				specialFirstInfo.UserTotalQuestions = firstJsonObj.getInt("UserTotalQuestions");
				// Only the first present key among IsRemark, IsFavor and ErrorCount is read. For
				// example, a node carrying both IsFavor and ErrorCount gets IsFavor set and
				// ErrorCount left at its default.
				if(firstJsonObj.has("IsRemark")){
					specialFirstInfo.IsRemark = firstJsonObj.getInt("IsRemark");
				}else if (firstJsonObj.has("IsFavor")) {
					specialFirstInfo.IsFavor = firstJsonObj.getInt("IsFavor");
				} else if (firstJsonObj.has("ErrorCount")) {
					specialFirstInfo.ErrorCount = firstJsonObj.getInt("ErrorCount");
				}
				
				// Every node starts collapsed. Level is 0, 1 or 2 by nesting depth, and position
				// is the index within its own parent's array, so siblings under different parents
				// reuse 0, 1, 2 and so on.
				specialFirstInfo.setExpanded(false);
				specialFirstInfo.setLevel(0);
				specialFirstInfo.setPosition(i);

				// 解析二级list数组
				JSONArray secondJsonArray = firstJsonObj.getJSONArray(tag2);
				List<NoteTreeElementInfo> specialSecondList = new ArrayList<NoteTreeElementInfo>();
				for (int j = 0, count1 = secondJsonArray.length(); j < count1; j++) {
					JSONObject secondJsonObj = secondJsonArray.getJSONObject(j);
					
					NoteTreeElementInfo specialSecondInfo = new NoteTreeElementInfo();
					specialSecondInfo.ExamFrequency = secondJsonObj.getInt("ExamFrequency");
					specialSecondInfo.ExamParentId = secondJsonObj.getInt("ExamParentId");
					specialSecondInfo.ExamSiteId = secondJsonObj.getInt("ExamSiteId");
					specialSecondInfo.ExamSiteName = secondJsonObj.getString("ExamSiteName");
					specialSecondInfo.SiteLevel = secondJsonObj.getInt("SiteLevel");
					specialSecondInfo.SubjectId = secondJsonObj.getInt("SubjectId");
					specialSecondInfo.TotalQuestions = secondJsonObj.getInt("TotalQuestions");
					specialSecondInfo.UserTotalQuestions = secondJsonObj.getInt("UserTotalQuestions");
					if(secondJsonObj.has("IsRemark")){
						specialSecondInfo.IsRemark = secondJsonObj.getInt("IsRemark");
					}else if (secondJsonObj.has("IsFavor")) {
						specialSecondInfo.IsFavor = secondJsonObj.getInt("IsFavor");
					} else if (secondJsonObj.has("ErrorCount")) {
						specialSecondInfo.ErrorCount = secondJsonObj.getInt("ErrorCount");
					}
					

					specialSecondInfo.setExpanded(false);
					specialSecondInfo.setLevel(1);
					specialSecondInfo.setPosition(j);

					// 解析三级list数组
					JSONArray thirdJsonArray = secondJsonObj.getJSONArray(tag2);
					List<NoteTreeElementInfo> specialThirdList = new ArrayList<NoteTreeElementInfo>();
					for (int k = 0, count2 = thirdJsonArray.length(); k < count2; k++) {
						JSONObject thirdJsonObj = thirdJsonArray.getJSONObject(k);
						
						NoteTreeElementInfo specialThirdInfo = new NoteTreeElementInfo();
						specialThirdInfo.ExamFrequency = thirdJsonObj.getInt("ExamFrequency");
						specialThirdInfo.ExamParentId = thirdJsonObj.getInt("ExamParentId");
						specialThirdInfo.ExamSiteId = thirdJsonObj.getInt("ExamSiteId");
						specialThirdInfo.ExamSiteName = thirdJsonObj.getString("ExamSiteName");
						specialThirdInfo.SiteLevel = thirdJsonObj.getInt("SiteLevel");
						specialThirdInfo.SubjectId = thirdJsonObj.getInt("SubjectId");
						specialThirdInfo.TotalQuestions = thirdJsonObj.getInt("TotalQuestions");
						specialThirdInfo.UserTotalQuestions = thirdJsonObj.getInt("UserTotalQuestions");
						if(thirdJsonObj.has("IsRemark")){
							specialThirdInfo.IsRemark = thirdJsonObj.getInt("IsRemark");
						}else if (thirdJsonObj.has("IsFavor")) {
							specialThirdInfo.IsFavor = thirdJsonObj.getInt("IsFavor");
						} else if (thirdJsonObj.has("ErrorCount")) {
							specialThirdInfo.ErrorCount = thirdJsonObj.getInt("ErrorCount");
						}

						specialThirdInfo.setExpanded(false);
						specialThirdInfo.setLevel(2);
						specialThirdInfo.setPosition(k);
						// Leaves are always marked childless with lastSibling true. setParent is
						// called only at this level.
						specialThirdInfo.setHasChild(false);
						specialThirdInfo.setLastSibling(true);

						specialThirdInfo.setParent(specialSecondInfo);

						specialThirdList.add(specialThirdInfo);
					}
					// 添加三级list
					if (specialThirdList.size() > 0) {
						specialSecondInfo.setHasChild(true);
						specialSecondInfo.setLastSibling(false);
						specialSecondInfo.setChildList(specialThirdList);
					} else {
						specialSecondInfo.setHasChild(false);
						specialSecondInfo.setLastSibling(true);
					}

					specialSecondList.add(specialSecondInfo);
					// The list is stored even when empty, so every level-1 node has a map entry.
					// Keys come from toString(); if two nodes give the same string, the later put
					// replaces the earlier list.
					NoteHashMap.put(specialSecondInfo.toString(), specialThirdList);
				}

				// 添加二级list
				if (specialSecondList.size() > 0) {
					specialFirstInfo.setHasChild(true);
					specialFirstInfo.setChildList(specialSecondList);
					specialFirstInfo.setLastSibling(false);
				} else {
					specialFirstInfo.setHasChild(false);
					specialFirstInfo.setLastSibling(true);
				}

				SpecialFirstList.add(specialFirstInfo);
				NoteHashMap.put(specialFirstInfo.toString(), specialSecondList);
				// The size is read back from the entry just put, so it equals
				// specialSecondList.size().
				Log.v("specialFirstInfo", "item = " + i + "specialFirstInfo = "
						+ specialFirstInfo.toString() + "size = "
						+ ((List) NoteHashMap.get(specialFirstInfo.toString())).size());
			}
			// Put after all node keys, so a node whose toString() were "SpecialFirstList" would
			// lose its entry to this list.
			NoteHashMap.put("SpecialFirstList", SpecialFirstList);

		} catch (JSONException e) {
			e.printStackTrace();
			error = e.getMessage();
			// Drops whatever the map held so far, so a reply that fails part way gives null just
			// as an empty one does.
			NoteHashMap = null;
		}
		return NoteHashMap;
	}
	/**
	 * Builds the same tree as parser, but reads S, Msg and the tag2 array from the object under
	 * tag1 instead of from the top level. A reply without that object does not parse.
	 */
	public HashMap<String, Object> parserCollect(String returnData) {
		// 为空则直接返回
		if (TextUtils.isEmpty(returnData)) {
			return null;
		}
		HashMap<String, Object> NoteHashMap = null;
		JSONObject jsonObj = null;
		try {
			// 解析整个json对象
			Log.d(TAG, "returnData = "+returnData);
			jsonObj = new JSONObject(returnData);
			// getJSONObject throws when tag1 is absent, so such a reply returns null and leaves
			// the exception message in error.
			jsonObj = jsonObj.getJSONObject(tag1);

			String S = jsonObj.optString("S");

			// Status and Msg here come from the inner object, not from the outer reply.
			if (!"1".equals(S)) {
				// 增加错误提示
				error = jsonObj.optString("Msg");
				return null;
			}

			NoteHashMap = new HashMap<String, Object>();
			
			// 解析list数组
			JSONArray firstJsonArray = jsonObj.getJSONArray(tag2);
			
			List<NoteTreeElementInfo> SpecialFirstList = new ArrayList<NoteTreeElementInfo>();
			for (int i = 0, count = firstJsonArray.length(); i < count; i++) {
				JSONObject firstJsonObj = firstJsonArray.getJSONObject(i);
				
				NoteTreeElementInfo specialFirstInfo = new NoteTreeElementInfo();
				specialFirstInfo.ExamFrequency = firstJsonObj.getInt("ExamFrequency");
				specialFirstInfo.ExamParentId = firstJsonObj.getInt("ExamParentId");
				specialFirstInfo.ExamSiteId = firstJsonObj.getInt("ExamSiteId");
				specialFirstInfo.ExamSiteName = firstJsonObj.getString("ExamSiteName");
				specialFirstInfo.SiteLevel = firstJsonObj.getInt("SiteLevel");
				specialFirstInfo.SubjectId = firstJsonObj.getInt("SubjectId");
				specialFirstInfo.TotalQuestions = firstJsonObj.getInt("TotalQuestions");
				specialFirstInfo.UserTotalQuestions = firstJsonObj.getInt("UserTotalQuestions");
				if(firstJsonObj.has("IsRemark")){
					specialFirstInfo.IsRemark = firstJsonObj.getInt("IsRemark");
				}else if (firstJsonObj.has("IsFavor")) {
					specialFirstInfo.IsFavor = firstJsonObj.getInt("IsFavor");
				} else if (firstJsonObj.has("ErrorCount")) {
					specialFirstInfo.ErrorCount = firstJsonObj.getInt("ErrorCount");
				}
				
				specialFirstInfo.setExpanded(false);
				specialFirstInfo.setLevel(0);
				specialFirstInfo.setPosition(i);

				// 解析二级list数组
				JSONArray secondJsonArray = firstJsonObj.getJSONArray(tag2);
				List<NoteTreeElementInfo> specialSecondList = new ArrayList<NoteTreeElementInfo>();
				for (int j = 0, count1 = secondJsonArray.length(); j < count1; j++) {
					JSONObject secondJsonObj = secondJsonArray.getJSONObject(j);
					
					NoteTreeElementInfo specialSecondInfo = new NoteTreeElementInfo();
					specialSecondInfo.ExamFrequency = secondJsonObj.getInt("ExamFrequency");
					specialSecondInfo.ExamParentId = secondJsonObj.getInt("ExamParentId");
					specialSecondInfo.ExamSiteId = secondJsonObj.getInt("ExamSiteId");
					specialSecondInfo.ExamSiteName = secondJsonObj.getString("ExamSiteName");
					specialSecondInfo.SiteLevel = secondJsonObj.getInt("SiteLevel");
					specialSecondInfo.SubjectId = secondJsonObj.getInt("SubjectId");
					specialSecondInfo.TotalQuestions = secondJsonObj.getInt("TotalQuestions");
					specialSecondInfo.UserTotalQuestions = secondJsonObj.getInt("UserTotalQuestions");
					if(secondJsonObj.has("IsRemark")){
						specialSecondInfo.IsRemark = secondJsonObj.getInt("IsRemark");
					}else if (secondJsonObj.has("IsFavor")) {
						specialSecondInfo.IsFavor = secondJsonObj.getInt("IsFavor");
					} else if (secondJsonObj.has("ErrorCount")) {
						specialSecondInfo.ErrorCount = secondJsonObj.getInt("ErrorCount");
					}
					

					specialSecondInfo.setExpanded(false);
					specialSecondInfo.setLevel(1);
					specialSecondInfo.setPosition(j);

					// 解析三级list数组
					JSONArray thirdJsonArray = secondJsonObj.getJSONArray(tag2);
					List<NoteTreeElementInfo> specialThirdList = new ArrayList<NoteTreeElementInfo>();
					for (int k = 0, count2 = thirdJsonArray.length(); k < count2; k++) {
						JSONObject thirdJsonObj = thirdJsonArray.getJSONObject(k);
						
						NoteTreeElementInfo specialThirdInfo = new NoteTreeElementInfo();
						specialThirdInfo.ExamFrequency = thirdJsonObj.getInt("ExamFrequency");
						specialThirdInfo.ExamParentId = thirdJsonObj.getInt("ExamParentId");
						specialThirdInfo.ExamSiteId = thirdJsonObj.getInt("ExamSiteId");
						specialThirdInfo.ExamSiteName = thirdJsonObj.getString("ExamSiteName");
						specialThirdInfo.SiteLevel = thirdJsonObj.getInt("SiteLevel");
						specialThirdInfo.SubjectId = thirdJsonObj.getInt("SubjectId");
						specialThirdInfo.TotalQuestions = thirdJsonObj.getInt("TotalQuestions");
						specialThirdInfo.UserTotalQuestions = thirdJsonObj.getInt("UserTotalQuestions");
						if(thirdJsonObj.has("IsRemark")){
							specialThirdInfo.IsRemark = thirdJsonObj.getInt("IsRemark");
						}else if (thirdJsonObj.has("IsFavor")) {
							specialThirdInfo.IsFavor = thirdJsonObj.getInt("IsFavor");
						} else if (thirdJsonObj.has("ErrorCount")) {
							specialThirdInfo.ErrorCount = thirdJsonObj.getInt("ErrorCount");
						}

						specialThirdInfo.setExpanded(false);
						specialThirdInfo.setLevel(2);
						specialThirdInfo.setPosition(k);
						specialThirdInfo.setHasChild(false);
						specialThirdInfo.setLastSibling(true);

						specialThirdInfo.setParent(specialSecondInfo);

						specialThirdList.add(specialThirdInfo);
					}
					// 添加三级list
					if (specialThirdList.size() > 0) {
						specialSecondInfo.setHasChild(true);
						specialSecondInfo.setLastSibling(false);
						specialSecondInfo.setChildList(specialThirdList);
					} else {
						specialSecondInfo.setHasChild(false);
						specialSecondInfo.setLastSibling(true);
					}

					specialSecondList.add(specialSecondInfo);
					NoteHashMap.put(specialSecondInfo.toString(), specialThirdList);
				}

				// 添加二级list
				if (specialSecondList.size() > 0) {
					specialFirstInfo.setHasChild(true);
					specialFirstInfo.setChildList(specialSecondList);
					specialFirstInfo.setLastSibling(false);
				} else {
					specialFirstInfo.setHasChild(false);
					specialFirstInfo.setLastSibling(true);
				}

				SpecialFirstList.add(specialFirstInfo);
				NoteHashMap.put(specialFirstInfo.toString(), specialSecondList);
				Log.v("specialFirstInfo", "item = " + i + "specialFirstInfo = "
						+ specialFirstInfo.toString() + "size = "
						+ ((List) NoteHashMap.get(specialFirstInfo.toString())).size());
			}
			NoteHashMap.put("SpecialFirstList", SpecialFirstList);

		} catch (JSONException e) {
			e.printStackTrace();
			error = e.getMessage();
			// As in parser, a failure part way through discards the partly built map.
			NoteHashMap = null;
		}
		return NoteHashMap;
	}

}

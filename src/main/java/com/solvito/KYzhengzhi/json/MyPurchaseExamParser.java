/*
 * Parses two kinds of purchase replies into a HashMap entry stored under "MyPurchaseList".
 * parsePaper yields a flat list of PaperInfo, while parse builds a three-level tree of
 * TreeElementInfo nodes. Both require MsgCode "1" and read their top-level array under the key
 * given to the constructor. parse then descends through nested arrays named
 * "SiteQuestionUserList". In the tree, every node is linked to its children, and each first- and
 * second-level node's child list is also stored in the map under that node's toString(). A refused
 * or malformed reply yields null and leaves its message for getError().
 */
package com.solvito.KYzhengzhi.json;

import android.text.TextUtils;
import android.util.Log;

import com.solvito.KYzhengzhi.info.PaperInfo;
import com.solvito.KYzhengzhi.info.TreeElementInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPurchaseExamParser {
	/**
	 * Holds the Msg of the last refused response, or the error of the last reply that did not
	 * parse, and is never cleared by a later call.
	 */
	private String error;
	public final String TAG = MyPurchaseExamParser.class.getSimpleName();
	/**
	 * Key of the top-level array only; the nested arrays in parse always use SiteQuestionUserList.
	 */
	private String tag;

	public MyPurchaseExamParser(String tag) {
		this.tag = tag;
	}

	public String getError() {
		return error;
	}

	/**
	 * Reads only PaperId and PaperName from each item. One item lacking either makes the whole
	 * reply fail: null is returned.
	 */
	public HashMap<String, Object> parsePaper(String returnData) {
		// Null or "" returns null without setting error.
		if (TextUtils.isEmpty(returnData)) {
			return null;
		}
		HashMap<String, Object> map = null;
		try {
			Log.d(TAG, "returnData = " + returnData);
			JSONObject jsonObject = new JSONObject(returnData);
			// A missing MsgCode reads as "" and is handled as a refusal.
			if (!"1".equals(jsonObject.optString("MsgCode"))) {
				error = jsonObject.optString("Msg");
				return null;
			}
			map = new HashMap<String, Object>();
			JSONArray jsonArray = jsonObject.getJSONArray(tag);
			List<PaperInfo> list = new ArrayList<PaperInfo>();
			int lenFirst = jsonArray.length();
			for (int iFirst = 0; iFirst < lenFirst; iFirst++) {

				JSONObject jsonobjFirst = jsonArray.getJSONObject(iFirst);
				PaperInfo info = new PaperInfo();
				// getInt accepts a numeric string such as "7". A missing or non-numeric PaperId
				// throws, and the catch discards the list.
				info.setPaperId(jsonobjFirst.getInt("PaperId"));
				info.setPaperName(jsonobjFirst.getString("PaperName"));
				list.add(info);
			}
			// This is the same key that parse uses, so callers read either result under
			// MyPurchaseList.
			map.put("MyPurchaseList", list);
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			error = e.getMessage();
			map = null;
		}
		// Only reached from the catch, so this returns null.
		return map;
	}

	/**
	 * mTreePostion offsets the positions of top-level items only: with 20, the items get 20, 21,
	 * 22, while children count from 0 under each parent. Each node's toString() maps to its child
	 * list, and equal strings overwrite. Returns null for empty input, a refused response or a node that does not parse.
	 */
	public HashMap<String, Object> parse(String returnData, int mTreePostion) {
		// Null or empty input returns null and leaves error untouched.
		if (TextUtils.isEmpty(returnData)) {
			return null;
		}
		HashMap<String, Object> map = null;
		try {
			Log.d(TAG, "returnData = " + returnData);
			JSONObject jsonObject = new JSONObject(returnData);
			// optString turns a numeric 1 into "1", so MsgCode may arrive as number or string; an
			// absent one counts as a refusal.
			if (!"1".equals(jsonObject.optString("MsgCode"))) {
				error = jsonObject.optString("Msg");
				return null;
			}
			map = new HashMap<String, Object>();
			// A missing array under tag throws and ends in the catch. So does any missing field or
			// nested array below.
			JSONArray jsonFirstItemArray = jsonObject.getJSONArray(tag);
			List<TreeElementInfo> SpecialFirstList = new ArrayList<TreeElementInfo>();
			int lenFirst = jsonFirstItemArray.length();
			for (int iFirst = 0; iFirst < lenFirst; iFirst++) {

				JSONObject jsonobjFirst = jsonFirstItemArray.getJSONObject(iFirst);
				TreeElementInfo specialFirstInfo = new TreeElementInfo();
				specialFirstInfo.setExamFrequency(jsonobjFirst.getInt("ExamFrequency"));
				specialFirstInfo.setExamParentId(jsonobjFirst.getInt("ExamParentId"));
				specialFirstInfo.setExamSiteId(jsonobjFirst.getInt("ExamSiteId"));
				specialFirstInfo.setExamSiteName(jsonobjFirst.getString("ExamSiteName"));
				specialFirstInfo.setRealCount(jsonobjFirst.getInt("RealCount"));
				specialFirstInfo.setSiteLevel(jsonobjFirst.getInt("SiteLevel"));
				specialFirstInfo.setSubjectId(jsonobjFirst.getInt("SubjectId"));
				specialFirstInfo.setTotalQuestions(jsonobjFirst.getInt("TotalQuestions"));
				specialFirstInfo.setUserRightCount(jsonobjFirst.getInt("UserRightCount"));
				specialFirstInfo.setUserTotalQuestions(jsonobjFirst.getInt("UserTotalQuestions"));
				specialFirstInfo.setStartCount(jsonobjFirst.getInt("StarCount"));
				// Level comes from SiteLevel in the reply, not from the nesting depth.
				specialFirstInfo.setLevel(jsonobjFirst.getInt("SiteLevel"));
				specialFirstInfo.setBuyState(jsonobjFirst.getInt("BuyState"));
				specialFirstInfo.setIsFree(jsonobjFirst.getInt("IsFree"));
				specialFirstInfo.setExpireDate(jsonobjFirst.getString("ExpireDate"));
				specialFirstInfo.setExpanded(false);
				specialFirstInfo.setPosition(iFirst+mTreePostion);

				// Every top-level node must carry SiteQuestionUserList, even if empty;
				// second-level nodes must too.
				JSONArray jsonSecondItemArray = jsonobjFirst.getJSONArray("SiteQuestionUserList");
				List<TreeElementInfo> specialSecondList = new ArrayList<TreeElementInfo>();
				int lenSecond = jsonSecondItemArray.length();
				for (int iSecond = 0; iSecond < lenSecond; iSecond++) {
					JSONObject jsonobjSecond = jsonSecondItemArray.getJSONObject(iSecond);
					TreeElementInfo specialSecondInfo = new TreeElementInfo();
					specialSecondInfo.setExamFrequency(jsonobjSecond.getInt("ExamFrequency"));
					specialSecondInfo.setExamParentId(jsonobjSecond.getInt("ExamParentId"));
					specialSecondInfo.setExamSiteId(jsonobjSecond.getInt("ExamSiteId"));
					specialSecondInfo.setExamSiteName(jsonobjSecond.getString("ExamSiteName"));
					specialSecondInfo.setRealCount(jsonobjSecond.getInt("RealCount"));
					specialSecondInfo.setSiteLevel(jsonobjSecond.getInt("SiteLevel"));
					specialSecondInfo.setSubjectId(jsonobjSecond.getInt("SubjectId"));
					specialSecondInfo.setTotalQuestions(jsonobjSecond.getInt("TotalQuestions"));
					specialSecondInfo.setUserRightCount(jsonobjSecond.getInt("UserRightCount"));
					specialSecondInfo.setUserTotalQuestions(jsonobjSecond.getInt("UserTotalQuestions"));
					specialSecondInfo.setStartCount(jsonobjSecond.getInt("StarCount"));
					specialSecondInfo.setBuyState(jsonobjFirst.getInt("BuyState"));
					specialSecondInfo.setIsFree(jsonobjFirst.getInt("IsFree"));
					specialSecondInfo.setLevel(jsonobjFirst.getInt("SiteLevel"));
					specialSecondInfo.setExpireDate(jsonobjFirst.getString("ExpireDate"));
					specialSecondInfo.setExpanded(false);
					specialSecondInfo.setPosition(iSecond);

					JSONArray jsonThreeItemArray = jsonobjSecond.getJSONArray("SiteQuestionUserList");
					List<TreeElementInfo> specialThreeList = new ArrayList<TreeElementInfo>();
					int lenThree = jsonThreeItemArray.length();
					for (int iThree = 0; iThree < lenThree; iThree++) {
						JSONObject jsonobjThree = jsonThreeItemArray.getJSONObject(iThree);
						TreeElementInfo specialThreeInfo = new TreeElementInfo();
						specialThreeInfo.setExamFrequency(jsonobjThree.getInt("ExamFrequency"));
						specialThreeInfo.setExamParentId(jsonobjThree.getInt("ExamParentId"));
						specialThreeInfo.setExamSiteId(jsonobjThree.getInt("ExamSiteId"));
						specialThreeInfo.setExamSiteName(jsonobjThree.getString("ExamSiteName"));
						specialThreeInfo.setRealCount(jsonobjThree.getInt("RealCount"));
						specialThreeInfo.setSiteLevel(jsonobjThree.getInt("SiteLevel"));
						specialThreeInfo.setSubjectId(jsonobjThree.getInt("SubjectId"));
						specialThreeInfo.setTotalQuestions(jsonobjThree.getInt("TotalQuestions"));
						specialThreeInfo.setUserRightCount(jsonobjThree.getInt("UserRightCount"));
						specialThreeInfo.setUserTotalQuestions(jsonobjThree.getInt("UserTotalQuestions"));
						specialThreeInfo.setStartCount(jsonobjThree.getInt("StarCount"));
						specialThreeInfo.setBuyState(jsonobjFirst.getInt("BuyState"));
						specialThreeInfo.setIsFree(jsonobjFirst.getInt("IsFree"));
						specialThreeInfo.setLevel(jsonobjFirst.getInt("SiteLevel"));
						specialThreeInfo.setExpireDate(jsonobjFirst.getString("ExpireDate"));
						specialThreeInfo.setExpanded(false);
						// Third-level nodes are leaves: any nested array they hold is not read,
						// and they get no map entry.
						specialThreeInfo.setHasChild(false);
						specialThreeInfo.setLastSibling(true);
						specialThreeInfo.setParent(specialSecondInfo);
						specialThreeInfo.setPosition(iThree);
						specialThreeList.add(specialThreeInfo);
					}
					// With no leaves, childList is left unset rather than given an empty list,
					// though the empty list still goes into the map below.
					if (specialThreeList.size() > 0) {
						specialSecondInfo.setHasChild(true);
						specialSecondInfo.setLastSibling(false);
						specialSecondInfo.setChildList(specialThreeList);
					} else {
						specialSecondInfo.setHasChild(false);
						specialSecondInfo.setLastSibling(true);
					}
					specialSecondList.add(specialSecondInfo);
					// Second-level entries go in before their parent's. A top node with three
					// children adds three keys here and a fourth below.
					map.put(specialSecondInfo.toString(), specialThreeList);
				}
				if (specialSecondList.size() > 0) {
					specialFirstInfo.setHasChild(true);
					specialFirstInfo.setChildList(specialSecondList);
					specialFirstInfo.setLastSibling(false);
				} else {
					specialFirstInfo.setHasChild(false);
					specialFirstInfo.setLastSibling(true);
				}
				SpecialFirstList.add(specialFirstInfo);
				map.put(specialFirstInfo.toString(), specialSecondList);
				Log.v("MyPurchaseList", "item = " + iFirst + "specialFirstInfo = " + specialFirstInfo.toString() + "size = " + ((List) map.get(specialFirstInfo.toString())).size());
			}
			// The tree's root list goes in last, after every node's entry.
			map.put("MyPurchaseList", SpecialFirstList);
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			error = e.getMessage();
			// A failure anywhere drops the partly built map, including nodes already finished.
			map = null;
		}
		return map;
	}
}

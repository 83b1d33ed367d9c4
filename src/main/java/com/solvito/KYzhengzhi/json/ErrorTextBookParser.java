/*
 * Turns a JSON reply into a three-level tree of NoteTreeElementInfo nodes for an expandable list
 * and returns it inside a HashMap. The reply must carry MsgCode "1". Its item array, and the child
 * array inside each first- and second-level node, are all read under the one key given to the
 * constructor. Each node is filled from the same fields and linked to its children. Its child list
 * is also stored in the map under the node's toString(), so a caller can look up children by node.
 * The last refusal or parse failure is kept for getError().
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

public class ErrorTextBookParser {
	/**
	 * Holds the Msg of the last refused response, or the error of the last reply that did not
	 * parse. Later successful or empty calls leave it as it was.
	 */
	private String error;
	public final String TAG = ErrorTextBookParser.class.getSimpleName();
	/**
	 * The array key read at every level: the reply's top-level list and the nested list inside
	 * each first- and second-level node. Third-level nodes are never searched for it.
	 */
	private String tag;
	public ErrorTextBookParser(String tag) {
		this.tag = tag;
	}

	public String getError() {
		return error;
	}

	/**
	 * Returns null for empty input, when MsgCode is not "1" or when a node does not parse.
	 * Otherwise "ErrorTextBook" holds the top-level list, and each node's toString() maps to that
	 * node's child list. Nodes with equal toString() overwrite each other's entry.
	 */
	public HashMap<String, Object> parse(String returnData) {
		// TextUtils.isEmpty is true for null as well as "", so both return null here without
		// touching error.
		if (TextUtils.isEmpty(returnData)) {
			return null;
		}
		HashMap<String, Object> map = null;
		try {
			Log.d(TAG, "returnData = " + returnData);
			JSONObject jsonObject = new JSONObject(returnData);
			// optString yields "1" for a numeric 1 as well as for the string, and "" when MsgCode
			// is absent. A missing code is therefore handled as a refusal, and Msg (or "") becomes
			// the error.
			if (!"1".equals(jsonObject.optString("MsgCode"))) {
				error = jsonObject.optString("Msg");
				return null;
			}
			map = new HashMap<String, Object>();
			// getJSONArray throws JSONException when the key is missing or not an array, which
			// drops to the catch below and discards the whole reply. The same holds for every
			// getInt and getString in the loops.
			JSONArray jsonFirstItemArray = jsonObject.getJSONArray(tag);
			List<NoteTreeElementInfo> errorTextBookList = new ArrayList<NoteTreeElementInfo>();
			int lenFirst = jsonFirstItemArray.length();
			for (int iFirst = 0; iFirst < lenFirst; iFirst++) {

				JSONObject jsonobjFirst = jsonFirstItemArray.getJSONObject(iFirst);
				NoteTreeElementInfo specialFirstInfo = new NoteTreeElementInfo();
				// getInt also accepts numeric strings, so "12" becomes 12. A missing field or text
				// such as "abc" fails the whole parse.
				specialFirstInfo.ExamFrequency = jsonobjFirst.getInt("ExamFrequency");
				specialFirstInfo.ExamParentId = jsonobjFirst.getInt("ExamParentId");
				specialFirstInfo.ExamSiteId = jsonobjFirst.getInt("ExamSiteId");
				specialFirstInfo.ExamSiteName = jsonobjFirst.getString("ExamSiteName");
				specialFirstInfo.SiteLevel = jsonobjFirst.getInt("SiteLevel");
				specialFirstInfo.SubjectId = jsonobjFirst.getInt("SubjectId");
				specialFirstInfo.TotalQuestions = jsonobjFirst.getInt("TotalQuestions");
				specialFirstInfo.UserTotalQuestions = jsonobjFirst.getInt("UserTotalQuestions");
				specialFirstInfo.BuyState = jsonobjFirst.getInt("BuyState");
				specialFirstInfo.IsFree = jsonobjFirst.getInt("IsFree");
				// Only the first of these keys found is read. A node carrying both IsFavor and
				// ErrorCount gets IsFavor, and its ErrorCount is not set here.
				if (jsonobjFirst.has("IsRemark")) {
					specialFirstInfo.IsRemark = jsonobjFirst.getInt("IsRemark");
				} else if (jsonobjFirst.has("IsFavor")) {
					specialFirstInfo.IsFavor = jsonobjFirst.getInt("IsFavor");
				} else if (jsonobjFirst.has("ErrorCount")) {
					specialFirstInfo.ErrorCount = jsonobjFirst.getInt("ErrorCount");
				}
				specialFirstInfo.setExpanded(false);
				// Depth is fixed by nesting: 0 here, and 1 and 2 below. Position is the index
				// among siblings and restarts at 0 under each parent.
				specialFirstInfo.setLevel(0);
				specialFirstInfo.setPosition(iFirst);

				// Each top-level node must hold an array under tag, even an empty one, or the
				// reply fails.
				JSONArray jsonSecondItemArray = jsonobjFirst.getJSONArray(tag);
				List<NoteTreeElementInfo> specialSecondList = new ArrayList<NoteTreeElementInfo>();
				int lenSecond = jsonSecondItemArray.length();
				for (int iSecond = 0; iSecond < lenSecond; iSecond++) {
					JSONObject jsonobjSecond = jsonSecondItemArray.getJSONObject(iSecond);
					NoteTreeElementInfo specialSecondInfo = new NoteTreeElementInfo();
					specialSecondInfo.ExamFrequency = jsonobjSecond.getInt("ExamFrequency");
					specialSecondInfo.ExamParentId = jsonobjSecond.getInt("ExamParentId");
					specialSecondInfo.ExamSiteId = jsonobjSecond.getInt("ExamSiteId");
					specialSecondInfo.ExamSiteName = jsonobjSecond.getString("ExamSiteName");
					specialSecondInfo.SiteLevel = jsonobjSecond.getInt("SiteLevel");
					specialSecondInfo.SubjectId = jsonobjSecond.getInt("SubjectId");
					specialSecondInfo.TotalQuestions = jsonobjSecond.getInt("TotalQuestions");
					specialSecondInfo.UserTotalQuestions = jsonobjSecond.getInt("UserTotalQuestions");
					specialSecondInfo.BuyState = jsonobjSecond.getInt("BuyState");
					specialSecondInfo.IsFree = jsonobjSecond.getInt("IsFree");
					if (jsonobjSecond.has("IsRemark")) {
						specialSecondInfo.IsRemark = jsonobjSecond.getInt("IsRemark");
					} else if (jsonobjSecond.has("IsFavor")) {
						specialSecondInfo.IsFavor = jsonobjSecond.getInt("IsFavor");
					} else if (jsonobjSecond.has("ErrorCount")) {
						specialSecondInfo.ErrorCount = jsonobjSecond.getInt("ErrorCount");
					}
					specialSecondInfo.setExpanded(false);
					specialSecondInfo.setLevel(1);
					specialSecondInfo.setPosition(iSecond);

					JSONArray jsonThreeItemArray = jsonobjSecond.getJSONArray(tag);
					List<NoteTreeElementInfo> specialThreeList = new ArrayList<NoteTreeElementInfo>();
					int lenThree = jsonThreeItemArray.length();
					for (int iThree = 0; iThree < lenThree; iThree++) {
						JSONObject jsonobjThree = jsonThreeItemArray.getJSONObject(iThree);
						NoteTreeElementInfo specialThreeInfo = new NoteTreeElementInfo();
						specialThreeInfo.ExamFrequency = jsonobjThree.getInt("ExamFrequency");
						specialThreeInfo.ExamParentId = jsonobjThree.getInt("ExamParentId");
						specialThreeInfo.ExamSiteId = jsonobjThree.getInt("ExamSiteId");
						specialThreeInfo.ExamSiteName = jsonobjThree.getString("ExamSiteName");
						specialThreeInfo.SiteLevel = jsonobjThree.getInt("SiteLevel");
						specialThreeInfo.SubjectId = jsonobjThree.getInt("SubjectId");
						specialThreeInfo.TotalQuestions = jsonobjThree.getInt("TotalQuestions");
						specialThreeInfo.UserTotalQuestions = jsonobjThree.getInt("UserTotalQuestions");
						specialThreeInfo.BuyState = jsonobjThree.getInt("BuyState");
						specialThreeInfo.IsFree = jsonobjThree.getInt("IsFree");
						if (jsonobjThree.has("IsRemark")) {
							specialThreeInfo.IsRemark = jsonobjThree.getInt("IsRemark");
						} else if (jsonobjThree.has("IsFavor")) {
							specialThreeInfo.IsFavor = jsonobjThree.getInt("IsFavor");
						} else if (jsonobjThree.has("ErrorCount")) {
							specialThreeInfo.ErrorCount = jsonobjThree.getInt("ErrorCount");
						}
						specialThreeInfo.setExpanded(false);
						specialThreeInfo.setLevel(2);
						specialThreeInfo.setPosition(iThree);
						// Third-level nodes are leaves: their own arrays are not read, and they
						// get no entry in the map.
						specialThreeInfo.setHasChild(false);
						specialThreeInfo.setLastSibling(true);
						specialThreeInfo.setParent(specialSecondInfo);
						specialThreeList.add(specialThreeInfo);
					}
					// hasChild, lastSibling and childList follow whether any leaf was read; an
					// empty array leaves childList unset.
					if (specialThreeList.size() > 0) {
						specialSecondInfo.setHasChild(true);
						specialSecondInfo.setLastSibling(false);
						specialSecondInfo.setChildList(specialThreeList);
					} else {
						specialSecondInfo.setHasChild(false);
						specialSecondInfo.setLastSibling(true);
					}
					specialSecondList.add(specialSecondInfo);
					// Entries are keyed by toString(), so a lookup needs this node or one with an
					// equal string. For one top-level node with two children, the map gains two
					// entries here and one more below.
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
				errorTextBookList.add(specialFirstInfo);
				// The parent's entry goes in after all of its children's entries. With
				// "ErrorTextBook" added last, a reply of one top node with two children ends with
				// four keys when all the strings differ.
				map.put(specialFirstInfo.toString(), specialSecondList);
				Log.v("errorTextBookList", "item = " + iFirst + "specialFirstInfo = " + specialFirstInfo.toString() + "size = " + ((List) map.get(specialFirstInfo.toString())).size());
			}
			map.put("ErrorTextBook", errorTextBookList);
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			error = e.getMessage();
			map = null;
		}
		// Reached only through the catch, so map is null here.
		return map;
	}
}

/*
 * Turns a JSON paper reply into question pages and a map of related objects. parse checks MsgCode,
 * records the paper keys and stores each context's material. It then builds one page per question
 * with its options, and hands any question with an Answer to parseAnalysis. The caller's map and
 * list are filled in place, and error keeps the last failure message.
 */
package com.solvito.KYzhengzhi.json;

import android.text.TextUtils;
import android.util.Log;

import com.solvito.KYzhengzhi.info.ContextQuestionsInfo;
import com.solvito.KYzhengzhi.info.PaperExamSitesInfo;
import com.solvito.KYzhengzhi.info.PaperInfo;
import com.solvito.KYzhengzhi.info.PaperQuestionKeyValueInfo;
import com.solvito.KYzhengzhi.info.PaperQuestionsAnswerInfo;
import com.solvito.KYzhengzhi.info.PaperXiaoTiInfo;
import com.solvito.KYzhengzhi.info.PapersAnalysisStatisticInfo;
import com.solvito.KYzhengzhi.info.PapersAnalysisUserAnswerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a paper, or the analysis of a submitted paper, into its questions and the map the paper
 * and analysis views read.
 */
public class DisplayPapersParser {
	public final String TAG = DisplayPapersParser.class.getSimpleName();
	/**
	 * Set only on failure; a successful parse leaves an earlier message in place.
	 */
	private String error;

	public String getError() {
		return error;
	}

	/**
	 * Returns false for empty input, a MsgCode other than 1 (Msg then goes to getError()) or a
	 * malformed reply. The questions go into list; the paper's keys, each question's options and
	 * materials, and the answers and statistics of an analysis go into map.
	 */
	public boolean parse(String returnData, HashMap<String, Object> map, List<PaperXiaoTiInfo> list) {
		// Null or "" returns false without touching error.
		if (TextUtils.isEmpty(returnData)) {
			return false;
		}
		try {
			Log.d(TAG, "returnData = " + returnData);
			JSONObject jsonObject = new JSONObject(returnData);
			// optString turns a numeric 1 into "1", so both forms pass; a missing MsgCode gives ""
			// and fails.
			if (!"1".equals(jsonObject.optString("MsgCode"))) {
				error = jsonObject.optString("Msg");
				return false;
			}
			PaperInfo paperInfo = new PaperInfo();
			// PaperId is required. Like every getX below, a missing or wrong-typed value throws
			// and ends in the catch, and entries already added to map or list stay there.
			paperInfo.setPaperId(jsonObject.getInt("PaperId"));
			paperInfo.setPaperName(jsonObject.optString("PaperName"));
			map.put("paperInfo", paperInfo);
			map.put("PaperID", paperInfo.getPaperId());
			// optInt gives 0 when UserExamPaperId or ExamSiteId is absent.
			map.put("UserExamPaperId", jsonObject.optInt("UserExamPaperId"));
			map.put("ExamSiteId", jsonObject.optInt("ExamSiteId"));

			JSONArray contexts = jsonObject.optJSONArray("Contexts");
			// Contexts is optional; a null array skips the loop.
			for (int i = 0; contexts != null && i < contexts.length(); i++) {
				JSONObject jsonContext = contexts.getJSONObject(i);
				ContextQuestionsInfo contextInfo = new ContextQuestionsInfo();
				contextInfo.setFormatContent(jsonContext.getString("Content"));
				contextInfo.setFormatImages(strings(jsonContext.optJSONArray("Images")));
				// Keyed by id: ContextQuestionId 7 gives "context_questions7", and a repeated id
				// overwrites the earlier entry.
				map.put("context_questions" + jsonContext.getInt("ContextQuestionId"), contextInfo);
			}

			// Questions is required, though an empty array returns true with no pages.
			JSONArray questions = jsonObject.getJSONArray("Questions");
			for (int i = 0; i < questions.length(); i++) {
				JSONObject jsonQuestion = questions.getJSONObject(i);
				PaperXiaoTiInfo info = new PaperXiaoTiInfo();
				info.setQuestionId(jsonQuestion.getInt("QuestionId"));
				info.setRealQuestionId(jsonQuestion.optInt("RealQuestionId", info.getQuestionId()));
				info.setQuestionTypeId(jsonQuestion.getInt("QuestionTypeId"));
				info.setQuestionTitle(jsonQuestion.optString("QuestionTitle"));
				info.setOrderNumber(jsonQuestion.getInt("OrderNumber"));
				info.setContextQuestionId(jsonQuestion.optInt("ContextQuestionId"));
				info.setFormatContent(jsonQuestion.getString("Content"));
				info.setFormatImages(strings(jsonQuestion.optJSONArray("Images")));
				info.setRealPaperName(paperInfo.getPaperName());
				// Pages keep reply order; OrderNumber is stored but not used to sort.
				list.add(info);

				List<PaperQuestionKeyValueInfo> options = new ArrayList<PaperQuestionKeyValueInfo>();
				JSONArray jsonOptions = jsonQuestion.optJSONArray("Options");
				for (int j = 0; jsonOptions != null && j < jsonOptions.length(); j++) {
					PaperQuestionKeyValueInfo option = new PaperQuestionKeyValueInfo();
					option.setKey(jsonOptions.getJSONObject(j).getString("Key"));
					option.setValue(jsonOptions.getJSONObject(j).getString("Value"));
					option.setQuestionType(info.getQuestionTypeId());
					option.setQuestionID(info.getQuestionId());
					options.add(option);
				}
				// Every question gets an entry, empty when Options is absent. The key uses the
				// page's default toString, so only this instance finds it.
				map.put("key_value" + info.toString(), options);

				// Answer decides the branch: without it, no answer, user answer, statistics or
				// exam sites are stored.
				if (jsonQuestion.has("Answer")) {
					parseAnalysis(jsonQuestion, info, map);
				}
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			error = e.getMessage();
			return false;
		}
	}

	/**
	 * Answer must be a JSON array here, while the other parts are optional. Keys mix the page's
	 * toString (answers, exam sites) with its question id (user answer, statistics), so two pages
	 * with the same question id share the latter entries.
	 */
	private void parseAnalysis(JSONObject jsonQuestion, PaperXiaoTiInfo info, HashMap<String, Object> map)
			throws JSONException {
		PaperQuestionsAnswerInfo answerInfo = new PaperQuestionsAnswerInfo();
		answerInfo.setAnswerArray(strings(jsonQuestion.getJSONArray("Answer")));
		answerInfo.setFormatContent(jsonQuestion.optString("Analysis"));
		answerInfo.setFormatImages(strings(jsonQuestion.optJSONArray("AnalysisImages")));
		answerInfo.setVId(jsonQuestion.optString("VId"));
		map.put("questions_answer" + info.toString(), answerInfo);

		if (jsonQuestion.has("UserAnswer")) {
			PapersAnalysisUserAnswerInfo userAnswerInfo = new PapersAnalysisUserAnswerInfo();
			// IsState is required whenever UserAnswer exists; without it the whole parse fails.
			userAnswerInfo.setUserAnswer(jsonQuestion.getString("UserAnswer"));
			userAnswerInfo.setIsState(jsonQuestion.getInt("IsState"));
			map.put("analysis__UserAnswer" + info.getQuestionId(), userAnswerInfo);
		}

		JSONObject jsonStatistics = jsonQuestion.optJSONObject("Statistics");
		if (jsonStatistics != null) {
			PapersAnalysisStatisticInfo statisticInfo = new PapersAnalysisStatisticInfo();
			statisticInfo.setAnswerCount(jsonStatistics.getInt("AnswerCount"));
			statisticInfo.setAnswerErrorCount(jsonStatistics.getInt("AnswerErrorCount"));
			statisticInfo.setTotalCount(jsonStatistics.getInt("TotalCount"));
			statisticInfo.setRightCount(jsonStatistics.getInt("RightCount"));
			// The four counts are required, while ErrorItem and AskCount fall back to "" and 0.
			statisticInfo.setErrorItem(jsonStatistics.optString("ErrorItem"));
			statisticInfo.setAskCount(jsonStatistics.optInt("AskCount"));
			map.put("analysis__Statistics" + info.getQuestionId(), statisticInfo);
		}

		JSONArray jsonSites = jsonQuestion.optJSONArray("ExamSites");
		if (jsonSites != null) {
			List<PaperExamSitesInfo> sites = new ArrayList<PaperExamSitesInfo>();
			for (int i = 0; i < jsonSites.length(); i++) {
				PaperExamSitesInfo site = new PaperExamSitesInfo();
				site.setExamSiteName(jsonSites.getJSONObject(i).getString("ExamSiteName"));
				site.setExamFrequency(jsonSites.getJSONObject(i).optInt("ExamFrequency"));
				sites.add(site);
			}
			// Stored only when ExamSites exists, so a missing entry means there was no array, not
			// an empty one.
			map.put("exam_sites" + info.toString(), sites);
		}
	}

	/**
	 * A null array gives an empty list, so every image and answer list set from it is non-null.
	 */
	private static ArrayList<String> strings(JSONArray array) throws JSONException {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}
}

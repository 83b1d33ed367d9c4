/*
 * Correct answers of a question, one list entry per answer, with the analysis text, analysis
 * images and a VId string. parseAnalysis fills it and stores it under "questions_answer" plus the
 * question's toString().
 */
package com.solvito.KYzhengzhi.info;

import java.util.ArrayList;

/**
 * the right answer of a question with its analysis
 */
public class PaperQuestionsAnswerInfo {
	private ArrayList<String> answerArray = new ArrayList<String>();
	private String formatContent;
	private ArrayList<String> formatImages = new ArrayList<String>();
	/**
	 * Starts as "" rather than null; the parser's optString also yields "" when VId is missing.
	 */
	private String vId = "";

	public ArrayList<String> getAnswerArray() {
		return answerArray;
	}

	public void setAnswerArray(ArrayList<String> answerArray) {
		this.answerArray = answerArray;
	}

	public String getFormatContent() {
		return formatContent;
	}

	public void setFormatContent(String formatContent) {
		this.formatContent = formatContent;
	}

	public ArrayList<String> getFormatImages() {
		return formatImages;
	}

	public void setFormatImages(ArrayList<String> formatImages) {
		this.formatImages = formatImages;
	}

	public String getVId() {
		return vId;
	}

	public void setVId(String vId) {
		this.vId = vId;
	}
}

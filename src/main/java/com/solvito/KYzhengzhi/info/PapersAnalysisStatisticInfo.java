/*
 * Answer statistics of one question: answer, wrong-answer, ask, total and right counts plus a
 * wrong-item string. The parser stores it under "analysis__Statistics" plus the question id.
 */
package com.solvito.KYzhengzhi.info;

/**
 * how a question was answered, by the user and by all
 */
public class PapersAnalysisStatisticInfo {
	private int answerCount;
	private int answerErrorCount;
	private int askCount;
	/**
	 * Starts as "", and the parser's optString keeps "" when ErrorItem is missing, so the getter
	 * returns null only after a null is set.
	 */
	private String errorItem = "";
	/**
	 * No relation among the counts is checked; for example, rightCount may exceed totalCount.
	 */
	private int totalCount;
	private int rightCount;

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public int getAnswerErrorCount() {
		return answerErrorCount;
	}

	public void setAnswerErrorCount(int answerErrorCount) {
		this.answerErrorCount = answerErrorCount;
	}

	public int getAskCount() {
		return askCount;
	}

	public void setAskCount(int askCount) {
		this.askCount = askCount;
	}

	public String getErrorItem() {
		return errorItem;
	}

	public void setErrorItem(String errorItem) {
		this.errorItem = errorItem;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getRightCount() {
		return rightCount;
	}

	public void setRightCount(int rightCount) {
		this.rightCount = rightCount;
	}
}

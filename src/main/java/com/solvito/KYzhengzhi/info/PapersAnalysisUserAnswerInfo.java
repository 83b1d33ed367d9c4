package com.solvito.KYzhengzhi.info;

/**
 * the user's answer of a question; IsState 0 is wrong
 */
public class PapersAnalysisUserAnswerInfo {
	private String userAnswer;
	private int isState;

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public int getIsState() {
		return isState;
	}

	public void setIsState(int isState) {
		this.isState = isState;
	}
}

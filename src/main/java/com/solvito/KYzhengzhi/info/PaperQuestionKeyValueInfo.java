/*
 * One option of a question: its key and text, plus the question's type and id, which the parser
 * copies in so each option carries them by itself.
 */
package com.solvito.KYzhengzhi.info;

/**
 * one option of a question
 */
public class PaperQuestionKeyValueInfo {
	private String key;
	private String value;
	private int questionType;
	private int questionID;
	/**
	 * Defaults to false; this class does not clear the other options when one is selected.
	 */
	private boolean slelected;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public int getQuestionID() {
		return questionID;
	}

	public void setQuestionID(int questionID) {
		this.questionID = questionID;
	}

	public boolean isSlelected() {
		return slelected;
	}

	public void setSlelected(boolean slelected) {
		this.slelected = slelected;
	}
}

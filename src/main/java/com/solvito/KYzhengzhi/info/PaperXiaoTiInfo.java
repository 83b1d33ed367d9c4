/*
 * Serializable page of a paper holding a question's ids, type, title, paper name, context link,
 * content, images, order number and display flags. DisplayPapersParser fills the question fields
 * but sets none of the flags and not vid. Parsed pages therefore keep isDeDescription,
 * isAnswerCart and erroAnalysis false and vid null.
 */
package com.solvito.KYzhengzhi.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * one page of a paper: a question, a description or the answer card
 */
public class PaperXiaoTiInfo implements Serializable {
	/**
	 * There is no toString override, and the parser keys options, answers and exam sites by the
	 * default toString (class name and identity hash). A deserialized copy, or a newly added
	 * override, therefore misses those map entries.
	 */
	private static final long serialVersionUID = 1L;
	private int questionId;
	/**
	 * The parser falls back to questionId: a question with QuestionId 105 and no RealQuestionId
	 * gets 105 here.
	 */
	private int realQuestionId;
	private int questionTypeId;
	private String questionTitle;
	private String realPaperName;
	/**
	 * Links a question to its shared material: a value of 7 matches the map key
	 * "context_questions7". The parser leaves it at 0 when the key is missing.
	 */
	private int contextQuestionId;
	private String formatContent;
	private ArrayList<String> formatImages = new ArrayList<String>();
	/**
	 * Taken from OrderNumber; the parser adds pages to the list in reply order and does not sort
	 * by this value.
	 */
	private int orderNumber;
	private String questionDescription;
	private boolean isDeDescription;
	private boolean isAnswerCart;
	private boolean erroAnalysis;
	/**
	 * Unlike the vId in PaperQuestionsAnswerInfo, this starts as null rather than empty.
	 */
	private String vid;

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getRealQuestionId() {
		return realQuestionId;
	}

	public void setRealQuestionId(int realQuestionId) {
		this.realQuestionId = realQuestionId;
	}

	public int getQuestionTypeId() {
		return questionTypeId;
	}

	public void setQuestionTypeId(int questionTypeId) {
		this.questionTypeId = questionTypeId;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	public String getRealPaperName() {
		return realPaperName;
	}

	public void setRealPaperName(String realPaperName) {
		this.realPaperName = realPaperName;
	}

	public int getContextQuestionId() {
		return contextQuestionId;
	}

	public void setContextQuestionId(int contextQuestionId) {
		this.contextQuestionId = contextQuestionId;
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

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getQuestionDescription() {
		return questionDescription;
	}

	public void setQuestionDescription(String questionDescription) {
		this.questionDescription = questionDescription;
	}

	public boolean isIsDeDescription() {
		return isDeDescription;
	}

	public void setIsDeDescription(boolean isDeDescription) {
		this.isDeDescription = isDeDescription;
	}

	public boolean isIsAnswerCart() {
		return isAnswerCart;
	}

	public void setIsAnswerCart(boolean isAnswerCart) {
		this.isAnswerCart = isAnswerCart;
	}

	public boolean isErroAnalysis() {
		return erroAnalysis;
	}

	public void setErroAnalysis(boolean erroAnalysis) {
		this.erroAnalysis = erroAnalysis;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
}

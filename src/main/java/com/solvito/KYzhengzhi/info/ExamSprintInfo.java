/*
 * Serializable bean for one sprint paper's figures: ids, average, difficulty, duration, user and
 * finish counts, flags, price, question count, score, order state and paper type. Only some fields
 * have getters, but every field has a setter. Nothing here checks or derives a value, so each one
 * is exactly what a caller set.
 */
package com.solvito.KYzhengzhi.info;

import java.io.Serializable;

/**
 * a sprint paper of the list
 */
public class ExamSprintInfo implements Serializable {
	/**
	 * Fixed at 1, so serialized copies still load after compatible field changes; an incompatible
	 * change that keeps this value fails when old copies are read.
	 */
	private static final long serialVersionUID = 1L;
	private int areaId;
	private int average;
	/**
	 * Difficulty, duration and score are kept as String while the other figures are int, so any
	 * arithmetic on them needs parsing first.
	 */
	private String difficultyFactor;
	private String examDuration;
	private int examUserCount;
	/**
	 * finishCount and unFinishCount are set independently and no total is kept; an unset int stays
	 * 0, which cannot be told apart from a real zero.
	 */
	private int finishCount;
	private int isGenerate;
	private int isRecommend;
	private int paperId;
	private int price;
	private int questionsCount;
	private String score;
	private int subjectId;
	private int unFinishCount;
	private String paperName;
	private int orderState;
	private int examPaperType;

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setAverage(int average) {
		this.average = average;
	}

	public String getDifficultyFactor() {
		return difficultyFactor;
	}

	public void setDifficultyFactor(String difficultyFactor) {
		this.difficultyFactor = difficultyFactor;
	}

	public String getExamDuration() {
		return examDuration;
	}

	public void setExamDuration(String examDuration) {
		this.examDuration = examDuration;
	}

	public void setExamUserCount(int examUserCount) {
		this.examUserCount = examUserCount;
	}

	public int getFinishCount() {
		return finishCount;
	}

	public void setFinishCount(int finishCount) {
		this.finishCount = finishCount;
	}

	public void setIsGenerate(int isGenerate) {
		this.isGenerate = isGenerate;
	}

	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setQuestionsCount(int questionsCount) {
		this.questionsCount = questionsCount;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getUnFinishCount() {
		return unFinishCount;
	}

	public void setUnFinishCount(int unFinishCount) {
		this.unFinishCount = unFinishCount;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public void setExamPaperType(int examPaperType) {
		this.examPaperType = examPaperType;
	}
}

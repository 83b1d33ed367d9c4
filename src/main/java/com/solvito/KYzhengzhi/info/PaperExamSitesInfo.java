/*
 * Name and frequency of one exam site of a question; DisplayPapersParser fills it from ExamSites
 * and leaves the frequency at 0 when that key is absent.
 */
package com.solvito.KYzhengzhi.info;

/**
 * an exam site (key point) of a question
 */
public class PaperExamSitesInfo {
	private String examSiteName;
	private int examFrequency;

	public String getExamSiteName() {
		return examSiteName;
	}

	public void setExamSiteName(String examSiteName) {
		this.examSiteName = examSiteName;
	}

	public int getExamFrequency() {
		return examFrequency;
	}

	public void setExamFrequency(int examFrequency) {
		this.examFrequency = examFrequency;
	}
}

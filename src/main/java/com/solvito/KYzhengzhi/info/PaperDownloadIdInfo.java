/*
 * Pairs a paper id with its subject id; both stay 0 until set, which looks the same as a real id
 * of 0.
 */
package com.solvito.KYzhengzhi.info;

public class PaperDownloadIdInfo {
	private int paperId;
	private int subjectId;

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
}

/*
 * Paper id and name; the parser stores one under "paperInfo" and copies the name into each
 * question.
 */
package com.solvito.KYzhengzhi.info;

public class PaperInfo {
	private int paperId;
	private String paperName;

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
}

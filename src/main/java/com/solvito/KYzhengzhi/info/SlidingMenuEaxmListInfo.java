/*
 * One exam subject entry of the sliding menu: its name, subject id, isOption value and select
 * flag.
 */
package com.solvito.KYzhengzhi.info;

/**
 * one exam subject of the left sliding menu
 */
public class SlidingMenuEaxmListInfo {
	private String examName;
	private int subjectID;
	private int isOption;
	/**
	 * Plain view state that defaults to false; this class does not keep only one entry selected.
	 */
	private boolean select;

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public int getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(int subjectID) {
		this.subjectID = subjectID;
	}

	public int getIsOption() {
		return isOption;
	}

	public void setIsOption(int isOption) {
		this.isOption = isOption;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}

/*
 * Serializable note of a question: remark text with lists of image URLs and ids.
 */
package com.solvito.KYzhengzhi.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * the user's note of a question
 */
public class PapersAnalysisUserRemark implements Serializable {
	private static final long serialVersionUID = 1L;
	private String remark;
	/**
	 * Both lists start empty and have no setters; entries are added by changing the lists the
	 * getters return.
	 */
	private ArrayList<String> listUrls = new ArrayList<String>();
	private ArrayList<Integer> listIds = new ArrayList<Integer>();

	public String getRemark() {
		return remark;
	}

	public ArrayList<String> getListUrls() {
		return listUrls;
	}

	public ArrayList<Integer> getListIds() {
		return listIds;
	}
}

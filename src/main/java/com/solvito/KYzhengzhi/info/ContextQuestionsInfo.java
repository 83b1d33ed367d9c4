/*
 * Serializable holder of the shared text and image list for a group of questions, which
 * DisplayPapersParser stores under "context_questions" plus the group's id.
 */
package com.solvito.KYzhengzhi.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * the material a group of questions shares
 */
public class ContextQuestionsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String formatContent;
	/**
	 * Starts empty, so the getter returns null only after a null is set.
	 */
	private ArrayList<String> formatImages = new ArrayList<String>();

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
}

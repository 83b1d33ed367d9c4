/*
 * Node of an exam-site tree for purchases, with private fields and accessors. It holds site data
 * (ids, name, level, frequency, question and right counts, buy state, free flag, expire date) plus
 * list view state: expansion, depth, position, child and sibling flags, parent and children.
 * Nothing here links the data fields to the tree fields, so callers must set both.
 */
package com.solvito.KYzhengzhi.info;

import java.util.List;

/**
 * a node of the three-level exam site tree of purchases
 */
public class TreeElementInfo {
	private int examFrequency;
	/**
	 * An id link to the parent site; the parent field below is an object link, and nothing keeps
	 * the two consistent.
	 */
	private int examParentId;
	private int examSiteId;
	private String examSiteName;
	private int realCount;
	private int siteLevel;
	private int subjectId;
	private int totalQuestions;
	/**
	 * userRightCount and userTotalQuestions both default to 0, so a ratio of them must guard a
	 * zero total: 0/0 gives NaN for doubles and throws for ints.
	 */
	private int userRightCount;
	private int userTotalQuestions;
	private int startCount;
	/**
	 * Tree depth, kept apart from siteLevel; the two can differ.
	 */
	private int level;
	private int buyState;
	private int isFree;
	/**
	 * Held as text; no date is parsed or compared here.
	 */
	private String expireDate;
	/**
	 * Defaults to false, so a new node is collapsed until setExpanded(true) is called.
	 */
	private boolean expanded;
	private int position;
	/**
	 * Stored separately from childList, which can be null or empty while this is true; set both
	 * together.
	 */
	private boolean hasChild;
	private boolean lastSibling;
	private TreeElementInfo parent;
	/**
	 * Null until setChildList is called; check it before iterating.
	 */
	private List<TreeElementInfo> childList;

	public int getExamFrequency() {
		return examFrequency;
	}

	public void setExamFrequency(int examFrequency) {
		this.examFrequency = examFrequency;
	}

	public int getExamParentId() {
		return examParentId;
	}

	public void setExamParentId(int examParentId) {
		this.examParentId = examParentId;
	}

	public int getExamSiteId() {
		return examSiteId;
	}

	public void setExamSiteId(int examSiteId) {
		this.examSiteId = examSiteId;
	}

	public String getExamSiteName() {
		return examSiteName;
	}

	public void setExamSiteName(String examSiteName) {
		this.examSiteName = examSiteName;
	}

	public int getRealCount() {
		return realCount;
	}

	public void setRealCount(int realCount) {
		this.realCount = realCount;
	}

	public int getSiteLevel() {
		return siteLevel;
	}

	public void setSiteLevel(int siteLevel) {
		this.siteLevel = siteLevel;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getTotalQuestions() {
		return totalQuestions;
	}

	public void setTotalQuestions(int totalQuestions) {
		this.totalQuestions = totalQuestions;
	}

	public int getUserRightCount() {
		return userRightCount;
	}

	public void setUserRightCount(int userRightCount) {
		this.userRightCount = userRightCount;
	}

	public int getUserTotalQuestions() {
		return userTotalQuestions;
	}

	public void setUserTotalQuestions(int userTotalQuestions) {
		this.userTotalQuestions = userTotalQuestions;
	}

	public int getStartCount() {
		return startCount;
	}

	public void setStartCount(int startCount) {
		this.startCount = startCount;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getBuyState() {
		return buyState;
	}

	public void setBuyState(int buyState) {
		this.buyState = buyState;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public boolean isLastSibling() {
		return lastSibling;
	}

	public void setLastSibling(boolean lastSibling) {
		this.lastSibling = lastSibling;
	}

	public TreeElementInfo getParent() {
		return parent;
	}

	public void setParent(TreeElementInfo parent) {
		this.parent = parent;
	}

	public List<TreeElementInfo> getChildList() {
		return childList;
	}

	public void setChildList(List<TreeElementInfo> childList) {
		this.childList = childList;
	}
}

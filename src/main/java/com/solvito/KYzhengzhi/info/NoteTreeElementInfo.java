/*
 * Node of an exam-site tree. Public fields hold the site's data (ids, name, level, counts and
 * flags), while private fields with accessors hold the list view's tree state: expansion, depth,
 * position, child and sibling flags, parent and children.
 */
package com.solvito.KYzhengzhi.info;

import java.util.List;

/**
 * a node of the three-level exam site tree of notes, favourites and errors
 */
public class NoteTreeElementInfo {
	public int ExamFrequency;
	public int ExamParentId;
	public int ExamSiteId;
	public String ExamSiteName;
	public int SiteLevel;
	public int SubjectId;
	public int TotalQuestions;
	public int UserTotalQuestions;
	public int BuyState;
	public int IsFree;
	public int IsRemark;
	public int IsFavor;
	public int ErrorCount;

	/**
	 * level is separate from SiteLevel; nothing here keeps the two equal.
	 */
	private boolean expanded;
	private int level;
	private int position;
	private boolean hasChild;
	private boolean lastSibling;
	/**
	 * Null for a root node and until setParent is called.
	 */
	private NoteTreeElementInfo parent;
	/**
	 * Null until set, not empty, so check it before iterating; hasChild is stored apart and can
	 * disagree with it.
	 */
	private List<NoteTreeElementInfo> childList;

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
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

	public NoteTreeElementInfo getParent() {
		return parent;
	}

	public void setParent(NoteTreeElementInfo parent) {
		this.parent = parent;
	}

	public List<NoteTreeElementInfo> getChildList() {
		return childList;
	}

	public void setChildList(List<NoteTreeElementInfo> childList) {
		this.childList = childList;
	}
}

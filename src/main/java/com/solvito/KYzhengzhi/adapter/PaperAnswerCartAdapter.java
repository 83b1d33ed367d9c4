/*
 * Turns a map from question type to answer-card entries into an expandable list. Each group is one
 * type name from parentList, and its children are rows of up to five entries. getChildrenCount and
 * getChild cut a group's list into those rows, and getChildView fills a row's cells. A tap on a
 * cell calls DisplayPapersActivity.onPagePosition with that entry's position, so the context must
 * be that activity.
 */
package com.solvito.KYzhengzhi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.activity.DisplayPapersActivity;
import com.solvito.KYzhengzhi.info.PaperAnswerCartInfo;
import com.solvito.KYzhengzhi.util.ConfigExam;

import java.util.List;
import java.util.Map;

/**
 * The answer card: the question numbers grouped by type, five a row, the answered ones marked. A
 * tap on a number moves the paper to that question.
 */
public class PaperAnswerCartAdapter extends BaseExpandableListAdapter {

	/**
	 * Cells per row. The row layout should hold this many children, because getChildView fills
	 * cells up to row.getChildCount().
	 */
	private static final int COLUMNS = 5;
	/**
	 * When false, no cell is drawn as answered, whatever each entry reports.
	 */
	private boolean mIsDoPapers;
	/**
	 * Gives the group order and the keys into mPaperAnswerCartMap; every name should have an entry
	 * in the map.
	 */
	private List<String> mParentList;
	private Map<String, List<PaperAnswerCartInfo>> mPaperAnswerCartMap;
	private Activity mContext;

	public PaperAnswerCartAdapter(boolean isDoPapers, List<String> parentList,
			Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap, Integer examType, Activity context) {
		mIsDoPapers = isDoPapers;
		mParentList = parentList;
		mPaperAnswerCartMap = paperAnswerCartMap;
		mContext = context;
	}

	/**
	 * Swaps in new data and redraws. Groups and rows are recomputed from these on the next layout.
	 */
	public void setPaperAnswerCartMemeber(List<String> parentList, Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap) {
		mParentList = parentList;
		mPaperAnswerCartMap = paperAnswerCartMap;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mParentList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Ceiling division: 12 entries give (12 + 4) / 5 = 3 rows, and 0 entries give 0 rows.
		return (getGroup(groupPosition).size() + COLUMNS - 1) / COLUMNS;
	}

	@Override
	public List<PaperAnswerCartInfo> getGroup(int groupPosition) {
		return mPaperAnswerCartMap.get(mParentList.get(groupPosition));
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Row 2 of a 12-entry group is subList(10, min(12, 15)), which is entries 10 and 11. Only
		// the last row can be short.
		return getGroup(groupPosition).subList(childPosition * COLUMNS,
				Math.min(getGroup(groupPosition).size(), (childPosition + 1) * COLUMNS));
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new view is inflated on each call; convertView is not reused.
		TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_answer_cart_group, parent, false);
		view.setText(mParentList.get(groupPosition));
		// The group title colour follows the global night-mode flag read when the view is built.
		view.setTextColor(mContext.getResources().getColor(ConfigExam.bNightMode ? R.color.yj_gray_two : R.color.yj_black_papers_day));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_answer_cart_row, parent, false);
		List<PaperAnswerCartInfo> infos = (List<PaperAnswerCartInfo>) getChild(groupPosition, childPosition);
		for (int i = 0; i < row.getChildCount(); i++) {
			TextView cell = (TextView) row.getChildAt(i);
			// Extra cells are made INVISIBLE rather than GONE, so they keep their space and a
			// short last row stays aligned with full rows.
			if (i >= infos.size()) {
				cell.setVisibility(View.INVISIBLE);
				continue;
			}
			final PaperAnswerCartInfo info = infos.get(i);
			// Marked only when answering a paper and the entry reports an answer.
			boolean answered = mIsDoPapers && info.isAnswered();
			cell.setText(String.valueOf(info.getOrderNumber()));
			cell.setBackgroundResource(answered ? R.drawable.option_btn_single_checked : R.drawable.option_btn_single_normal);
			cell.setTextColor(mContext.getResources().getColor(answered ? R.color.yj_keycolor_select_day : R.color.yj_keycolor_unselect_day));
			// The listener captures this cell's entry, so a tap moves the pager to that entry's
			// position.
			cell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((DisplayPapersActivity) mContext).onPagePosition(info.getPosition());
				}
			});
		}
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable as items; taps are handled by each cell's own listener.
		return false;
	}
}

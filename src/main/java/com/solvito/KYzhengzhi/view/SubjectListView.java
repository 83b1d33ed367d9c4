package com.solvito.KYzhengzhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.solvito.KYzhengzhi.R;

/**
 * A list with a refresh header above its rows, shown while the rows load. The header is the
 * list's first position, so the rows' positions run one ahead of their data.
 */
public class SubjectListView extends ListView {

	private View mRefreshTip;

	public SubjectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.view_refresh_header, this, false);
		mRefreshTip = header.findViewById(R.id.tv_refresh_tip);
		addHeaderView(header, null, false);
		onRefreshComplete();
	}

	/**
	 * shows the header while the rows load
	 */
	public void pullRefreshGoing() {
		mRefreshTip.setVisibility(View.VISIBLE);
	}

	public void onRefreshComplete() {
		mRefreshTip.setVisibility(View.GONE);
	}
}

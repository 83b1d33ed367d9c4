/*
 * Shows the chosen subject's title and its functions as a list of names. MainActivity supplies the
 * content through setExamTitle and refreshMenuContent, and setGone hides it between subjects. The
 * menu button toggles the sliding menu through MainActivity, and a first-use tip is shown once
 * unless asked for again. Tapping a function opens its screen, which exists only for type 16.
 */
package com.solvito.KYzhengzhi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.activity.ExamSprintActivity;
import com.solvito.KYzhengzhi.activity.MainActivity;
import com.solvito.KYzhengzhi.info.SlidingMenuContentInfo;
import com.solvito.KYzhengzhi.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * the main content: the functions of the chosen subject
 */
public class SlidingMenuContentFragment extends MyFragment {

	private TextView mTvExamTitle;
	private ListView mLvMenuContent;
	private TextView mTvFirstDip;
	/**
	 * Kept parallel to the adapter's names, so a tapped position indexes the same function here.
	 */
	private List<SlidingMenuContentInfo> mContentList = new ArrayList<SlidingMenuContentInfo>();
	/**
	 * Holds only the names shown. The items themselves stay in mContentList.
	 */
	private ArrayAdapter<String> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_slidingmenu_content, container, false);
		mTvExamTitle = (TextView) view.findViewById(R.id.tv_exam_title);
		mLvMenuContent = (ListView) view.findViewById(R.id.lv_menu_content);
		mTvFirstDip = (TextView) view.findViewById(R.id.tv_first_dip);
		view.findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the menu also dismisses the tip. getActivity() must be a MainActivity.
				mTvFirstDip.setVisibility(View.GONE);
				((MainActivity) getActivity()).toggle();
			}
		});
		mTvFirstDip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTvFirstDip.setVisibility(View.GONE);
			}
		});
		// Each name is put into the text view tv_content_name of the item_slidingmenu_content
		// layout.
		mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_slidingmenu_content, R.id.tv_content_name);
		mLvMenuContent.setAdapter(mAdapter);
		mLvMenuContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// This position is valid only while mContentList and the adapter hold the same
				// items in the same order.
				openFunction(mContentList.get(position));
			}
		});
		return view;
	}

	public void setExamTitle(String title) {
		mTvExamTitle.setText(title);
	}

	/**
	 * shows the functions of the subject
	 */
	public void refreshMenuContent(List<SlidingMenuContentInfo> list) {
		// The list is replaced before the names are rebuilt in the same order, so positions stay
		// matched. Views must exist first, because mAdapter is created in onCreateView.
		mContentList = list;
		mAdapter.clear();
		for (SlidingMenuContentInfo info : list) {
			mAdapter.add(info.getName());
		}
		// Undoes setGone once the new subject's functions are in place.
		mLvMenuContent.setVisibility(View.VISIBLE);
	}

	/**
	 * hides the functions until the next subject's are shown
	 */
	public void setGone() {
		mLvMenuContent.setVisibility(View.GONE);
	}

	/**
	 * the first-use tip of the content, shown once unless bShowAgain
	 */
	public void showFirstDip(boolean bShowAgain) {
		MySharedPreferences preferences = MySharedPreferences.getMySharedPreferences(getActivity());
		// The preference defaults to true and is set to false on the first show, so later calls
		// show the tip only when bShowAgain is true.
		if (bShowAgain || preferences.getbooleanValue("FirstDipContent", true)) {
			preferences.setbooleanValue("FirstDipContent", false);
			mTvFirstDip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * ad services are not rebuilt in this program, so no ad area shows
	 */
	public void requestAd() {
	}

	/**
	 * opens the screen of the function where this program has one
	 */
	private void openFunction(SlidingMenuContentInfo info) {
		// Only type 16 starts a screen, ExamSprintActivity. Any other type does nothing.
		if (info.getType() == 16) {
			startActivity(new Intent(getActivity(), ExamSprintActivity.class));
			getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
		}
	}
}

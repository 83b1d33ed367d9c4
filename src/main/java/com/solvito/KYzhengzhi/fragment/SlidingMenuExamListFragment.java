/*
 * Shows the exam subjects in the left sliding menu. At view creation it first shows the reply last
 * cached in shared preferences, then refreshLeftList downloads the list again, and a parsed
 * non-empty reply replaces both the list and the cache. The first list shown also picks the
 * subject for MainActivity's content, preferring the account's subject. After that, only a tap
 * switches it. Rows highlight the subject that matches the account.
 */
package com.solvito.KYzhengzhi.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.KYzhengzhi.ExamApplication;
import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.activity.MainActivity;
import com.solvito.KYzhengzhi.http.HttpDownload;
import com.solvito.KYzhengzhi.info.AccountInfo;
import com.solvito.KYzhengzhi.info.SlidingMenuEaxmListInfo;
import com.solvito.KYzhengzhi.json.SlidingMenuExamListInfoPare;
import com.solvito.KYzhengzhi.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * the left sliding menu: the exam subjects, loaded from the server and cached
 */
public class SlidingMenuExamListFragment extends MyFragment {

	/**
	 * Preference key under which the last accepted server reply is stored as raw text.
	 */
	private static final String CACHE_KEY = "SlidingMenuExamList";
	/**
	 * What code the download reply carries; other messages are ignored.
	 */
	private final int SUCESS = 273;

	private ListView mLvExamList;
	private TextView mTvFirstDip;
	/**
	 * Replaced as a whole by showExamList. The adapter reads this field on each call, so it
	 * follows the replacement.
	 */
	private List<SlidingMenuEaxmListInfo> mExamList = new ArrayList<SlidingMenuEaxmListInfo>();
	private ExamListAdapter mAdapter = new ExamListAdapter();
	// whether the content shows a subject yet
	private boolean mContentShown = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_slidingmenu_examlist, container, false);
		mLvExamList = (ListView) view.findViewById(R.id.lv_exam_list);
		mTvFirstDip = (TextView) view.findViewById(R.id.tv_first_dip);
		mLvExamList.setAdapter(mAdapter);
		mLvExamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A tap sets mContentShown, so a later list load will not switch the content away
				// from the chosen subject. The notify call recolours the rows.
				mTvFirstDip.setVisibility(View.GONE);
				mContentShown = true;
				((MainActivity) getActivity()).switchContentList(mExamList.get(position));
				mAdapter.notifyDataSetChanged();
			}
		});
		// The cached reply is shown before any download, so the menu can fill without the network.
		showExamList(MySharedPreferences.getMySharedPreferences(getActivity()).getValue(CACHE_KEY, ""));
		return view;
	}

	/**
	 * loads the subjects from the server again
	 */
	public void refreshLeftList() {
		// getString and the later switch need an attached fragment, so a detached fragment starts
		// no download.
		if (getActivity() != null) {
			HttpDownload.download(getString(R.string.url_slidingmenu_examlist), mHandler, SUCESS);
		}
	}

	/**
	 * the first-use tip of the menu, shown once
	 */
	public void showFirstDip() {
		MySharedPreferences preferences = MySharedPreferences.getMySharedPreferences(getActivity());
		// The preference defaults to true and is set to false when shown, so the tip appears only
		// on the first call.
		if (preferences.getbooleanValue("FirstDipExamList", true)) {
			preferences.setbooleanValue("FirstDipExamList", false);
			mTvFirstDip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * shows the subjects of the reply; at start the content takes the account's subject, else the
	 * first
	 */
	private boolean showExamList(String content) {
		// The parser may return null. A missing or empty list returns false, which leaves the
		// shown list and the cache unchanged.
		HashMap<String, Object> hashMap = new SlidingMenuExamListInfoPare().parser(content);
		List<SlidingMenuEaxmListInfo> list = hashMap == null ? null
				: (List<SlidingMenuEaxmListInfo>) hashMap.get("slidingMenuEaxmList");
		if (list == null || list.isEmpty()) {
			return false;
		}
		mExamList = list;
		mAdapter.notifyDataSetChanged();
		// Only the first accepted list picks the content. For example, with subjects 3, 5 and 7
		// and account subject 5, subject 5 is chosen; with no account or no match, subject 3 is
		// chosen.
		if (!mContentShown) {
			mContentShown = true;
			SlidingMenuEaxmListInfo current = list.get(0);
			AccountInfo accountInfo = ExamApplication.getAccountInfo();
			for (SlidingMenuEaxmListInfo info : list) {
				// The loop does not stop at a match, so if two entries share the subject id, the
				// last one wins.
				if (accountInfo != null && info.getSubjectID() == accountInfo.subjectId) {
					current = info;
				}
			}
			((MainActivity) getActivity()).switchContent(current);
		}
		return true;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The reply can arrive after the fragment is detached, hence the getActivity check.
			// Only a reply that showExamList accepts is written to the cache, so a bad reply never
			// overwrites a good one.
			if (msg.what == SUCESS && getActivity() != null && showExamList((String) msg.obj)) {
				MySharedPreferences.getMySharedPreferences(getActivity()).setValue(CACHE_KEY, (String) msg.obj);
			}
		}
	};

	class ExamListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mExamList.size();
		}

		@Override
		public Object getItem(int position) {
			return mExamList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and each call resets both the name and the colour so no
			// stale state is left.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slidingmenu_exam, parent, false);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_exam_name);
			SlidingMenuEaxmListInfo info = mExamList.get(position);
			tvName.setText(info.getExamName());
			AccountInfo accountInfo = ExamApplication.getAccountInfo();
			// The highlight follows the account's subjectId, not the row last tapped.
			boolean current = accountInfo != null && accountInfo.subjectId == info.getSubjectID();
			tvName.setTextColor(current ? Color.parseColor("#4cb8f5") : Color.WHITE);
			return convertView;
		}
	}
}

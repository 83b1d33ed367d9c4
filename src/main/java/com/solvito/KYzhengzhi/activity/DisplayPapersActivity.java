/*
 * Loads a paper's JSON from the local download store, or downloads it when none is stored. It
 * parses the JSON into questions and adds a final answer-card entry. It builds one page view per
 * entry and puts them in a ViewPager. The question list and the parameter map are also placed in
 * StaticMemberUtils, and the page views and the answer card use onPagePosition to move between
 * pages.
 */
package com.solvito.KYzhengzhi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solvito.KYzhengzhi.ExamApplication;
import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.http.HttpDownload;
import com.solvito.KYzhengzhi.db.ExamORM;
import com.solvito.KYzhengzhi.info.PaperXiaoTiInfo;
import com.solvito.KYzhengzhi.json.DisplayPapersParser;
import com.solvito.KYzhengzhi.util.StaticMemberUtils;
import com.solvito.KYzhengzhi.util.Utils;
import com.solvito.KYzhengzhi.view.DisplayPapersView;
import com.solvito.KYzhengzhi.view.Exam8ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Taking a paper: one page a question and a last answer-card page. The paper comes from the copy
 * ExamORM keeps when it was downloaded, else from the server.
 */
public class DisplayPapersActivity extends BaseActivity {

	// set when an answer is chosen
	public static boolean mbIsChangeAnswer = false;
	/**
	 * What code the background download tags its reply with; the handler only acts on messages
	 * carrying it.
	 */
	private final int SUCESS = 273;

	private Exam8ViewPager mViewPager;
	/**
	 * Filled by the parser, then extended with the answer-card entry; the views and
	 * StaticMemberUtils hold this same list.
	 */
	private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList = new ArrayList<PaperXiaoTiInfo>();
	/**
	 * Parameters for the parser and each page view, starting with ExamType, SubjectID and
	 * ParseMark taken from the intent.
	 */
	private HashMap<String, Object> mHashMap = new HashMap<String, Object>();
	/**
	 * Built once in showPapers and kept in order, so a page index is both a list index and a pager
	 * position.
	 */
	private List<DisplayPapersView> mPageViews = new ArrayList<DisplayPapersView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_papers);
		Bundle bundle = getIntent().getExtras();
		initTitleBar(bundle.getString("DisplayTitle"));
		mViewPager = (Exam8ViewPager) findViewById(R.id.view_pager);
		// The flag is static, so it is cleared each time a paper opens rather than keeping the
		// value from an earlier paper.
		mbIsChangeAnswer = false;
		mHashMap.put("ExamType", bundle.getInt("ExamType"));
		mHashMap.put("SubjectID", bundle.getInt("SubjectID"));
		mHashMap.put("ParseMark", bundle.getString("ParseMark"));
		int paperId = bundle.getInt("PaperId");
		// A non-null result is the JSON stored when the paper was downloaded, which avoids a
		// network call.
		String downloaded = ExamORM.getInstance(this).queryPapersJson(paperId);
		if (downloaded != null) {
			showPapers(downloaded);
		} else {
			// The url is filled with the subject, the user id and the paper id, with the secure
			// code appended. ExamApplication.getAccountInfo() must already be set.
			HttpDownload.download(String.format(getString(R.string.url_past_papers), bundle.getInt("SubjectID"),
					ExamApplication.getAccountInfo().userId, paperId) + Utils.buildSecureCode("GetArticleList"),
					mHandler, SUCESS);
		}
	}

	/**
	 * The reply arrives here on the main thread, where the views can be touched. On failure,
	 * msg.obj is null.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SUCESS) {
				showPapers((String) msg.obj);
			}
		}
	};

	private void showPapers(String content) {
		// When parsing fails, a toast is shown and the pager is left without an adapter.
		if (!new DisplayPapersParser().parse(content, mHashMap, mPaperXiaoTiInfoList)) {
			Toast.makeText(this, "试卷加载失败", Toast.LENGTH_LONG).show();
			return;
		}
		// The answer card is an extra last entry, so 20 questions give 21 pages, with the card at
		// index 20.
		PaperXiaoTiInfo answerCart = new PaperXiaoTiInfo();
		answerCart.setIsAnswerCart(true);
		mPaperXiaoTiInfoList.add(answerCart);
		StaticMemberUtils.setPaperXiaoTiInfoList(mPaperXiaoTiInfoList);
		StaticMemberUtils.setPaperMap(mHashMap);
		// Each view gets the shared map, the whole list and its own entry, including the
		// answer-card entry.
		for (PaperXiaoTiInfo info : mPaperXiaoTiInfoList) {
			DisplayPapersView view = new DisplayPapersView(this);
			view.initview(mHashMap, mPaperXiaoTiInfoList, info);
			mPageViews.add(view);
		}
		mViewPager.setAdapter(new PagesAdapter(mPageViews));
		// Re-selecting a page refreshes its answer card, so the card reflects answers chosen on
		// other pages.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mPageViews.get(position).refrshAnserCart();
			}
		});
	}

	/**
	 * -1 moves to the next page; another value is the page the answer card picks
	 */
	public void onPagePosition(int position) {
		// On the last page, current + 1 is past the end, and ViewPager keeps the item within
		// range.
		if (position == -1) {
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
		} else {
			mViewPager.setCurrentItem(position);
		}
	}

	/**
	 * the pages of a paper, one view each
	 */
	static class PagesAdapter extends PagerAdapter {
		/**
		 * Holds prebuilt views, so pages are never inflated here. The same object is added to the
		 * container and returned as the page key.
		 */
		private List<? extends View> mViews;

		PagesAdapter(List<? extends View> views) {
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page key is the view itself, so identity is the test.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached from the container. It stays in the list and is added back
			// when its page returns.
			container.removeView((View) object);
		}
	}
}

/*
 * Downloads the analysis of a submitted paper by its UserExamPaperId, parses it with the same
 * parser used for papers, and shows one DisplayAnalysisView per question in a ViewPager. No
 * answer-card page is added, so the pages map one to one onto the parsed questions.
 */
package com.solvito.KYzhengzhi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solvito.KYzhengzhi.ExamApplication;
import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.http.HttpDownload;
import com.solvito.KYzhengzhi.info.PaperXiaoTiInfo;
import com.solvito.KYzhengzhi.json.DisplayPapersParser;
import com.solvito.KYzhengzhi.view.DisplayAnalysisView;
import com.solvito.KYzhengzhi.view.Exam8ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The report of a submitted paper: one analysis page a question, with the right and the user's
 * answers, the statistics and the analysis.
 */
public class PapersReportActivity extends BaseActivity {

	/**
	 * What code the download reply carries; the handler ignores messages with any other code.
	 */
	private final int SUCESS = 273;

	private Exam8ViewPager mViewPager;
	private HashMap<String, Object> mHashMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_papers);
		Bundle bundle = getIntent().getExtras();
		initTitleBar(bundle.getString("DisplayTitle") + "解析");
		mViewPager = (Exam8ViewPager) findViewById(R.id.view_pager);
		mHashMap.put("ExamType", bundle.getInt("ExamType"));
		// AnalysisModle is passed as false in the map that the parser and every analysis view
		// receive.
		mHashMap.put("AnalysisModle", false);
		// The url carries the submitted paper's id and the user id, so the account must already be
		// set in ExamApplication.
		HttpDownload.download(String.format(getString(R.string.url_papers_analysis), bundle.getString("UserExamPaperId"),
				ExamApplication.getAccountInfo().userId), mHandler, SUCESS);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SUCESS) {
				showAnalysis((String) msg.obj);
			}
		}
	};

	private void showAnalysis(String content) {
		List<PaperXiaoTiInfo> list = new ArrayList<PaperXiaoTiInfo>();
		// A reply that fails to parse, including a failed download handed over as null, shows a
		// toast and leaves the pager empty.
		if (!new DisplayPapersParser().parse(content, mHashMap, list)) {
			Toast.makeText(this, "解析加载失败", Toast.LENGTH_LONG).show();
			return;
		}
		List<DisplayAnalysisView> pages = new ArrayList<DisplayAnalysisView>();
		for (int i = 0; i < list.size(); i++) {
			DisplayAnalysisView view = new DisplayAnalysisView(this);
			// Each view gets its zero-based index i along with the map and its question.
			view.initview(mHashMap, list.get(i), i);
			pages.add(view);
		}
		// Reuses DisplayPapersActivity's adapter, which adds and removes these prebuilt views.
		mViewPager.setAdapter(new DisplayPapersActivity.PagesAdapter(pages));
	}
}

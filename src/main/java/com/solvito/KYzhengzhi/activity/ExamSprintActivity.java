/*
 * Shows a list of exam papers for the signed-in account's subject and lets the user open or buy
 * each one. On creation, a background task downloads the paper list as JSON and parses it into
 * ExamSprintInfo objects. It then hands them to a main-thread Handler, which copies them into
 * mList and refreshes the adapter. mList is shared by the adapter, the row click handler, the buy
 * button and the payment result handler. Tapping a row opens the paper display screen, while the
 * buy button opens the payment screen for a result that marks papers as bought.
 */
package com.solvito.KYzhengzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.KYzhengzhi.ExamApplication;
import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.http.HttpDownload;
import com.solvito.KYzhengzhi.info.ExamSprintInfo;
import com.solvito.KYzhengzhi.util.ConfigExam;
import com.solvito.KYzhengzhi.util.IntentUtil;
import com.solvito.KYzhengzhi.util.Utils;
import com.solvito.KYzhengzhi.view.SubjectListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 备考冲刺
 * 
 */
public class ExamSprintActivity extends BaseActivity  implements View.OnClickListener {

	private CheckedTextView mCheckedLeft, mTitleBar;
	private SubjectListView mSubjectListView;
	private ExamPrintAdapter mExamPrintAdapter;
	private List<ExamSprintInfo> mList;
	private ExamSprintInfo mExamSprintInfo;
	private LinearLayout mLinEmpty;
	/**
	 * Index into mList of the row whose buy button was last pressed; -1 until a buy button is
	 * tapped, and read back in onActivityResult.
	 */
	private int currentPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The night-mode flag only picks which layout is inflated; both layouts must contain the
		// view ids looked up next.
		if (ConfigExam.bNightMode == true) {
			setContentView(R.layout.activity_exam_sprint_night);
		} else {
			setContentView(R.layout.activity_exam_sprint);
		}
		// Views must be looked up before initData, because initData attaches the adapter and
		// starts the refresh on mSubjectListView.
		findViewById();
		initView();
		initData();
		onItemClickListener();
	}
	
	private void findViewById() {
		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left);
		mTitleBar = (CheckedTextView) findViewById(R.id.title_bar);
		mSubjectListView = (SubjectListView) findViewById(R.id.subject_list_view);
		mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
		mTitleBar.setText("阅后即焚");
	}
	
	private void initView() {
		mCheckedLeft.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is created in onCreate, which always runs before onResume, so it is non-null
		// here; this redraws rows so state changed on another screen is shown.
		mExamPrintAdapter.notifyDataSetChanged();
	}
	
	private void onItemClickListener() {
		mSubjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				// The offset means list position 0 is not a data row: position 1 maps to mList
				// index 0.
				mExamSprintInfo = mList.get(postion - 1);
				Bundle bundle = new Bundle();
				bundle.putInt("SubjectID" , ExamApplication.getAccountInfo().subjectId);
				bundle.putInt("PaperId",mExamSprintInfo.getPaperId());
				bundle.putString("DisplayTitle", "阅后即焚");
				// Fixed exam type and parse mark for this screen, passed with the account's
				// subject id and the tapped paper's id.
				bundle.putInt("ExamType",16);
				bundle.putString("ParseMark", "PaperResult");
				IntentUtil.startDisplayPapersAcitvity(ExamSprintActivity.this, bundle);
			}
		});
	}

	private void initData() {
		mList = new ArrayList<ExamSprintInfo>();
		mExamPrintAdapter = new ExamPrintAdapter() ;
		mSubjectListView.setAdapter(mExamPrintAdapter);
		// The refresh indicator shown here is cleared by onRefreshComplete in both Handler
		// branches, whether loading succeeded or failed.
		mSubjectListView.pullRefreshGoing();
		Utils.executeTask(new ExamSprintRunnable());
	}
	
	/**
	 * Two distinct message codes that tell the Handler whether the background task produced a
	 * list.
	 */
	private final int Sucess = 0x0111;
	private final int Failed = 0X222;
	/**
	 * Created on the main thread with the default constructor, so handleMessage runs on that
	 * thread and may touch views and mList.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Sucess:
				mSubjectListView.onRefreshComplete();
				List<ExamSprintInfo> mExamSprintList = (List<ExamSprintInfo>) msg.obj;
				// On an empty or null result only the empty layout is shown; mList and the rows
				// already displayed are left as they were.
				if (mExamSprintList == null || mExamSprintList.size() == 0) {
					mLinEmpty.setVisibility(View.VISIBLE);
				} else {
					// The list object is cleared and refilled rather than replaced, because the
					// adapter reads mList directly.
					mList.clear();
					mList.addAll(mExamSprintList);
					mExamPrintAdapter.notifyDataSetChanged();
				}
				break;
			case Failed:
				mSubjectListView.onRefreshComplete();
				Toast.makeText(ExamSprintActivity.this, "冲刺试卷列表加载失败", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	/**
	 * 备考冲刺
	 */
	class ExamSprintRunnable implements Runnable {
		@Override
		public void run() {
			// Runs on the thread chosen by Utils.executeTask; all results reach the UI only
			// through mHandler.
			String url = getExamSprintURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("ExamSprint", "url = " + url);
				Log.v("ExamSprint", "content = " + content);
				JSONObject jsonObject = new JSONObject(content);
				int MsgCode = jsonObject.optInt("MsgCode");
				// Any MsgCode other than 1 is reported as a failure.
				if (MsgCode == 1) {
					// 获取所有模考试卷列表
					JSONArray jsonArray = jsonObject.optJSONArray("Papers");
					List<ExamSprintInfo> listCache = new ArrayList<ExamSprintInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						ExamSprintInfo examSprintInfo = new ExamSprintInfo();
						// Each field is read with opt methods, so a missing key yields 0 or an
						// empty string instead of an exception.
						JSONObject jsonObjectPaers = jsonArray.getJSONObject(i);
						examSprintInfo.setAreaId(jsonObjectPaers.optInt("AreaId"));
						examSprintInfo.setAverage(jsonObjectPaers.optInt("Average"));
						examSprintInfo.setDifficultyFactor(jsonObjectPaers.optString("DifficultyFactor"));
						examSprintInfo.setExamDuration(jsonObjectPaers.optString("ExamDuration"));
						examSprintInfo.setExamUserCount(jsonObjectPaers.optInt("ExamUserCount"));
						examSprintInfo.setFinishCount(jsonObjectPaers.optInt("FinishCount"));
						examSprintInfo.setIsGenerate(jsonObjectPaers.optInt("IsGenerate"));
						examSprintInfo.setIsRecommend(jsonObjectPaers.optInt("IsRecommend"));
						examSprintInfo.setPaperId(jsonObjectPaers.optInt("PaperId"));
						examSprintInfo.setPrice(jsonObjectPaers.optInt("Price"));
						examSprintInfo.setQuestionsCount(jsonObjectPaers.optInt("QuestionsCount"));
						examSprintInfo.setScore(jsonObjectPaers.optString("Score"));
						examSprintInfo.setSubjectId(jsonObjectPaers.optInt("SubjectId"));
						examSprintInfo.setUnFinishCount(jsonObjectPaers.optInt("UnFinishCount"));
						examSprintInfo.setPaperName(jsonObjectPaers.optString("PaperName"));
						examSprintInfo.setOrderState(jsonObjectPaers.optInt("OrderState"));
						examSprintInfo.setExamPaperType(jsonObjectPaers.optInt("ExamPaperType"));
						listCache.add(examSprintInfo);
					}
					Message msg = new Message();
					msg.what = Sucess;
					msg.obj = listCache;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
		}

		private String getExamSprintURL() {
			// The user id and subject id fill the format placeholders in the url_exam_sprint
			// string resource, in that order.
			String url = String.format(getString(R.string.url_exam_sprint),
					ExamApplication.getAccountInfo().userId,ExamApplication.getAccountInfo().subjectId);
			return url;
		}
	}
	class ExamPrintAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Row data comes straight from mList with no position offset, unlike the click
			// listener above.
			final ExamSprintInfo examSprintInfo = mList.get(position);
			ViewHolder viewHolder = null;
			// A new row is inflated only when there is no recycled view; its child views are
			// cached in a ViewHolder in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ExamSprintActivity.this).inflate(
						R.layout.adapter_exam_sprint_item, null);
				viewHolder.TvTitle = (TextView) convertView.findViewById(R.id.text_title);
				viewHolder.TextDifficulty = (TextView) convertView.findViewById(R.id.text_difficulty);
				viewHolder.CheckedTextDone = (CheckedTextView) convertView.findViewById(R.id.checked_text_done);
				viewHolder.IvGo = (ImageView) convertView.findViewById(R.id.iv_go);
				viewHolder.IvBuy = (Button) convertView.findViewById(R.id.iv_buy);
				convertView.setTag(viewHolder);														
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			int FinishCount = examSprintInfo.getFinishCount();
			int UnFinishCount = examSprintInfo.getUnFinishCount();
			String strDifficulty = String.format(
					getString(R.string.difficulty),
					examSprintInfo.getDifficultyFactor());
			String strAlreadyDone = String.format(
					getString(R.string.already_done_number), FinishCount);

			viewHolder.TvTitle.setText(examSprintInfo.getPaperName());
			viewHolder.TextDifficulty.setText(strDifficulty);
			// Visibility is reset first because a recycled row may have been hidden for another
			// paper.
			viewHolder.CheckedTextDone.setVisibility(View.VISIBLE);
			// For example, 0 finished and 0 unfinished hides the badge; 2 finished and 1
			// unfinished shows it unchecked as not done; 3 finished and 0 unfinished shows it
			// checked with the count 3.
			if (FinishCount + UnFinishCount == 0) {
				viewHolder.CheckedTextDone.setVisibility(View.GONE);
			} else if (UnFinishCount > 0) {
				viewHolder.CheckedTextDone.setChecked(false);
				viewHolder.CheckedTextDone.setText(getString(R.string.not_done));
			} else {
				viewHolder.CheckedTextDone.setChecked(true);
				viewHolder.CheckedTextDone.setText(strAlreadyDone);
			}
			
			if (examSprintInfo.getOrderState() == 0) {//0未购买 1已购买
				viewHolder.IvBuy.setVisibility(View.VISIBLE);
				viewHolder.IvGo.setVisibility(View.GONE);
			} else {
				viewHolder.IvBuy.setVisibility(View.GONE);
				viewHolder.IvGo.setVisibility(View.VISIBLE);
			}
			
			// The listener is set on every bind so a recycled button refers to this row's position
			// and paper, not an earlier one.
			viewHolder.IvBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					currentPosition = position;
					Intent intent = new Intent(ExamSprintActivity.this , SecurePayInfoActivity.class);
					intent.putExtra("state", getOrderPaperState());
					// Passing the object as an extra requires ExamSprintInfo to be Serializable or
					// Parcelable.
					intent.putExtra("ExamSprintInfo", examSprintInfo);
					// The request code 273 must match the check in onActivityResult.
					startActivityForResult(intent, 273);//返回onActivityResult
					ExamSprintActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Returns 1 as soon as any paper has OrderState 1, otherwise 0. For example, states 0, 1, 0
	 * give 1; states 0, 0 give 0; an empty list gives 0.
	 */
	private int getOrderPaperState() {
		int orderPaperState = 1 ;//1整本购买  0单独购买 
		for (int i = 0; i < mList.size(); i++) {
			ExamSprintInfo examSprintInfo = mList.get(i);
			if (examSprintInfo.getOrderState() == 1) {//1已购买
				return orderPaperState ;
			}
		}
		return 0 ;
	}
	
	class ViewHolder { // 优化LIstview
		TextView TvTitle ;
		TextView TextDifficulty ;
		CheckedTextView CheckedTextDone ;
		Button IvBuy ;
		ImageView IvGo ;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checked_left:
			onBackTopPressed();
			break;
		}
	}
	
	// 支付返回后更新购买状态
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the payment screen started by the buy button changes the
		// list.
		if (requestCode == 273 && resultCode == RESULT_OK) {
			// When the "all" extra is true or missing, only the paper at currentPosition is marked
			// bought; when it is false, every paper in mList is marked bought.
			if(data.getBooleanExtra("all", true)){
				mList.get(currentPosition).setOrderState(1);
			}else{
				for(int i=0;i<mList.size();i++){
					mList.get(i).setOrderState(1);
				}
			}
			mExamPrintAdapter.notifyDataSetChanged();
		}
	}

}

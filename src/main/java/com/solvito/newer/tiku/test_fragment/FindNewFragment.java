/*
 * Drives a screen hosted by HomeActivity that shows study-plan progress, a check-in summary, an
 * exam countdown and a row of entry buttons, many of which go through TouristManager.onClick
 * before opening another screen. onCreateView inflates the layout, looks up the plain buttons by
 * hand and then lets ButterKnife fill the annotated fields. onActivityCreated fills the check-in
 * card, the plan badge and the countdown. onResume starts three background downloads whose results
 * come back as messages to Handlers on the main thread. Downloaded state lives in mStudyInfo,
 * mHeadMasterInfo and several ExamApplication statics. Tapping the countdown can fetch a contact
 * id, show it in a reminder dialog, copy it and open WeChat after a delay.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KaoShiTimeInfo;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.test_activity.AlarmListActivity;
import com.solvito.newer.tiku.test_activity.AppRecommmedActivity;
import com.solvito.newer.tiku.test_activity.CouponAcitvity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.MemberActivity;
import com.solvito.newer.tiku.test_activity.MicrocommunityActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.TestGodActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivityTest;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.newer.tiku.tools.KaoShiTingXingDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.wanneng.WanNengSearchActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.StudyInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindNewFragment extends BaseFragment implements OnClickListener {

	/** 我的 状态 */
	private static final int User_SUCCESS = 0x01;
	/**
	 * Message codes that GetUserCheckScoreInfoRunnable posts to mUserCheckScoreHandler.
	 */
	private static final int User_FAILED = 0x02;

	/**
	 * Codes for mSuperHandler: success means a weChat value that is neither empty nor the text
	 * "null" was parsed, and failure covers every other outcome, including exceptions.
	 */
	private static final int Super_Success1 = 0x03;

	private static final int Super_Failed1 = 0x04;

	/**
	 * These share the values 1 and 2 with the User_ codes without clashing, because each set goes
	 * only to its own Handler.
	 */
	private static final int status_SUCCESS = 0x01;
	private static final int status_FAILED = 0x02;

	private int PlanId;
	private double RightRate;
	private int StudyDays;
	private int TotalDays;

	private Button btn_search;
	private Button btn_recommend;
	private Button btn_community;
	private Button btn_kaoshen;

	private Button btn_alarm;
	private Button btn_examtime;
	private Button btn_lucky;
	private Button btn_vip;
	private Button btn_app_extension;
	private Button mBtnWxStudyInfo;

	/**
	 * Starts true so the first onResume also polls the red-dot status. statusHandler rewrites it,
	 * and onResume reads it before the new status result arrives, so each poll follows the
	 * previous StatusConfigRunnable outcome.
	 */
	private boolean IsResultVisible = true;// 查成绩是否显示

	private View mainView;
	private Activity mainActity;
	private LayoutInflater inflater;

	@InjectView(R.id.btn_vip_center)
	Button mButtonVipCenter;

	@InjectView(R.id.top_big_study_days)
	TextView mTopBigStudyDays;
	@InjectView(R.id.top_big_rate)
	TextView mTopBigRate;
	@InjectView(R.id.top_big_study_days_layout)
	LinearLayout mTopBigStudyDaysLayout;
	@InjectView(R.id.top_big_rate_layout)
	LinearLayout mTopBigRateLayout;

	/**
	 * 首页学习计划
	 */
	@InjectView(R.id.study_plan_big_layout)
	RelativeLayout mStudyPlanBigLayout;

	@InjectView(R.id.top_big_open_start_plan)
	TextView mTopBigOpenStartPlan;// start-plan字样

	@InjectView(R.id.top_open_start_plan)
	LinearLayout mTopOpenStartPlan;

	@InjectView(R.id.jianchi)
	LinearLayout mJianChi; // 坚持

	@InjectView(R.id.rate_layout)
	LinearLayout mRateLayout;

	@InjectView(R.id.study_plan)
	RelativeLayout mStudyPlan; // 开始计划

	@InjectView(R.id.study_plan_new)
	ImageView mStudyPlanNew;

	@InjectView(R.id.not_finish_img_bottom)
	ImageView not_finish_img_bottom; // 未完成

	/**
	 * 打卡模块
	 */
	@InjectView(R.id.daka_study_layout)
	LinearLayout mDakaStudyLayout;
	@InjectView(R.id.total_daka_num)
	TextView mTotalDakaNum; // 累计打卡天数
	@InjectView(R.id.today_daka_num)
	TextView mTodayDakaNum; // 今日打卡人数
	@InjectView(R.id.lingjiang)
	ImageView lingjiang; // 领奖按钮
	@InjectView(R.id.daka_text1)
	TextView daka_text1;
	@InjectView(R.id.daka_text2)
	TextView daka_text2;
	@InjectView(R.id.daka_jiaru)
	ImageView daka_jiaru;
	@InjectView(R.id.daka_danwei1)
	TextView daka_danwei1;
	@InjectView(R.id.daka_danwei2)
	TextView daka_danwei2;

	/**
	 * 坚持部分
	 */
	@InjectView(R.id.study_day_num)
	TextView mStudyDayNum; // 已连续学习的天数
	@InjectView(R.id.top_StudyDays)
	TextView mTopStudyDays; // 已经完成天

	@InjectView(R.id.top_rate)
	TextView mTopRate;
	@InjectView(R.id.study_text1)
	TextView study_text1;
	@InjectView(R.id.study_text2)
	TextView study_text2;
	@InjectView(R.id.nazheng)
	ImageView nazheng;// 领取证明
	@InjectView(R.id.not_finish_img)
	ImageView not_finish_img; // 未完成
	@InjectView(R.id.study_jiaru)
	ImageView study_jiaru;
	@InjectView(R.id.study_danwei1)
	TextView study_danwei1;
	@InjectView(R.id.study_danwei2)
	TextView study_danwei2;
	@InjectView(R.id.study_big_text1)
	TextView study_big_text1;
	@InjectView(R.id.study_big_text2)
	TextView study_big_text2;
	@InjectView(R.id.study_big_danwei1)
	TextView study_big_danwei1;
	@InjectView(R.id.study_big_danwei2)
	TextView study_big_danwei2;

	@InjectView(R.id.countdown_layout)
	RelativeLayout countdown_layout;

	@InjectView(R.id.djs1)
	TextView djs1;

	@InjectView(R.id.djs2)
	TextView djs2;

	@InjectView(R.id.djs3)
	TextView djs3;

	@InjectView(R.id.daojishi_logo)
	ImageView daojishi_logo;

	private RelativeLayout layout_result_inquiry;
	private TextView red_point;// 是否显示小红点

	/**
	 * A Handler built with no Looper argument binds to the thread that creates the fragment, so
	 * handleMessage runs there and may change views, while StatusConfigRunnable posts to it from a
	 * worker thread.
	 */
	Handler statusHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Shows the score-query entry and lets later onResume calls poll its red dot.
			case status_SUCCESS:
				IsResultVisible = true;
				layout_result_inquiry.setVisibility(View.VISIBLE);
				break;
			case status_FAILED:
				IsResultVisible = false;
				layout_result_inquiry.setVisibility(View.GONE);
				break;
			}

		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Throws ClassCastException unless the host is a HomeActivity, so the later instanceof
		// checks on mainActity pass once this line has run.
		mainActity = (HomeActivity) getActivity();

		// Created here because both the countdown click and mSuperHandler use it to show and
		// dismiss the loading tip.
		mMyDialog = new MyDialog(getActivity(), R.style.dialog);

		// Must run after mainActity is assigned, since initLuckyShow reads preferences through it.
		initLuckyShow();

		refreshDakaView(mainActity);
		// The "new" badge stays shown until one of the three plan-entry handlers stores false
		// under isShowStudyPlanNew.
		boolean isShowStudyPlanNew = MySharedPreferences.getMySharedPreferences(
				ExamApplication.getInstance()).getbooleanValue(
				"isShowStudyPlanNew", true);
		if (isShowStudyPlanNew) {
			mStudyPlanNew.setVisibility(View.VISIBLE);
		} else {
			mStudyPlanNew.setVisibility(View.GONE);
		}

		// A null info or an ExamDateId of 0 takes the reset branch of setCountDownLayout, which
		// never reads info.
		KaoShiTimeInfo info = ((HomeActivity) mainActity).getKaoshiTimeInfo();
		if (info != null && info.ExamDateId != 0) {
			setCountDownLayout(info, true);
		} else {
			setCountDownLayout(info, false);
		}
	}

	public void onFirstUserVisible() {
		super.onFirstUserVisible();

	}

	/**
	 * Returns early when detached or hosted elsewhere, because the views and dakaInfo come from
	 * the attached HomeActivity. When dakaInfo is present the big plan card is hidden and the
	 * check-in card shown; with no dakaInfo it is the other way round.
	 */
	public void refreshDakaView(Activity mainActity) {
		if (!(mainActity instanceof HomeActivity) || !isAdded()) {
			return;
		}

		HomeActivity homeActivity = (HomeActivity) mainActity;
		if (homeActivity.dakaInfo != null) {
			mStudyPlanBigLayout.setVisibility(View.GONE);
			mDakaStudyLayout.setVisibility(View.VISIBLE);

			if (homeActivity.dakaInfo.IsJoin) {
				// In the joined branch the contents differ from the field names: mTotalDakaNum
				// gets ContinuesDays and mTodayDakaNum gets TotalDays, which matches the labels
				// set just below.
				mTotalDakaNum.setText("" + homeActivity.dakaInfo.ContinuesDays);
				mTodayDakaNum.setText("" + homeActivity.dakaInfo.TotalDays);
				daka_text1.setText("连续打卡");
				daka_text2.setText("已打卡");
				lingjiang.setVisibility(View.VISIBLE);
				daka_jiaru.setVisibility(View.GONE);
				daka_danwei1.setText("天");
				daka_danwei2.setText("天");
			} else {
				// Users who have not joined see participant counts in the same two views, with
				// person units instead of day units and the join icon instead of the prize icon.
				mTotalDakaNum.setText("" + homeActivity.dakaInfo.TotalJoin);
				mTodayDakaNum.setText("" + homeActivity.dakaInfo.TodayJoin);
				daka_text1.setText("参与人数");
				daka_text2.setText("今日加入");
				lingjiang.setVisibility(View.GONE);
				daka_jiaru.setVisibility(View.VISIBLE);
				daka_danwei1.setText("人");
				daka_danwei2.setText("人");
			}
		} else {
			mStudyPlanBigLayout.setVisibility(View.VISIBLE);
			mDakaStudyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout_* attributes from XML are not applied
		// against a container.
		mainView = inflater.inflate(R.layout.new_fragment_find, null);
		this.inflater = inflater;
		btn_search = (Button) mainView.findViewById(R.id.btn_search);
		btn_recommend = (Button) mainView.findViewById(R.id.btn_recommend);
		btn_community = (Button) mainView.findViewById(R.id.btn_community);
		btn_kaoshen = (Button) mainView.findViewById(R.id.btn_kaoshen);
		btn_vip = (Button) mainView.findViewById(R.id.btn_vip);

		layout_result_inquiry = (RelativeLayout) mainView
				.findViewById(R.id.layout_result_inquiry);
		red_point = (TextView) mainView.findViewById(R.id.red_point);

		btn_alarm = (Button) mainView.findViewById(R.id.btn_alarm);
		btn_examtime = (Button) mainView.findViewById(R.id.btn_examtime);
		btn_lucky = (Button) mainView.findViewById(R.id.btn_lucky);
		btn_app_extension = (Button) mainView
				.findViewById(R.id.btn_app_extension);
		mBtnWxStudyInfo = (Button) mainView
				.findViewById(R.id.btn_get_wx_study_info);
		// All of these buttons and the result-inquiry layout route to this fragment's onClick,
		// which switches on the view id.
		mBtnWxStudyInfo.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_recommend.setOnClickListener(this);
		btn_community.setOnClickListener(this);
		btn_app_extension.setOnClickListener(this);
		btn_alarm.setOnClickListener(this);
		btn_examtime.setOnClickListener(this);
		btn_lucky.setOnClickListener(this);
		btn_kaoshen.setOnClickListener(this);
		btn_vip.setOnClickListener(this);
		layout_result_inquiry.setOnClickListener(this);
		// Must follow the lookup of btn_app_extension, because it may hide that button.
		disallowAppExtensionMarkets();
		// Runs last, so any read of an annotated field or any @OnClick binding before this point
		// sees nothing.
		ButterKnife.inject(this, mainView);
		return mainView;
	}

	/**
	 * Hides the app-extension button when the value Utils.getMetaValue returns for UMENG_CHANNEL
	 * matches one of three channel names, ignoring case. A null value leaves the button visible.
	 */
	private void disallowAppExtensionMarkets() {
		String appMarket = Utils.getMetaValue(getContext(), "UMENG_CHANNEL");
		final String[] disallowAppExtensionMarkets = { "Vivo", "near", "Oppo" };
		if (appMarket != null) {
			for (String disallowMarket : disallowAppExtensionMarkets) {
				if (appMarket.equalsIgnoreCase(disallowMarket)) {
					btn_app_extension.setVisibility(View.GONE);
				}
			}
		}

	}

	// 打卡
	@OnClick(R.id.small_daka_layout)
	public void dakaMiniProgram() {
		// Builds the query string for a mini-program page and sends a launch request through the
		// WeChat open SDK. Both area ids default to zero, and only subject parent id 432 or 715
		// fills one of them.
		MobclickAgent.onEvent(mainActity, "v3_find_daka_new");
		int UserAreaId = 0;
		String shiyedanwei = "0";
		if (ExamApplication.subjectParentId == 432) {
			UserAreaId = ExamApplication.getProvinceID();
		} else if (ExamApplication.subjectParentId == 715) {
			shiyedanwei = ExamApplication.getShiYeDWAreID();
		}
		String APP_ID = VersionConfig.getShareIds()[2];
		IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
		String path = "packageClock/pages/clockThemeList/clockThemeList?IsShare=1";
		// Tourists get no Token parameter, so their path starts directly with IsShare=1 and the
		// subject fields.
		if (!ExamApplication.getAccountInfo().isTourist) {
			path += "&Token=" + ExamApplication.Token;
		}

		// Example: a tourist whose subject parent id is 432 and province id is 11 gets a path
		// ending in &UserAreaId=11&InstitutionAreaId=0.
		path = path + "&SubjectParentId=" + ExamApplication.subjectParentId;
		path = path + "&SubjectLevel=" + ExamApplication.getSubjectLevel();
		path = path + "&SubjectId=" + ExamApplication.getSubjectID();
		path = path + "&SubjectParentName=" + ExamApplication.subjectParentName;
		path = path + "&SubjectName=" + ExamApplication.getExamSubjectName();
		path = path + "&UserAreaId=" + UserAreaId;// 用户企业id
		path = path + "&InstitutionAreaId=" + shiyedanwei;// 事业单位id
		// 日志中不输出 Token
		LogUtil.print("FindNewFragment ", path.replaceAll("Token=[^&]*", "Token=***"));
		req.path = path; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开
																				// 开发版，体验版和正式版
		api.sendReq(req);

		// After the request is sent, the host is told to hide its Fuli badge through
		// setFuliBadgeVisible with GONE.
		if (mainActity instanceof HomeActivity) {
			((HomeActivity) mainActity).setFuliBadgeVisible(View.GONE, true);
		}
	}

	// 开始学习计划 小
	@OnClick(R.id.small_study_plan_layout)
	void openStudyActivity() {
		// Started through the activity rather than the fragment, so the result for request code
		// 1110 reaches the host activity's onActivityResult. Storing false keeps the badge hidden
		// when onActivityCreated runs again.
		MobclickAgent.onEvent(getActivity(), "plan-find-top");
		Intent intent = new Intent(getActivity(), StudyPlanActivity.class);
		getActivity().startActivityForResult(intent, 1110);
		mStudyPlanNew.setVisibility(View.GONE);
		MySharedPreferences
				.getMySharedPreferences(ExamApplication.getInstance())
				.setbooleanValue("isShowStudyPlanNew", false);
	}

	// 开始学习计划 大
	@OnClick(R.id.study_plan_big_layout)
	void openStudyActivity1() {
		// Same steps as openStudyActivity, bound to the big plan card instead of the small one.
		MobclickAgent.onEvent(getActivity(), "plan-find-top");
		Intent intent = new Intent(getActivity(), StudyPlanActivity.class);
		getActivity().startActivityForResult(intent, 1110);
		mStudyPlanNew.setVisibility(View.GONE);
		MySharedPreferences
				.getMySharedPreferences(ExamApplication.getInstance())
				.setbooleanValue("isShowStudyPlanNew", false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts these downloads on worker threads; their results arrive later through
		// the handlers, so the views change after this method returns.
		Utils.executeTask(new StatusConfigRunnable());
		Utils.executeTask(new GetUserCheckScoreInfoRunnable());
		if (IsResultVisible) {
			Utils.executeTask(new IsGetUserCheckScoreInfoRunnable());
		}
		refreshVipView();
	}

	/**
	 * 判断是否存在幸运活动和社区（200）
	 */
	private void initLuckyShow() {
		// Applies the cached response for the current subject parent id first, so the community
		// button shows the last known state without waiting. It then refreshes from the network
		// and overwrites the cache. A cached string that fails to parse is only logged.
		String value = MySharedPreferences
				.getMySharedPreferences(mainActity).getValue(
						"guagua_" + ExamApplication.subjectParentId, "");
		if (!"".equals(value)) {
			try {
				parserGuaGua(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// parserGuaGua runs on this worker thread and posts its own view changes to the UI thread.
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				try {
					HttpDownload httpDownload = new HttpDownload(
							getLuckyShowURL());
					String strContent = httpDownload.getContent();
					parserGuaGua(strContent);
					// The cache is written only after parsing succeeds, since a parse exception
					// skips this call and keeps the old value.
					MySharedPreferences
							.getMySharedPreferences(mainActity)
							.setValue(
									"guagua_" + ExamApplication.subjectParentId,
									strContent);

				} catch (Exception e) {
					e.printStackTrace();

				}

			}

			private String getLuckyShowURL() {
				String strLucyShowUrl = getString(R.string.url_lucky_funcs);

				return strLucyShowUrl;
			}

		});

	}

	// 幸运活动和社区（200）相关解析
	protected void parserGuaGua(String strContent) throws Exception {
		// When MsgCode is 1, scans the Funcs array for entries with FuncType 200; each match shows
		// the community button and stores FuncHref in its tag, which the btn_community click later
		// forwards. With no match, including any MsgCode other than 1, the button is hidden. A
		// missing Funcs array makes getJSONArray throw to the caller.
		System.out.println("shequ:" + strContent);
		boolean has200 = false;
		final JSONObject jsonObject = new JSONObject(strContent);
		if (jsonObject.optInt("MsgCode") == 1) {
			JSONArray jsonArray = jsonObject.getJSONArray("Funcs");

			for (int i = 0; i < jsonArray.length(); i++) {
				final JSONObject jsonFuncs = jsonArray.getJSONObject(i);
				if (jsonFuncs.optInt("FuncType") == 200) {
					has200 = true;
					// One runnable is posted per match, in order, so with several matches the tag
					// ends up holding the last match's FuncHref.
					mainActity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							btn_community.setVisibility(View.VISIBLE);
							btn_community.setTag(jsonFuncs
									.optString("FuncHref"));

						}
					});

				}

			}
		}

		if (!has200) {
			// parserGuaGua also runs on the download thread, so the view is changed on the UI thread.
			mainActity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					btn_community.setVisibility(View.GONE);
				}
			});
		}

	}

	/**
	 * For most ids the navigation sits inside the ClickListener handed to TouristManager.onClick,
	 * so whether and when it runs is decided by that method. The result-inquiry and study-info
	 * entries open their screens directly.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_alarm: {
			TouristManager.onClick(getActivity(), 3,
					0, false, new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent.onEvent(mainActity, "V3_btn_alarm");
							startActivity(new Intent(mainActity,
									AlarmListActivity.class));
						}
					}, -1);
		}
			break;
		case R.id.layout_result_inquiry:
			MobclickAgent.onEvent(getActivity(), "score_query_entry");
			ScoreInquireActivity.show(getActivity());

			break;
		case R.id.btn_search: {
			TouristManager
					.onClick(getActivity(), 3, 0,
							true, "登录/注册后即可搜索题目。",
							new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									MobclickAgent.onEvent(getActivity(),
											"V3_TopicSearch");
									startActivity(new Intent(mainActity,
											WanNengSearchActivity.class));
								}
							}, -1);
		}
			break;
		case R.id.btn_vip: {
			// With no sMingtianUrl, the live-course screen is reached through TouristManager;
			// otherwise the web view opens at once with source w_a_dvb.
			if (TextUtils.isEmpty(ExamApplication.sMingtianUrl)) {
				TouristManager.onClick(getActivity(),
						2, 8, false,
						new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								MobclickAgent.onEvent(getActivity(),
										"V3_live_btn_openvip");
								startActivity(new Intent(getActivity(),
										LiveVodMainActivity.class));
							}
						}, -1);
				break;
			} else {
				Intent intent = new Intent(getActivity(),
						WebviewActivityTest.class);
				intent.putExtra("source", "w_a_dvb");
				startActivity(intent);
			}
			break;
		}
		case R.id.btn_get_wx_study_info: {
			MobclickAgent.onEvent(getActivity(), "find_get_study_data");
			WxStudyInfoActivity.show(getActivity());
		}

			break;
		case R.id.btn_recommend:
			TouristManager.onClick(getActivity(),
					3, 0, true, "登录/注册后即可参与有奖活动。",
					new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent.onEvent(getActivity(),
									"V3_SettingRecommendMine");
							startActivity(new Intent(mainActity,
									CouponAcitvity.class));
						}
					}, -1);
			break;
		case R.id.btn_lucky:
			TouristManager
					.onClick(getActivity(), 3, 0,
							true, "登录/注册后即可参与幸运活动。",
							new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									MobclickAgent
											.onEvent(mainActity, "V3_XYEvent");
									Bundle Luckybundle = new Bundle();
									Luckybundle.putString("LuckyURL",
											(String) btn_lucky.getTag());
									IntentUtil.startLuckyEventActivity(mainActity, Luckybundle);
								}
							}, -1);
			break;
		case R.id.btn_kaoshen:
			TouristManager.onClick(getActivity(),
					3, 0, false,
					new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent.onEvent(mainActity,
									"btn_findNew_kaoshen");
							startActivity(new Intent(mainActity,
									TestGodActivity.class));
						}
					}, -1);
			break;
		case R.id.btn_app_extension:
			TouristManager.onClick(getActivity(),
					3, 0, false,
					new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent.onEvent(mainActity,
									"V3_btn_app_extension");
							startActivity(new Intent(mainActity,
									AppRecommmedActivity.class));
						}
					}, -1);
			break;
		case R.id.btn_community:
			TouristManager.onClick(getActivity(),
					3, 0, false,
					new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent.onEvent(mainActity, "V3_XYWeiSheQu");
							Bundle SheQubundle = new Bundle();
							// The URL comes from the tag parserGuaGua stored, and the button is
							// visible only after an entry with FuncType 200 was found.
							SheQubundle.putString("SheQuURL",
									(String) btn_community.getTag());
							Intent intent = new Intent(mainActity,
									MicrocommunityActivity.class);
							intent.putExtras(SheQubundle);
							mainActity.startActivity(intent);
							mainActity.overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation);
						}
					}, -1);
			break;
		default:
			break;
		}
	}

	/**
	 * Re-runs the community lookup only while attached, since initLuckyShow uses mainActity and
	 * getString.
	 */
	public void refresh() {
		if (!isAdded()) {
			return;
		}
		initLuckyShow();
	}

	/**
	 * Shows the VIP-center button only when the global privilege list exists and is non-empty. It
	 * runs on every onResume, so changes made elsewhere appear on return.
	 */
	public void refreshVipView() {
		if (!isAdded()) {
			return;
		}
		if (ExamApplication.VipPrivilege == null
				|| ExamApplication.VipPrivilege.getPris() == null
				|| ExamApplication.VipPrivilege.getPris().size() == 0) {
			mButtonVipCenter.setVisibility(View.GONE);
		} else {
			mButtonVipCenter.setVisibility(View.VISIBLE);
		}
	}

	// 设置打卡或者参与人数
	private void setDakaStudyLayout() {
		// Reached from mUserCheckScoreHandler for users who have not joined, after mStudyInfo was
		// set. It fills the small top card when dakaInfo exists and the big card otherwise, in
		// both cases with total and today participant counts.
		if (!(mainActity instanceof HomeActivity) || !isAdded()) {
			return;
		}

		HomeActivity homeActivity = (HomeActivity) mainActity;
		if (homeActivity.dakaInfo != null) {
			mTopOpenStartPlan.setVisibility(View.GONE);
			mJianChi.setVisibility(View.VISIBLE);
			mRateLayout.setVisibility(View.VISIBLE);
			study_text1.setText("参与人数");
			mTopStudyDays.setText(mStudyInfo.TotalJoin + "");
			study_text2.setText("今日加入");
			mTopRate.setText(mStudyInfo.TodayJoin + "");
			nazheng.setVisibility(View.GONE);
			not_finish_img.setVisibility(View.GONE);
			study_jiaru.setVisibility(View.VISIBLE);
			study_danwei1.setText("人");
			study_danwei2.setText("人");
		} else {
			{
				study_big_text1.setText("参与人数");
				study_big_text2.setText("今日加入");
				study_big_danwei1.setText("人");

				mTopBigStudyDays.setText(mStudyInfo.TotalJoin + "");
				mTopBigRate.setText(mStudyInfo.TodayJoin + "");
				study_big_danwei2.setText("人");

				mTopBigStudyDaysLayout.setVisibility(View.VISIBLE);
				mTopBigRateLayout.setVisibility(View.VISIBLE);
				mTopBigOpenStartPlan.setVisibility(View.GONE);
			}
		}
	}

	@OnClick(R.id.btn_vip_center)
	void GoToVipCenter() {
		MemberActivity.show(getActivity(), 37);
	}

	@OnClick(R.id.study_plan)
	void startStudyPlan() {

		MobclickAgent.onEvent(getActivity(), "plan_find_new");

		Intent intent = new Intent(getActivity(), StudyPlanActivity.class);
		getActivity().startActivityForResult(intent, 1110);
		mStudyPlanNew.setVisibility(View.GONE);
		MySharedPreferences
				.getMySharedPreferences(ExamApplication.getInstance())
				.setbooleanValue("isShowStudyPlanNew", false);

	}

	/**
	 * Written by GetUserCheckScoreInfoRunnable on a worker thread and read by
	 * mUserCheckScoreHandler after User_SUCCESS. It stays null until the first successful
	 * download.
	 */
	private StudyInfo mStudyInfo;

	Handler mUserCheckScoreHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case User_SUCCESS:
				// For joined users the label reads, for example, 已连续3/10天 when ContinuesDays is 3
				// and TotalDays is 10.
				if (mStudyInfo.IsJoin) {
					mStudyDayNum.setText("已连续" + mStudyInfo.ContinuesDays + "/"
							+ mStudyInfo.TotalDays + "天");
					mStudyDayNum.setVisibility(View.VISIBLE);
					// The plan cards are updated only while still attached to a HomeActivity; the
					// day label above is set regardless.
					if (mainActity instanceof HomeActivity && isAdded()) {
						HomeActivity homeActivity = (HomeActivity) mainActity;
						DecimalFormat df = new DecimalFormat("0.0");
						if (homeActivity.dakaInfo != null) {
							mTopOpenStartPlan.setVisibility(View.GONE);
							mJianChi.setVisibility(View.VISIBLE);
							mRateLayout.setVisibility(View.VISIBLE);
							study_text1.setText("连续学习");
							mTopStudyDays
									.setText(mStudyInfo.ContinuesDays + "");
							study_text2.setText("已学习");
							mTopRate.setText(mStudyInfo.TotalDays + "");
							// Either global flag counts the task as done: that shows the
							// certificate icon and hides both unfinished markers, while otherwise
							// both markers show and the new-plan badge is hidden.
							if (ExamApplication.IsFinished
									|| ExamApplication.FinishedToday) { // 完成任务
								nazheng.setVisibility(View.VISIBLE);
								not_finish_img.setVisibility(View.GONE);
								not_finish_img_bottom.setVisibility(View.GONE);
							} else {
								nazheng.setVisibility(View.GONE);
								not_finish_img.setVisibility(View.VISIBLE);
								not_finish_img_bottom.setVisibility(View.VISIBLE);
								mStudyPlanNew.setVisibility(View.GONE);
							}
							study_jiaru.setVisibility(View.GONE);
							study_danwei1.setText("天");
							study_danwei2.setText("天");
						} else {
							study_big_text1.setText("连续学习");
							study_big_text2.setText("已学习");
							study_big_danwei1.setText("天");

							mTopBigStudyDays.setText(mStudyInfo.ContinuesDays
									+ "");
							mTopBigRate.setText(mStudyInfo.TotalDays + "");
							study_big_danwei2.setText("天");
							mTopBigStudyDaysLayout.setVisibility(View.VISIBLE);
							mTopBigRateLayout.setVisibility(View.VISIBLE);
							mTopBigOpenStartPlan.setVisibility(View.GONE);
						}
					}
				} else {
					// Users who have not joined lose the progress markers and get participant
					// counts instead.
					not_finish_img_bottom.setVisibility(View.GONE);
					mStudyDayNum.setVisibility(View.GONE);
					setDakaStudyLayout();
				}
				break;
			}
		}

	};

	/**
	 * Does nothing until ButterKnife has bound the digit views, so a call that arrives before
	 * onCreateView is ignored. It keeps info so that the dialogs mSuperHandler shows later can use
	 * it.
	 */
	public void setCountDownLayout(final KaoShiTimeInfo info, boolean isSet) {
		if (djs1 == null || djs2 == null || djs3 == null) {
			return;
		}

		mKaoShiTimeInfo = info;
		if (isSet) {

			// ExamDateRemind is split into hundreds, tens and units: 365 shows 3, 6 and 5; 42
			// hides the hundreds view and shows 4 and 2; 7 shows only 7. From 1000 upward djs1
			// holds the whole quotient, so 1234 shows 12, 3 and 4. Zero or a negative value shows
			// a single 0.
			int time = info.ExamDateRemind;

			int num1 = time / 100;
			int num2 = time % 100 / 10;
			int num3 = time % 100 % 10;

			if (time >= 100) {
				djs1.setVisibility(View.VISIBLE);
				djs2.setVisibility(View.VISIBLE);
				djs3.setVisibility(View.VISIBLE);
				djs1.setText(num1 + "");
				djs2.setText(num2 + "");
				djs3.setText(num3 + "");
			} else if (time >= 10) {
				djs1.setVisibility(View.GONE);
				djs2.setVisibility(View.VISIBLE);
				djs3.setVisibility(View.VISIBLE);

				djs2.setText(num2 + "");
				djs3.setText(num3 + "");
			} else if (time > 0) {
				djs1.setVisibility(View.GONE);
				djs2.setVisibility(View.GONE);
				djs3.setVisibility(View.VISIBLE);
				djs3.setText(num3 + "");
			} else {
				djs1.setVisibility(View.GONE);
				djs2.setVisibility(View.GONE);
				djs3.setVisibility(View.VISIBLE);
				djs3.setText("0");
			}

			// ResourceState 0 hides the logo, and a tap then opens the plain reminder dialog. Any
			// other value loads RemindPic when it is neither empty nor the text "null", and a tap
			// fetches the contact first.
			if (info.ResourceState == 0) {
				daojishi_logo.setVisibility(View.GONE);
			} else {
				if (TextUtils.isEmpty(info.RemindPic)
						|| "null".equals(info.RemindPic)) {
					daojishi_logo.setVisibility(View.GONE);
				} else {
					daojishi_logo.setVisibility(View.VISIBLE);
					ExamApplication.imageLoader.displayImage(info.RemindPic,
							daojishi_logo, Utils.optionAd);
				}
			}
			countdown_layout.setClickable(true);
			// Each call replaces the previous listener, so a tap uses the info from the latest
			// call.
			countdown_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "find_exam_countdown");
					((HomeActivity) mainActity).HiddenTabText();
					if (info.ResourceState != 0) {
						mMyDialog.setTextTip("加载中");
						mMyDialog.show();
						// Passes 33 as the master id; mSuperHandler dismisses this loading tip
						// when the result message arrives.
						Utils.executeTask(new HeadMasterRunnable(33));
					} else {
						KaoShiTingXingDialog ksDialog = new KaoShiTingXingDialog(
								getActivity(),
								new KaoShiTingXingDialog.Listener() {

									@Override
									public void onAddWeiXin() {
									}
								}, info, "");

						ksDialog.show();
					}
				}
			});
		} else {
			// The reset branch shows 0, hides the logo and turns clicks off; a listener set by an
			// earlier call stays attached, but setClickable(false) keeps taps from reaching it.
			djs1.setVisibility(View.GONE);
			djs2.setVisibility(View.GONE);
			djs3.setVisibility(View.VISIBLE);
			djs3.setText("0");
			daojishi_logo.setVisibility(View.GONE);
			countdown_layout.setClickable(false);
		}
	}

	/**
	 * Downloads study statistics on a worker thread. When S is 1 it fills a new StudyInfo from
	 * Data, copies most fields into ExamApplication statics and posts User_SUCCESS. A missing Data
	 * object makes the first optInt throw a NullPointerException, which the catch only logs, so no
	 * message is sent.
	 */
	class GetUserCheckScoreInfoRunnable implements Runnable {

		@Override
		public void run() {
			// Checked once, before the download, because getString throws IllegalStateException on
			// a detached fragment.
			if (!isAdded()) {
				return;
			}
			String url = getString(R.string.url_Getrank2);
			HttpDownload download;
			try {
				download = new HttpDownload(url);
				String content = download.getContent();
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("S") == 1) {

					JSONObject dataObject = jsonObject.optJSONObject("Data");
					// The new object is published before its fields are filled, but the handler
					// reads it only after the message posted at the end of this branch.
					mStudyInfo = new StudyInfo();
					mStudyInfo.TotalJoin = dataObject.optInt("TotalJoin");
					mStudyInfo.TodayJoin = dataObject.optInt("TodayJoin");
					mStudyInfo.ContinuesDays = dataObject
							.optInt("ContinuesDays");
					mStudyInfo.TotalDays = dataObject.optInt("TotalDays");
					mStudyInfo.FinishedToday = dataObject
							.optBoolean("FinishedToday");
					mStudyInfo.IsFinished = dataObject.optBoolean("IsFinished");
					mStudyInfo.RankNum = dataObject.optInt("RankNum");
					mStudyInfo.IsJoin = dataObject.optBoolean("IsJoin");

					ExamApplication.TotalJoin = mStudyInfo.TotalJoin; // 累计打卡人数
					ExamApplication.TodayJoin = mStudyInfo.TodayJoin; // 今日参与人数
					ExamApplication.ContinuesDays = mStudyInfo.ContinuesDays;
					ExamApplication.TotalDays = mStudyInfo.TotalDays;
					ExamApplication.FinishedToday = mStudyInfo.FinishedToday; // 今天完成任务
					ExamApplication.RankNum = mStudyInfo.RankNum; // 排名
					ExamApplication.IsJoin = mStudyInfo.IsJoin; // 是否打卡

					ExamApplication.UserName = dataObject.optString("UserName");
					ExamApplication.PicUrl = dataObject.optString("PicUrl");
					ExamApplication.ProvinceName = dataObject
							.optString("ProvinceName");

					mUserCheckScoreHandler.sendEmptyMessage(User_SUCCESS);

				} else {

					mUserCheckScoreHandler.sendEmptyMessage(User_FAILED);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Decides whether the score-query entry is shown: only S equal to 1 with Data equal to 1 sends
	 * status_SUCCESS. Any other reply, and any exception, sends status_FAILED, which hides the
	 * entry.
	 */
	class StatusConfigRunnable implements Runnable {

		private String getExerciseCountURL() {
			String url = getString(R.string.url_StatusConfig);
			return url;
		}

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			String url = getExerciseCountURL();

			HttpDownload download;
			try {
				download = new HttpDownload(url);
				String content = download.getContent();

				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("S") == 1) {

					final int data = jsonObject.optInt("Data");
					if (data == 1) {
						statusHandler.sendEmptyMessage(status_SUCCESS);
					} else {
						statusHandler.sendEmptyMessage(status_FAILED);
					}

				} else {
					statusHandler.sendEmptyMessage(status_FAILED);
				}

			} catch (Exception e) {
				e.printStackTrace();
				statusHandler.sendEmptyMessage(status_FAILED);
			}

		}

	}

	/**
	 * Codes for mHandler, with values 17 and 34, distinct from the codes the other handlers use.
	 */
	public int SUCCESS = 0x11;
	public int FAILED = 0x22;

	/**
	 * 接收子线程，更新UI
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == SUCCESS) {

				red_point.setVisibility(View.VISIBLE);

			} else if (msg.what == FAILED) {
				red_point.setVisibility(View.GONE);
			}

		}

	};

	/**
	 * Follows the same reply rule as StatusConfigRunnable but drives the red dot on the
	 * score-query entry through mHandler, including the exception case.
	 */
	class IsGetUserCheckScoreInfoRunnable implements Runnable {

		private String getExerciseCountURL() {
			String url = getString(R.string.url_IsGetUserCheckScoreInfo);
			return url;
		}

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			String url = getExerciseCountURL();

			HttpDownload download;
			try {
				download = new HttpDownload(url);
				String content = download.getContent();

				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("S") == 1) {

					final int data = jsonObject.optInt("Data");
					if (data == 1) {
						mHandler.sendEmptyMessage(SUCCESS);
					} else {
						mHandler.sendEmptyMessage(FAILED);
					}

				} else {
					mHandler.sendEmptyMessage(FAILED);
				}

			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}

		}

	}

	private MyLoadingDialog mMyLoadingDialog;
	private MyDialog mMyDialog;

	private KaoShiTimeInfo mKaoShiTimeInfo;

	/**
	 * Starts non-null; HeadMasterRunnable replaces it with the parser's result, and mSuperHandler
	 * reads weChat and masterId from it.
	 */
	private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();

	/**
	 * Puts the master id into the url_GetHeadMaster format string and parses the reply. While
	 * attached, every outcome posts exactly one Super_ message, which lets mSuperHandler dismiss
	 * the loading tip. When detached, nothing is posted.
	 */
	class HeadMasterRunnable implements Runnable {
		int masterId;

		public HeadMasterRunnable(int masterId) {
			super();
			this.masterId = masterId;
		}

		@Override
		public void run() {
			if (isAdded()) {
				String url = String.format(getString(R.string.url_GetHeadMaster),
						"" + masterId);
				try {
					HttpDownload httpDownload = new HttpDownload(url);
					String content = httpDownload.getContent();
					Log.v("HeadMaster", "content = " + content);
					mHeadMasterInfo = HeadMasterParser.parse(content);

					JSONObject jo = new JSONObject(content);
					if (mHeadMasterInfo != null) {
						if ("null".equals(mHeadMasterInfo.weChat)
								|| TextUtils.isEmpty(mHeadMasterInfo.weChat)) {
							mSuperHandler.sendEmptyMessage(Super_Failed1);
						} else {
							mSuperHandler.sendEmptyMessage(Super_Success1);
						}

					} else {
						mSuperHandler.sendEmptyMessage(Super_Failed1);
					}

				} catch (Exception e) {
					e.printStackTrace();
					mSuperHandler.sendEmptyMessage(Super_Failed1);
				}
			}
		}
	}

	/**
	 * 接收子线程，更新UI
	 */
	Handler mSuperHandler = new Handler() {

		// On success it records a statistic and shows the reminder with the contact id; that
		// dialog's add callback counts the click, copies the id to the clipboard and calls
		// callback with 30. On failure it shows the same dialog with an empty id and a callback
		// that does nothing.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Super_Success1: // 有微信号
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				WeChatStatisticsUtils
						.getInstence()
						.execute(
								getActivity(),
								30,
								1);
				KaoShiTingXingDialog ksDialog = new KaoShiTingXingDialog(
						getActivity(), new KaoShiTingXingDialog.Listener() {

							@Override
							public void onAddWeiXin() {
								Utils.executeTask(new MasterIdCountRunnable(
										mHeadMasterInfo.masterId, 1));
								ClipboardManager cm = (ClipboardManager) getActivity()
										.getSystemService(
												Context.CLIPBOARD_SERVICE);
								cm.setText(mHeadMasterInfo.weChat);
								callback(30);

							}
						}, mKaoShiTimeInfo, mHeadMasterInfo.weChat);

				ksDialog.show();
				break;

			case Super_Failed1: // 无微信号
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				KaoShiTingXingDialog ksDialogFailed = new KaoShiTingXingDialog(
						getActivity(), new KaoShiTingXingDialog.Listener() {

							@Override
							public void onAddWeiXin() {

							}
						}, mKaoShiTimeInfo, "");

				ksDialogFailed.show();
				break;

			}
		};
	};

	private void callback(final int source) {
		// Shows a tip that the id was copied, then 1500 ms later, on the current thread's looper,
		// opens WeChat and dismisses the tip, so the tip stays visible for that delay first.
		mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1,
				false);
		mMyLoadingDialog.setTextTip("微信号已复制，正在为您唤起微信");
		mMyLoadingDialog.show();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin(source); // 跳到微信

				mMyLoadingDialog.dismiss();

			}
		}, 1500);
	}

	private long startWXTime = 0;

	// 打开微信
	private void openWeixin(int source) {
		// Records the statistic with step 2, then compares the WeChat API level reported by the
		// older SDK package against the fixed minimum in the code. Below it, a toast asks the user
		// to check the install; otherwise WeChat's launcher activity starts in a new task.
		WeChatStatisticsUtils
				.getInstence()
				.execute(getActivity(), source,
						2);
		com.tencent.mm.sdk.openapi.IWXAPI api = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID); // 跳转到微信
		// Stored before the support check, so it is set even when WeChat is not launched.
		startWXTime = System.currentTimeMillis();
		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (!isPaySupported) {
			MyToast.show(getActivity(), "检查是否安装微信", 1);
			return;
		} else {
			MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
			Intent intent = new Intent();
			ComponentName cmp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivity(intent);

		}
	}

}

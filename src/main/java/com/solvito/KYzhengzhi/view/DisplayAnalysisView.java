/*
 * Builds the scrolling review page for one exam question inside an Activity: the stem, optional
 * shared material and images, answer options, and the answer, source, statistics, text and video
 * explanation, question, exam point and note sections. initview stores the question and a shared
 * map of lookups keyed by name plus a question id or the question's toString. setUI then inflates
 * each section into one container in a fixed order. When the question's analysis flag is set, a
 * single tap-to-reveal row takes the place of the answer sections and builds them on demand.
 * Colours come from resource ids that resetMode picks for night or day mode, and refreshModeUI
 * repaints whatever sections exist. A collapsible material panel is resized by drags, flings and
 * small animation steps posted back through a Handler.
 */
package com.solvito.KYzhengzhi.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.KYzhengzhi.ExamApplication;
import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.activity.AskActivity;
import com.solvito.KYzhengzhi.activity.CCPlayCommentActivity;
import com.solvito.KYzhengzhi.activity.GalleryActivity;
import com.solvito.KYzhengzhi.info.ContextQuestionsInfo;
import com.solvito.KYzhengzhi.info.PaperExamSitesInfo;
import com.solvito.KYzhengzhi.info.PaperQuestionKeyValueInfo;
import com.solvito.KYzhengzhi.info.PaperQuestionsAnswerInfo;
import com.solvito.KYzhengzhi.info.PaperXiaoTiInfo;
import com.solvito.KYzhengzhi.info.PapersAnalysisStatisticInfo;
import com.solvito.KYzhengzhi.info.PapersAnalysisUserAnswerInfo;
import com.solvito.KYzhengzhi.info.PapersAnalysisUserRemark;
import com.solvito.KYzhengzhi.util.ConfigExam;
import com.solvito.KYzhengzhi.util.IntentUtil;
import com.solvito.KYzhengzhi.util.UiUtil;
import com.solvito.KYzhengzhi.util.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A caller creates it through the Activity constructor and then calls initview. initview may be
 * called again for another question, since it removes every child and inflates the page afresh.
 */
public class DisplayAnalysisView extends LinearLayout {
	/**
	 * Offset added to the question id and the image index to give each inline image view its id:
	 * for question id 52 the first image gets 1052 and the second 1053.
	 */
	private final int mContentImageIDdefault = 1000;

	private PaperXiaoTiInfo mPaperXiaoTiInfo;

	private int mBulking = 10;

	/**
	 * Current height in pixels of the material scroll view, kept between 0 and mViewHight by
	 * rectMoveHight. It is volatile because the animation threads read it in their loop tests
	 * while the main thread changes it.
	 */
	private volatile int mViewHightCach;
	/**
	 * Fully expanded height of the material panel. It is first derived from the screen size, then
	 * lowered to the measured scroll view height if that is smaller and non-zero.
	 */
	private volatile int mViewHight;
	/**
	 * Position of this page as given to initview; it is only passed on to the note editor in the
	 * bundle.
	 */
	private int mPosition;

	// 显示资料容器
	private LinearLayout mLinearLayoutMaterial;
	private LinearLayout mLinQuestionIntroduceContext;
	// 完整试题容器
	private LinearLayout mContainerAllView;

	// 笔记图片容器
	private LinearLayout mContainImages;
	// 查看的编辑状态
	private TextView mCheckedTextEditNote;
	private TextView mTvSolutionKeypoint;
	private Button mPackUp;
	private TextView mTextNoteContent;

	// 资料
	private TextView mTvMaterialContent;
	private TextView mTvQuestionIntroduceContent;
	private ScrollView mScrollViewMaterial;
	// 问题类型
	private TextView mTvQuestionType;
	private TextView mTvQuestionOrigin;
	// 题干
	private TextView mTvQuestinoStemContent;

	// 题目描述
	private TextView mTvQuestionDesType;
	private TextView mTvQuestionDesContent;

	// 答案解析相关
	private TextView mTvRightAnswerResultTip;// 答案提示
	private TextView mTvRightAnswerResult;// 答案显示内容
	private TextView mTvUserAnswerResultTip;// 回答提示
	private TextView mTvUserAnswerResult;// 回答显示内容

	private TextView mLabelSolutionAnswer;
	private TextView mLabelSolutionNote;

	// 原题解析相关
	private TextView mTvAnalysisOriginTip;
	private TextView mTvAnalysisOrigin;

	// 本题统计相关
	private TextView mTvAnalysisStatisticsTip;
	private TextView mTvAnalysisStatisticsPersonageTip;
	private TextView mTvAnalysisStatisticsPersonage;
	private TextView mTvAnalysisStatisticsAllTip;
	private TextView mTvAnalysisStatisticsAll;

	private TextView mTvAnalysisContentTip;
	// 解析相关
	private TextView mTvAnalysisContent;
	private TextView mTvAnalysisVideo;
	// 我的提问
	private TextView mTvMyquestionsNumber;
	private TextView mTvAnalysisMyQuestions;
	// 展示解析
	private TextView mTvAnalysisShow;
	private int BgAnalysisMyQuestion;// 我的提问背景
	private int BgtvQuestionType;// 试题类型的背景

	// 考点相关
	private TextView mTvSolutionKeypointTip;
	// 选项容器
	private LinearLayout mLinList;

	private int BgAnalysisVideo;// 视频解析的背景
	private int BgKeypoint;// 考点的背景
	private int BgViewDivider;// 试题分界线的颜色
	private int TypefaceColorLabel;
	private int TypefaceColorNote;
	private int BgMaterial;// 资料背景的颜色
	private int BgDevider;// 分界线的颜色
	private int TypefaceColorPapers;
	private int TypefaceColorType; // 试题类别的颜色
	private int TypefaceColorOrigin;// 试题底下来源的颜色
	private int BgContainerAllView;// 完整试题的背景颜色
	private int TypefaceColorRightAnswer;// 正确答案的颜色
	private int TypefaceColorUserAnswer;// 用户答案的颜色
	private int TypefaceColorKeypoint;// 考点标签的颜色
	private int TypefaceColorAnalysisShow;// 展示解析字的颜色

	private View mViewDivider1;
	private View mViewDivider2;
	private View mViewDivider3;
	private View mViewDivider4;
	private View mDividerContent;

	/**
	 * Set only by the Activity constructor. Every build method inflates, measures and starts
	 * activities through it, so initview needs an instance made through that constructor.
	 */
	private Activity mContext;
	private View mView;
	/**
	 * Screen width in pixels at construction, used to give note pictures a height that keeps the
	 * bitmap's aspect ratio.
	 */
	private int view_width;

	private GestureDetector mGestureDetector;

	private ContextQuestionsInfo contextQuestionsInfo;

	/**
	 * Shared lookup data for the page. The keys read are ExamType and AnalysisModle, plus prefixes
	 * joined to the question id (analysis__UserAnswer, analysis__Statistics, analysis__ReMark), to
	 * the question's toString (key_value, questions_answer, exam_sites, synBook_exam_sites) or to
	 * the context question id (context_questions). One entry, analysis_modle plus the question id,
	 * is written back.
	 */
	private HashMap<String, Object> mHashMap;

	private PapersAnalysisUserRemark mPapersAnalysisUserRemark;

	/**
	 * Note picture paths. The list is reset to empty each time the note row is built and replaced
	 * by the remark's list when a remark exists, then handed to the gallery and the note editor.
	 */
	private ArrayList<String> listUrls;

	/**
	 * Ids matching listUrls, passed to the note editor together with the paths.
	 */
	private ArrayList<Integer> listIds;

	private Drawable AnalysisShowDrawable;

	/**
	 * Exam point chain shown in the key point row. It comes from the exam_sites entry when that is
	 * non-empty and otherwise from synBook_exam_sites; the click handler reads it as it stands at
	 * click time.
	 */
	private List<PaperExamSitesInfo> mPaperExamSitesInfoList;

	private ExamSitesDialog mExamSitesDialog;
	// 资料梯子的点击事件
	private OnTouchListener cBtnOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return mGestureDetector.onTouchEvent(event);

		}
	};

	/**
	 * 资料的的滑动效果
	 */
	private Handler mMaterialHandlerMaterial = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the thread whose Looper was current when the view was created. Each message
			// from an animation thread resizes the panel there by the current AnimationDx, and
			// because rectMoveHight clamps the height, messages queued past the limit change
			// nothing.
			rectMoveHight(AnimationDx);

		}

	};

	/**
	 * Step in pixels for each animation message: +5 grows the panel and -5 shrinks it. Both
	 * animation methods set it before starting their thread, and each thread's loop stops once the
	 * sign no longer matches its direction.
	 */
	private volatile int AnimationDx = 5;

	/**
	 * True for question type 50. Such questions show no option list or statistics, their right
	 * answer is rendered as HTML, and the user-answer rows are hidden.
	 */
	private boolean isMainType = false;

	/**
	 * 按屏幕宽度计算的图片缩放比例
	 */
	private float scaleScreen;

	/**
	 * 按字体大小设置计算的图片缩放比例
	 */
	private float scaleFace;

	public DisplayAnalysisView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DisplayAnalysisView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Besides calling the superclass, records the Activity and reads the display width from its
	 * window manager.
	 */
	public DisplayAnalysisView(Activity context) {
		super(context);
		mContext = context;
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		view_width = mDisplayMetrics.widthPixels;
	}

	public DisplayAnalysisView(Context context) {
		super(context);
	}

	/**
	 * Entry point for showing a question. It stores the inputs, resolves the shared context
	 * question, clears this view, loads the colour ids, inflates the page layout, and then builds
	 * and paints every section.
	 */
	public void initview(HashMap<String, Object> hashMap,
			PaperXiaoTiInfo paperXiaoTiInfo, int position) {
		System.out.println("滑动:" + position + ":" + paperXiaoTiInfo.getOrderNumber());
		mPaperXiaoTiInfo = paperXiaoTiInfo;
		mHashMap = hashMap;
		mPosition = position;

		// A non-zero context question id means the question shares material with others. The
		// material is read from the map under context_questions plus that id (context_questions12
		// for id 12) and may still be absent.
		if (mPaperXiaoTiInfo.getContextQuestionId() != 0) {
			contextQuestionsInfo = (ContextQuestionsInfo) mHashMap
					.get("context_questions"
							+ mPaperXiaoTiInfo.getContextQuestionId());
		} else {
			contextQuestionsInfo = null;
		}

		mExamSitesDialog = new ExamSitesDialog(mContext);

		// resetMode must run before setUI. initDivider and the section builders read colour
		// resource ids such as BgViewDivider, and those fields hold 0 until resetMode sets them.
		removeAllViews();
		resetMode();

		mView = LayoutInflater.from(mContext).inflate(
				R.layout.view_display_analysis, null);

		// 将布局文件全部放在父布局容器中
		mContainerAllView = (LinearLayout) mView
				.findViewById(R.id.container_all);
		// The inflated layout must be attached before setUI, because initMaterialViewShow finds
		// frameLayout_main by searching this view's children.
		addView(mView);

		// 设置UI
		setUI();
		// Besides repainting, this replaces the question type text with its parsed HTML form and
		// rebuilds the option list so the right answers are marked.
		refreshModeUI();

	}

	/**
	 * 设置布局文件
	 */
	public void setUI() {
		// Every section is appended to mContainerAllView, so clearing it first lets setUI run
		// again without duplicating sections.
		mContainerAllView.removeAllViews();
		// The option list left the container with the rest, so initChoiceAnswerList builds a new one.
		mLinList = null;
		if (mPaperXiaoTiInfo != null) {

			// A description entry shows only a title and text with one divider below them; none of
			// the answer sections are built.
			if (mPaperXiaoTiInfo.isIsDeDescription()) {
				// 显示生活剧描述

				initDescriptionView();
				initDivider(1);
			} else {
				// 题目展示

				isMainType = false;
				// Type 50 is treated as the main type. The flag is reset here because the same
				// view can be rebuilt for another question.
				if (mPaperXiaoTiInfo.getQuestionTypeId() == 50) {
					isMainType = true;
				}

				// 显示资料
				initMaterialViewShow();
				// 显示试题类型
				initQuestionContentView();
				// 显示上下文信息
				initQuestionContent();
				// 显示上下文信息的图片
				initQuestionContentImageView();
				// 添加题干
				initQuestionStemContent();
				// 添加题干图片
				initQuestionStemContentImageView();
				// 添加分界线1
				initDivider(1);

				// The main type skips the options; for other questions the option list is followed
				// by its own divider.
				if (!isMainType) {
					// 添加试题选项
					initChoiceAnswerList();
					// 添加分界线2
					initDivider(2);
				}

				// 添加解析展现
				if (!mPaperXiaoTiInfo.isErroAnalysis()) {

					// 答案解析
					initAnswerDisplayView();
					// 原题解析
					initOriginDisplayView();
					// Statistics are only shown for questions with options, matching the option
					// list above.
					if (!isMainType) {
						// 本题统计
						initStatisticsDisplayView();
					}
					// 解析内容
					initAnalysisContentDisplayView();
					initAnalysisContentImagesView();
					// 视频解析
					initAnalysisVideoView();

					// Divider 3 separates the answer and explanation sections from the question,
					// key point and note rows that follow.
					initDivider(3);
					// 我的提问
					initAnalysisMyQuestionsView();
					// 考点解析
					initAnalysisKeypointView();
					// 笔记相关
					initAnalysisNoteView();
				} else {

					// With the analysis flag set, only the reveal row is added.
					// initQuestionContentView sets that flag for exam types 10 and 20 or when
					// AnalysisModle is true, and the answer sections come later from the reveal
					// row's click handler.
					initViewAnalysisShow();
				}

			}


		}
	}

	/**
	 * 添加空白的分界线
	 */
	private void initDivider(int i) {
		View mViewDivider = null;
		switch (i) {
		case 1:
			mViewDivider1 = new View(mContext);
			mViewDivider = mViewDivider1;
			break;
		case 2:
			mViewDivider2 = new View(mContext);
			mViewDivider = mViewDivider2;
			break;
		case 3:
			mViewDivider3 = new View(mContext);
			mViewDivider = mViewDivider3;
			break;
		case 4:
			mViewDivider4 = new View(mContext);
			mViewDivider = mViewDivider4;
			System.out.println("view:4");
			break;

		default:
			break;
		}

		// Each divider is a full-width view 2 pixels high, coloured from BgViewDivider. It is
		// stored in a field so refreshModeUI can recolour it after a mode change. Only the values
		// 1 to 4 are passed in this class.
		mViewDivider.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 2));
		mViewDivider
				.setBackgroundColor(mContext.getResources().getColor(
						BgViewDivider));
		mContainerAllView.addView(mViewDivider);
	}

	/**
	 * 展示解析
	 */
	private void initViewAnalysisShow() {
		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_analysis_show, null);
		mContainerAllView.addView(view);

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
		// The row is sized to the full screen width in pixels rather than to its parent.
		view.setLayoutParams(new LinearLayout.LayoutParams(W, LayoutParams.WRAP_CONTENT));
		mTvAnalysisShow = (TextView) view.findViewById(R.id.tv_analysis_show);
		mTvAnalysisShow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The cast needs AnalysisModle to be present as a Boolean. In that mode a marker,
				// analysis_modle plus the question id mapped to z, is written to the shared map.
				if ((Boolean) mHashMap.get("AnalysisModle")) {
					mHashMap.put("analysis_modle"
							+ mPaperXiaoTiInfo.getQuestionId(), "z");
				}
				// Clearing the flag lets SignQuestionAnswer mark the right options when
				// refreshModeUI below rebuilds the option list.
				mPaperXiaoTiInfo.setErroAnalysis(false);
				// The reveal row is the last child, so removing it and appending the sections puts
				// them exactly where it stood, in the same order setUI uses.
				mContainerAllView.removeView(view);
				// 答案解析
				initAnswerDisplayView();
				// 原题解析
				initOriginDisplayView();
				if (!isMainType) {
					// 本题统计
					initStatisticsDisplayView();
				}
				// 解析内容
				initAnalysisContentDisplayView();
				initAnalysisContentImagesView();
				// 视频解析
				initAnalysisVideoView();
				// 添加分界线3
				initDivider(3);
				// 我的提问
				initAnalysisMyQuestionsView();
				// 考点解析
				initAnalysisKeypointView();
				// 笔记相关
				initAnalysisNoteView();

				// Repaints the new sections, whose views did not exist at the previous repaint.
				refreshModeUI();
			}
		});
	}

	/**
	 * 试题描述
	 */
	private void initDescriptionView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_question_description, null);
		mContainerAllView.addView(view);
		// 题目类型
		mTvQuestionDesType = (TextView) view.findViewById(R.id.tv_description_type);
		 // 题目描述
		mTvQuestionDesContent = (TextView) view
				.findViewById(R.id.tv_description_content);

		mTvQuestionDesType.setText(mPaperXiaoTiInfo.getQuestionTitle());

		mTvQuestionDesContent.setText(mPaperXiaoTiInfo.getQuestionDescription());

	}

	/**
	 * 添加我的提问
	 */
	private void initAnalysisMyQuestionsView() {
		// ExamType is read through its string form here. Types 24, 25, 27, 28 and 16 get no
		// question row and no divider 4.
		int ExamType = Integer.parseInt(mHashMap.get("ExamType")
				.toString());
		if (ExamType == 24
				|| ExamType == 25
				|| ExamType == 27
				|| ExamType == 28 
				|| ExamType == 16) {
			// 这些试题类型不显示我的提问
		} else {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.view_analysis_myquestions, null);
			mContainerAllView.addView(view);
			// 我的提问
			mTvAnalysisMyQuestions = (TextView) view.findViewById(R.id.tv_analysis_myquestions);
			// 我的提问数量
			mTvMyquestionsNumber = (TextView) view.findViewById(R.id.tv_analysis_myquestions_number);

			mTvMyquestionsNumber.setClickable(true);

			// The ask count comes from the statistics entry for this question id, and 0 is shown
			// when there is none.
			PapersAnalysisStatisticInfo papersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap
					.get("analysis__Statistics"
							+ mPaperXiaoTiInfo.getQuestionId());
			int number;
			if (papersAnalysisStatisticInfo == null) {
				number = 0;
			} else {
				number = papersAnalysisStatisticInfo.getAskCount();
			}

			mTvMyquestionsNumber.setText(number + "");

			// Both listeners pass this count to the ask screen. It is the value read when the row
			// was built; refreshNumberUI only changes the shown text.
			final int askNumber = number;

			mTvAnalysisMyQuestions.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					MobclickAgent.onEvent(mContext, "V2_QuizFromAnalysis");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
					bundle.putInt("ExamType", ExamType);
					intent.setClass(mContext, AskActivity.class);
					bundle.putInt("number", askNumber);
					intent.putExtras(bundle);
					// The label and the count both open the same ask screen with request code 2457
					// and differ only in the analytics event name. The result arrives in the
					// Activity's onActivityResult.
					mContext.startActivityForResult(intent, 2457);
					mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			});

			mTvMyquestionsNumber.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "V2_QuizNumberFromAnalysis");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
					bundle.putInt("ExamType", ExamType);
					intent.setClass(mContext, AskActivity.class);
					bundle.putInt("number", askNumber);
					intent.putExtras(bundle);
					mContext.startActivityForResult(intent, 2457);
					mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

				}
			});

			// 分界线
			initDivider(4);
		}

	}

	/**
	 * 问题类型
	 */
	private void initQuestionContentView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_question_type, null);
		mContainerAllView.addView(view);
		// 题目类型
		mTvQuestionType = (TextView) view.findViewById(R.id.tv_question_type);
		 // 题目来源
		mTvQuestionOrigin = (TextView) view.findViewById(R.id.tv_question_origin);

        // This cast needs ExamType stored as an Integer, while other readers parse its string
        // form. Types 16, 2 and 1 show the question title in brackets, others show a type name
        // from Utils, and both add the paper name in grey.
        int ExamType = (Integer) mHashMap.get("ExamType");
		if (ExamType == 16
				|| ExamType == 2
				|| ExamType == 1) {

			mTvQuestionType.setText(Html.fromHtml("["
					+ mPaperXiaoTiInfo.getQuestionTitle()
					+ "]"
					+ "<font color='#8e8e8e' size='8sp'>"
					+ mPaperXiaoTiInfo.getRealPaperName() + "</font>"));
		} else {
			// This text is set unparsed. refreshModeUI, which initview calls right after setUI,
			// replaces it with the Html.fromHtml form.
			mTvQuestionType.setText(Utils
					.getStrQuestionTyple(mPaperXiaoTiInfo.getQuestionTypeId())
					+ "<font color='#8e8e8e' size='8sp'>"
					+ mPaperXiaoTiInfo.getRealPaperName() + "</font>");
		}

		mTvQuestionOrigin.setText(mPaperXiaoTiInfo.getRealPaperName());

		boolean BAnalysisModle = (Boolean) mHashMap
				.get("AnalysisModle");

		// Setting the analysis flag here, before setUI checks it, puts the answer sections behind
		// the reveal row for exam types 10 and 20 and whenever AnalysisModle is true.
		if (ExamType == 10
				|| ExamType == 20 || BAnalysisModle) {
			mPaperXiaoTiInfo.setErroAnalysis(true);
		}

	}

	/**
	 * 添加资料
	 */
	private void initQuestionContent() {
		// Shared material text appears only for a question with a context entry; its images follow
		// through initQuestionContentImageView.
		if (contextQuestionsInfo != null) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.view_question_introduce_content, null);

			mContainerAllView.addView(view);
			mTvQuestionIntroduceContent = (TextView) view
					.findViewById(R.id.tv_question_introduce_content);
			refreshContent(contextQuestionsInfo.getFormatContent(),
					mTvQuestionIntroduceContent);
		}
	}

	/**
	 * 上下文试题内容的图片
	 */
	private void initQuestionContentImageView() {
		if (contextQuestionsInfo != null) {
			resetImageViews(contextQuestionsInfo.getFormatImages(),
					mContainerAllView);
		}
	}

	/**
	 * 题干
	 */
	private void initQuestionStemContent() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_question_stem_content, null);

		mContainerAllView.addView(view);

		mTvQuestinoStemContent = (TextView) view.findViewById(R.id.tv_questino_stem_content);

		String strContent = mPaperXiaoTiInfo.getFormatContent();
		if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {

			// A standalone stem turns every span> into u>. A pair such as <span>___</span> becomes
			// <u>___</u>, which Html.fromHtml underlines; an opening tag with attributes is left
			// as it is.
			strContent = strContent.replace("span>", "u>");
		} else {

			// A stem inside a context group gets a blue prefix of its order number and type name:
			// order 3 gives 3. followed by a non-breaking space and the type name.
			strContent = "<font color='#007dff'>"
					+ mPaperXiaoTiInfo.getOrderNumber()
					+ ".&nbsp;"
					+ Utils.getStrQuestionTyple(mPaperXiaoTiInfo
							.getQuestionTypeId()) + "</font>" + strContent;
		}
		Log.v("FormatContent", "FormatContent = " + strContent);
		// getNullDrawable multiplies image sizes by both factors; refreshContent sets them again
		// before it renders.
		scaleFace = Utils.getPicFaceSize(ConfigExam.TypeMemberSize);
		scaleScreen = Utils.getPicSizeByScreen(UiUtil.getScreenWidth(mContext));

		refreshContent(strContent, mTvQuestinoStemContent);

	}

	/**
	 * 题干图片
	 */
	private void initQuestionStemContentImageView() {

		resetImageViews(mPaperXiaoTiInfo.getFormatImages(), mContainerAllView);
	}

	/**
	 * 图片显示适配的方案
	 * 
	 * @param imgVList
	 * @param qestionContentImages
	 */
	private void resetImageViews(List<String> imgVList,
			LinearLayout qestionContentImages) {
		// For each URL this adds an image with a placeholder picture and, below it, a centred grey
		// caption numbered from 1, such as (图1). The image loads asynchronously, and a tap opens
		// the preview screen with its URL. An empty list adds nothing.
		if (imgVList.size() != 0) {
			for (int i = 0; i < imgVList.size(); i++) {
				final String url = imgVList.get(i);
				ImageView imageView = new ImageView(mContext);

				// The tag holds the index in the list. The image and its caption share one
				// LayoutParams object with 10-pixel side and bottom margins.
				imageView.setTag(i);
				TextView textView = new TextView(mContext);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lParams.bottomMargin = 10;
				lParams.leftMargin = 10;
				lParams.rightMargin = 10;
				textView.setLayoutParams(lParams);

				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.parseColor("#b8b8b8"));

				textView.setText("(图" + (i + 1) + ")");

				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(lParams);
				imageView.setImageResource(R.drawable.data_empty_dip);

				// The id is the question id plus 1000 plus the index, so the third image of
				// question 52 gets 1054.
				imageView.setId(mPaperXiaoTiInfo.getQuestionId()
						+ mContentImageIDdefault + i);

				ExamApplication.imageLoader.displayImage(url, imageView,
						Utils.options);

				qestionContentImages.addView(imageView);
				qestionContentImages.addView(textView);

				// 大图点击
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("previewURL", url);
						IntentUtil.startPreviewPictureActivity(mContext, bundle);
					}
				});

			}
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: at density 3, 120 dp gives
		// 360.5 and then 360, and 60 dp gives 180.
		return (int) (dpValue * scale + 0.5f);
	}

	// 获取状态栏的高度
	public int getStatusBarHeight() {
		int result;
		try {
			// Reads the status bar dimension id from the platform's internal R class by
			// reflection. Any failure is caught and gives 0, which leaves the material panel
			// taller by the bar height.
			Class<?> c = Class.forName("com.android.internal.R$dimen");

			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(x);

		} catch (Exception e1) {
			result = 0;
			e1.printStackTrace();
		}

		return result;
	}

	/**
	 * 显示资料
	 */
	private void initMaterialViewShow() {

		if (contextQuestionsInfo != null) {

			// Material appears only with a context entry. Its bar goes into frameLayout_main found
			// in the inflated page, not into the question container.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.view_material_bar, null);

			((RelativeLayout) findViewById(R.id.frameLayout_main))
					.addView(view);
			mTvMaterialContent = (TextView) view
					.findViewById(R.id.tv_material_content);
			mScrollViewMaterial = (ScrollView) view.findViewById(R.id.scrollView_material);
			// 使用梯子滑动监听
			mPackUp = (Button) view.findViewById(R.id.pack_up);
			mPackUp.setOnTouchListener(cBtnOnTouchListener);
			// 资料分割线
			mDividerContent = view.findViewById(R.id.divider_content);
			mLinearLayoutMaterial = (LinearLayout) view.findViewById(R.id.linearLayout_material);

			// The material images go inside the panel, while initQuestionContentImageView
			// separately adds the same image list to the question container.
			resetImageViews(contextQuestionsInfo.getFormatImages(),
					mLinearLayoutMaterial);

			mPackUp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap while the panel is fully collapsed shows a hint to drag it instead.
					if (mViewHightCach == 0) {
						Toast.makeText(mContext, "拉一下试试呗~~", Toast.LENGTH_SHORT)
								.show();
					}

				}
			});

			// Long press is turned off so that a drag starting with a pause still reaches
			// onScroll.
			mGestureDetector = new GestureDetector(new CGestureDetector());
			mGestureDetector.setIsLongpressEnabled(false);

			refreshContent(contextQuestionsInfo.getFormatContent(),
					mTvMaterialContent);


			int statusBarHeight = getStatusBarHeight();

			int topHeight = dip2px(mContext, 120);
			int bottomHeight = dip2px(mContext, 60);

			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
			int H = mDisplayMetrics.heightPixels;
			// The panel's largest height is the screen height minus the status bar, 120 dp above
			// and 60 dp below. At density 3 that is 1920 - 72 - 360 - 180 = 1308 pixels.
			mViewHight = H - statusBarHeight - topHeight - bottomHeight;

			// Posting waits until the scroll view has been laid out, so its real height can be
			// compared. A measured height of 0 means no size yet and is ignored.
			mScrollViewMaterial.post(new Runnable() {

				@Override
				public void run() {
					if (mScrollViewMaterial.getHeight() < mViewHight
							&& mScrollViewMaterial.getHeight() != 0) {
						mViewHight = mScrollViewMaterial.getHeight();

					}
					mViewHightCach = mViewHight;
					Log.v("ScrollViewMaterial", "mViewHight = " + mViewHight);
					// Setting the cache to the full height and then moving by minus that height
					// leaves it at 0, so the panel starts collapsed with its divider hidden.
					rectMoveHight(-mViewHight);

				}

			});

		}
	}

	/**
	 * 滑动的向下的动画效果
	 */
	public void ScroollAnimationDown() {
		AnimationDx = 5;
		// Each thread posts a resize message about every millisecond until the panel is fully
		// open. The main thread does the resizing, and the loop test sees the result because
		// mViewHightCach is volatile.
		new Thread() {
			@Override
			public void run() {
				// A fling the other way changes AnimationDx and ends this thread.
				while (mViewHightCach < mViewHight && AnimationDx > 0) {
					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					mMaterialHandlerMaterial.sendEmptyMessage(0);
				}

			}

		}.start();

	}

	/**
	 * 滑动的向上的动画效果
	 */
	public void ScroollAnimationUp() {
		// The same as ScroollAnimationDown, but it steps by −5px until the height reaches 0.
		// AnimationDx is a shared field, so starting one direction also changes the step of any
		// messages still queued from the other, and ends the other direction's thread.
		AnimationDx = -5;
		new Thread() {

			@Override
			public void run() {
				while (mViewHightCach > 0 && AnimationDx < 0) {
					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					mMaterialHandlerMaterial.sendEmptyMessage(0);
				}

			}

		}.start();
	}

	/**
	 * 刷新重构布局
	 * 
	 * @param DX
	 */
	private void rectMoveHight(int DX) {
		// The panel spans the display width; the older Display.getWidth call returns it in pixels.
		int width = mContext.getWindowManager().getDefaultDisplay().getWidth();

		ViewGroup.LayoutParams layoutParams = mScrollViewMaterial.getLayoutParams();

		// Adds the step and clamps the result to the range 0 to mViewHight. With mViewHight 1308
		// and a height of 1306, a step of +5 gives 1308; from a height of 3, a step of -5 gives 0.
		mViewHightCach += DX;

		if (mViewHightCach > mViewHight) {
			mViewHightCach = mViewHight;
		} else if (mViewHightCach < 0) {
			mViewHightCach = 0;
		}

		// The divider under the material is visible only while some of the panel is open.
		if (mViewHightCach != 0) {
			mDividerContent.setVisibility(View.VISIBLE);
		} else {
			mDividerContent.setVisibility(View.GONE);
		}

		layoutParams.height = mViewHightCach;
		layoutParams.width = width;

		mScrollViewMaterial.setLayoutParams(layoutParams);

	}

	// 把选项组装好UI，布满所有的选项
	private void initChoiceAnswerList() {

		// Options come from key_value plus the question's toString. The entry must be present in
		// the map, as its size is read with no null check.
		List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>) mHashMap
				.get("key_value" + mPaperXiaoTiInfo.toString());
		SignQuestionAnswer(paperQuestionList);

		// setUI sets mLinList to null, so the first call appends a new container. Later calls from
		// refreshModeUI reuse it and replace its children, keeping its place in the page.
		if (mLinList == null) {
			// 容器布局内容部分
			mLinList = new LinearLayout(mContext);
			mLinList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			mLinList.setOrientation(LinearLayout.VERTICAL);

			mContainerAllView.addView(mLinList);
		} else {
			mLinList.removeAllViews();
		}

			// Each option view gets the blue selector background and is made clickable;
			// SignQuestionAnswer set its selected state just before.
			for (int i = 0; i < paperQuestionList.size(); i++) {
				ChoiceAnalysisAnswerView childView = new ChoiceAnalysisAnswerView(
						mContext, paperQuestionList.get(i));
				childView.setClickable(true);
				childView
						.setBackgroundResource(R.drawable.selector_choice_blue);
				mLinList.addView(childView);
			}
	}

	/**
	 * Marks which options are right answers by setting each option's selected flag. Each flag is
	 * cleared first; with the analysis flag off, an option is marked when its key is in the answer
	 * array, so answers A and C mark options A and C. A missing answer entry or array ends the
	 * pass early.
	 */
	private void SignQuestionAnswer(
			List<PaperQuestionKeyValueInfo> paperQuestionList) {
		Log.v("questionAnswer", "paperQuestionList="
				+ paperQuestionList.size());
		PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
				.get("questions_answer" + mPaperXiaoTiInfo.toString());

		for (int i = 0; i < paperQuestionList.size(); i++) {
			PaperQuestionKeyValueInfo paperQuestionKeyValueInfo = paperQuestionList
					.get(i);
			paperQuestionKeyValueInfo.setSlelected(false);

			if (!mPaperXiaoTiInfo.isErroAnalysis()) {

				if (paperQuestionsAnswerInfo == null) {
					return;
				}
				List<String> answersList = paperQuestionsAnswerInfo
						.getAnswerArray();
				if (answersList == null)
					return;
				if (answersList.contains(paperQuestionKeyValueInfo.getKey())) {
					paperQuestionKeyValueInfo.setSlelected(true);
				}
			}
		}
	}

	/**
	 * 答案解析
	 */
	private void initAnswerDisplayView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_analysis_answer_result, null);

		mContainerAllView.addView(view);

		mLabelSolutionAnswer = (TextView) view.findViewById(R.id.label_solution_answer);
		mTvRightAnswerResultTip = (TextView) view.findViewById(R.id.tv_right_answer_result_tip);
		mTvRightAnswerResult = (TextView) view.findViewById(R.id.tv_right_answer_result);
		mTvUserAnswerResultTip = (TextView) view.findViewById(R.id.tv_user_answer_result_tip);
		mTvUserAnswerResult = (TextView) view.findViewById(R.id.tv_user_answer_result);

		// The answer entry must be present here, as its answer array is read without a check. Its
		// elements are joined with no separator, so A and C give AC.
		PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
				.get("questions_answer" + mPaperXiaoTiInfo.toString());

		List<String> strRightAnswerList = paperQuestionsAnswerInfo
				.getAnswerArray();
		StringBuffer strBuffer = new StringBuffer();
		for (int i = 0; i < strRightAnswerList.size(); i++) {
			strBuffer.append(strRightAnswerList.get(i));
		}
		String rightAnswerText = strBuffer.toString();
		System.out.println("返回的生活剧 :"+mPaperXiaoTiInfo.getOrderNumber()+":"+rightAnswerText+":"+isMainType);
		String strAnswerTip;
		String strAnswer = "";

		PapersAnalysisUserAnswerInfo papersAnalysisUserAnswerInfo = (PapersAnalysisUserAnswerInfo) mHashMap
				.get("analysis__UserAnswer"
						+ mPaperXiaoTiInfo.getQuestionId());

		// With no user answer entry, the user_answer_result_empty string is shown. A state of 0
		// shows user_answer_result_tip and the user's own answer; any other state shows
		// user_answer_result_right and no answer. Each tip starts with a comma so it follows the
		// right answer text.
		if (papersAnalysisUserAnswerInfo == null) {
			strAnswerTip = "," + mContext.getString(R.string.user_answer_result_empty);
		} else {
			int state = papersAnalysisUserAnswerInfo.getIsState();
			if (state == 0) {
				strAnswerTip = "," + mContext.getString(R.string.user_answer_result_tip);
				strAnswer = papersAnalysisUserAnswerInfo.getUserAnswer();
			} else {
				strAnswerTip = "," + mContext.getString(R.string.user_answer_result_right);
			}
		}

		mTvUserAnswerResultTip.setText(strAnswerTip);
		mTvUserAnswerResult.setText(strAnswer);
		
		// Questions with options show the joined answer in blue along with both tips. For the main
		// type, the answer is HTML and goes through refreshContent, which loads its images, and
		// the tip rows are hidden.
		if (!isMainType) {
			mTvRightAnswerResult.setTextColor(Color.parseColor("#ff3399ff"));
			mTvRightAnswerResult.setText(rightAnswerText);
			mTvUserAnswerResultTip.setText(strAnswerTip);
			mTvUserAnswerResultTip.setVisibility(View.VISIBLE);
			mTvUserAnswerResult.setVisibility(View.VISIBLE);
			mTvRightAnswerResultTip.setVisibility(View.VISIBLE);
			mTvUserAnswerResult.setText(strAnswer);
			
		} else {
			// 主观题
			refreshContent(rightAnswerText, mTvRightAnswerResult);
			
			
			mTvRightAnswerResultTip.setVisibility(View.GONE);
			mTvUserAnswerResultTip.setVisibility(View.GONE);
			mTvUserAnswerResult.setVisibility(View.GONE);
		}

	}

	/**
	 * 原题解析
	 */
	private void initOriginDisplayView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_analysis_origin, null);

		mContainerAllView.addView(view);

		mTvAnalysisOriginTip = (TextView) view.findViewById(R.id.tv_analysis_origin_tip);
		mTvAnalysisOrigin = (TextView) view.findViewById(R.id.tv_analysis_origin);
		// The source row shows the real paper name, the same text as the origin line under the
		// question type.
		mTvAnalysisOrigin.setText(mPaperXiaoTiInfo.getRealPaperName());

	}

	/**
	 * 本题的统计
	 */
	private void initStatisticsDisplayView() {
		// The statistics row is added only when the map has a statistics entry for this question
		// id.
		PapersAnalysisStatisticInfo papersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap
				.get("analysis__Statistics"
						+ mPaperXiaoTiInfo.getQuestionId());
		if (papersAnalysisStatisticInfo != null) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.view_analysis_statistics, null);

			mContainerAllView.addView(view);

			mTvAnalysisStatisticsTip = (TextView) view.findViewById(R.id.tv_analysis_statistics_tip);
			mTvAnalysisStatisticsPersonageTip = (TextView) view.findViewById(R.id.tv_analysis_statistics_personage_tip);
			mTvAnalysisStatisticsPersonage = (TextView) view
					.findViewById(R.id.tv_analysis_statistics_personage);
			mTvAnalysisStatisticsAllTip = (TextView) view
					.findViewById(R.id.tv_analysis_statistics_all_tip);
			mTvAnalysisStatisticsAll = (TextView) view
					.findViewById(R.id.tv_analysis_statistics_all);
			LinearLayout analysisStatisticsAllLin = (LinearLayout) view
					.findViewById(R.id.analysis_statistics_all_lin);

			// The overall line is hidden for type 10 when the error item is empty, and whenever
			// the total count is 0.
			if (mPaperXiaoTiInfo.getQuestionTypeId() == 10
					&& papersAnalysisStatisticInfo.getErrorItem().equals("")) {
				analysisStatisticsAllLin.setVisibility(View.GONE);
			}

			if (papersAnalysisStatisticInfo.getTotalCount() == 0) {
				// 没有人作答的的情况
				analysisStatisticsAllLin.setVisibility(View.GONE);
			}

			// The personal line is filled with the answer count and the error count through the
			// format string.
			String strAnalysisStatisticsPersonage = String
					.format(mContext
							.getString(R.string.tv_analysis_statistics_personage),
							papersAnalysisStatisticInfo.getAnswerCount(),
							papersAnalysisStatisticInfo.getAnswerErrorCount());

			String StrAnalysisStatisticsAll = "";
			if (mPaperXiaoTiInfo.getQuestionTypeId() == 20) {
				// The rate is rightCount * 0.1 / max(1, totalCount) * 1000, the right share as a
				// truncated whole percent: 37 right of 50 gives 3.7 / 50 * 1000 = 74, shown as
				// 74%. A total of 0 is divided as 1 and gives 0%. Type 20 uses a format without
				// the error item.
				StrAnalysisStatisticsAll = String
						.format(mContext
								.getString(R.string.tv_analysis_statistics__duoxuan_all),
								papersAnalysisStatisticInfo.getTotalCount(),
								(int) (papersAnalysisStatisticInfo
										.getRightCount()
										* 0.1 / Math
										.max(1, papersAnalysisStatisticInfo
												.getTotalCount()) * 1000.0)
										+ "%");
			} else {
				StrAnalysisStatisticsAll = String
						.format(mContext
								.getString(R.string.tv_analysis_statistics_all),
								papersAnalysisStatisticInfo.getTotalCount(),
								(int) (papersAnalysisStatisticInfo
										.getRightCount()
										* 0.1 / Math
										.max(1, papersAnalysisStatisticInfo
												.getTotalCount()) * 1000.0)
										+ "%",
								papersAnalysisStatisticInfo.getErrorItem());
			}

			mTvAnalysisStatisticsPersonage
					.setText(strAnalysisStatisticsPersonage);
			mTvAnalysisStatisticsAll.setText(StrAnalysisStatisticsAll);
		}
	}

	/**
	 * 解析内容
	 */
	private void initAnalysisContentDisplayView() {

		// Explanation text is shown only when the answer entry exists; refreshContent renders its
		// HTML and inline images.
		PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
				.get("questions_answer" + mPaperXiaoTiInfo.toString());
		if (paperQuestionsAnswerInfo != null) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.view_analysis_content, null);

			mContainerAllView.addView(view);

			mTvAnalysisContentTip = (TextView) view.findViewById(R.id.tv_analysis_content_tip);
			mTvAnalysisContent = (TextView) view.findViewById(R.id.tv_analysis_content);
			refreshContent(paperQuestionsAnswerInfo.getFormatContent(),
					mTvAnalysisContent);

		}
	}

	/**
	 * 解析内容图片
	 */
	private void initAnalysisContentImagesView() {

		PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
				.get("questions_answer" + mPaperXiaoTiInfo.toString());
		// Explanation images are laid out like the stem images, below the explanation text.
		if (paperQuestionsAnswerInfo != null) {
			List<String> imgVList = paperQuestionsAnswerInfo.getFormatImages();
			if (imgVList.size() != 0) {
				resetImageViews(imgVList, mContainerAllView);
			}
		}
	}

	/**
	 * 视频解析
	 */
	private void initAnalysisVideoView() {
		final PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
				.get("questions_answer"
						+ mPaperXiaoTiInfo.toString());
		if (paperQuestionsAnswerInfo != null) {
			// A video row is added only for a non-empty video id. The id is copied into the
			// question just before the question is sent to the player screen with the exam type.
			if (!paperQuestionsAnswerInfo.getVId().equals("")) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.view_analysis_video, null);
				mContainerAllView.addView(view);

				mTvAnalysisVideo = (TextView) view
						.findViewById(R.id.tv_analysis_video);

				final int ExamType = Integer.parseInt(mHashMap.get(
						"ExamType").toString());

				mTvAnalysisVideo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mPaperXiaoTiInfo.setVid(paperQuestionsAnswerInfo
								.getVId());
						MobclickAgent.onEvent(mContext, "VideoParse");
						Intent intent = new Intent();
						intent.setClass(mContext, CCPlayCommentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("PaperXiaoTiInfo",
								mPaperXiaoTiInfo);
						bundle.putInt("ExamType", ExamType);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * 考点解析
	 */
	private void initAnalysisKeypointView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_analysis_keypoint, null);

		mContainerAllView.addView(view);

		LinearLayout linSolutionKeypoint = (LinearLayout) view
				.findViewById(R.id.lin_solution_keypoint);

		mTvSolutionKeypointTip = (TextView) view.findViewById(R.id.tv_solution_keypoint_tip);
		mTvSolutionKeypoint = (TextView) view.findViewById(R.id.tv_solution_keypoint);

		final List<PaperExamSitesInfo> PaperExamSitesInfoList = (List<PaperExamSitesInfo>) mHashMap
				.get("exam_sites" + mPaperXiaoTiInfo.toString());

		// synbook考点
		List<PaperExamSitesInfo> PaperSynBookExamSitesInfoList = (List<PaperExamSitesInfo>) mHashMap
				.get("synBook_exam_sites" + mPaperXiaoTiInfo.toString());

		// The row is hidden when both lists are missing or empty; otherwise the exam_sites list is
		// used whenever it has items.
		if (PaperExamSitesInfoList == null && PaperSynBookExamSitesInfoList == null) {
			linSolutionKeypoint.setVisibility(View.GONE);
		} else if ((PaperExamSitesInfoList == null || PaperExamSitesInfoList.size() == 0)
				&& (PaperSynBookExamSitesInfoList == null || PaperSynBookExamSitesInfoList.size() == 0)) {
			linSolutionKeypoint.setVisibility(View.GONE);
		} else {
			if (PaperExamSitesInfoList != null
					&& PaperExamSitesInfoList.size() > 0) {
				mPaperExamSitesInfoList = PaperExamSitesInfoList;
			} else if (PaperSynBookExamSitesInfoList != null
					&& PaperSynBookExamSitesInfoList.size() > 0) {
				mPaperExamSitesInfoList = PaperSynBookExamSitesInfoList;
			}

			// The visible label is the last element of the chain.
			PaperExamSitesInfo paperExamSitesInfo = mPaperExamSitesInfoList.get(mPaperExamSitesInfoList.size() - 1);
			mTvSolutionKeypoint.setText(paperExamSitesInfo.getExamSiteName());

			mTvSolutionKeypoint.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog text joins every name with >, so A, B and C give A>B>C. The
					// rating comes from the frequency of the last element, the one left in the
					// loop variable.
					StringBuffer strBuffer = new StringBuffer();
					PaperExamSitesInfo paperExamSitesInfo = null;
					for (int i = 0; i < mPaperExamSitesInfoList.size(); i++) {
						paperExamSitesInfo = mPaperExamSitesInfoList.get(i);
						strBuffer.append(paperExamSitesInfo.getExamSiteName());
						if (i != mPaperExamSitesInfoList.size()-1) {
							strBuffer.append(">");
						}

					}
					mExamSitesDialog.setKaoDianText(strBuffer.toString());
					mExamSitesDialog.setRating(paperExamSitesInfo.getExamFrequency());
					mExamSitesDialog.show();
				}
			});
		}

	}

	/**
	 * 笔记相关
	 */
	private void initAnalysisNoteView() {
		// Each build starts with fresh path and id lists; AnalysisRemark then fills the text and
		// pictures from the stored remark.
		listUrls = new ArrayList<String>();
		listIds = new ArrayList<Integer>();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_analysis_note, null);

		mContainerAllView.addView(view);

		mLabelSolutionNote = (TextView) view.findViewById(R.id.label_solution_note);
		mCheckedTextEditNote = (TextView) view.findViewById(R.id.checked_yj_black_one_note);
		mTextNoteContent = (TextView) view.findViewById(R.id.yj_gray_one);
		mContainImages = (LinearLayout) view.findViewById(R.id.container_image);
		AnalysisRemark();

		mCheckedTextEditNote.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到笔记的编辑页面
				int ExamType = Integer.parseInt(mHashMap.get("ExamType").toString());
				// Types 16, then 24 and 27, then 25 and 28 each get their own toast instead of the
				// editor; any other type opens it.
				if (ExamType == 16) {
					Toast.makeText(mContext, "阅后即焚试题暂不支持笔记~", Toast.LENGTH_LONG).show();
				} else if (ExamType == 24
						|| ExamType == 27) {

					Toast.makeText(mContext, "高频错题试题暂不支持笔记~", Toast.LENGTH_LONG).show();
				} else if (ExamType == 25
						|| ExamType == 28) {
					Toast.makeText(mContext, "高频考点试题暂不支持笔记~", Toast.LENGTH_LONG).show();
				} else {
					// 判读是否是编辑笔记
					Bundle bundle = new Bundle();
					String strNoteContent = "";
					bundle.putBoolean("IsBianJi", false);
					// With a stored remark, the editor opens in edit mode with its text, paths and
					// ids. Otherwise it gets empty text and the lists built for this row.
					if (mPapersAnalysisUserRemark != null) {
						strNoteContent = mPapersAnalysisUserRemark.getRemark();
						listUrls = mPapersAnalysisUserRemark.getListUrls();
						listIds = mPapersAnalysisUserRemark.getListIds();

						bundle.putBoolean("IsBianJi", true);

					}
					bundle.putString("NoteContent", strNoteContent);
					bundle.putInt("SubjectId",
							ExamApplication.getAccountInfo().subjectId);
					bundle.putInt("RealQuestionId",
							mPaperXiaoTiInfo.getRealQuestionId());
					bundle.putInt("QuestionId",
							mPaperXiaoTiInfo.getQuestionId());
					bundle.putInt("position", mPosition);
					bundle.putSerializable("PapersAnalysisUserRemark",
							mPapersAnalysisUserRemark);
					bundle.putStringArrayList("paths", listUrls);
					bundle.putIntegerArrayList("idpaths", listIds);

					IntentUtil.startNoteEditAcitvity(mContext,bundle);
				}
			}

		});
	}

	/**
	 * Reads the remark for this question id. Without one, the note text is hidden and the button
	 * offers to add a note. With one, the text is shown, the button offers editing, and the
	 * picture container is cleared before each path is added, so repeated calls do not duplicate
	 * pictures.
	 */
	private void AnalysisRemark() {

		mPapersAnalysisUserRemark = (PapersAnalysisUserRemark) mHashMap
				.get("analysis__ReMark"
						+ mPaperXiaoTiInfo.getQuestionId());

		if (mPapersAnalysisUserRemark == null) {
			mTextNoteContent.setVisibility(View.GONE);
			mCheckedTextEditNote.setText("添加笔记");
		} else {
			mTextNoteContent.setVisibility(View.VISIBLE);
			mTextNoteContent.setText(mPapersAnalysisUserRemark.getRemark());
			mCheckedTextEditNote.setText("编辑笔记");

			// 展示笔记图片
			listUrls = mPapersAnalysisUserRemark.getListUrls();
			mContainImages.removeAllViews();
			if (listUrls.size() != 0) {
				for (int i = 0; i < listUrls.size(); i++) {
					addPicView(listUrls.get(i), false);
				}
			}
		}
	}

	/** 把原图显示到界面上 */
	private void addPicView(final String picturePath, boolean b) {
		// Inflates one picture row into the note container and loads the path into it; the row's
		// height is fixed once the bitmap arrives.
		View child = LayoutInflater.from(mContext).inflate(
				R.layout.view_image_item2, null);
		ImageView mIvPhoto = (ImageView) child.findViewById(R.id.iv_photo);
		mContainImages.addView(child);

		ExamApplication.imageLoader.displayImage(picturePath,
				mIvPhoto, Utils.options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						int width = loadedImage.getWidth();
						int height = loadedImage.getHeight();
						// The height keeps the bitmap's aspect ratio at the screen width taken in
						// the constructor: a 600 by 400 bitmap on a 1080-pixel screen gives 1080 *
						// 400 / 600 = 720.
						int view_height = (int) ((float) (view_width * height) / width);
						child.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT, view_height));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		mIvPhoto.setClickable(true);

		mIvPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, GalleryActivity.class);
				// A tap opens the gallery at this path's index in listUrls, with deletion turned
				// off.
				int index = listUrls.indexOf(picturePath);
				intent.putExtra("index", index);
				intent.putStringArrayListExtra("paths", listUrls);
				intent.putExtra("canDelete", false);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

			}
		});
	}

	/**
	 * 刷新UI界面
	 */
	public void refreshModeUI() {
		// Reloads the colour ids for the current mode first, then restyles each section. Each view
		// is checked for null because a section is only built when its data or question type calls
		// for it.
		resetMode();
		mContainerAllView.setBackgroundColor(mContext.getResources().getColor(
				BgContainerAllView));

		if (mPaperXiaoTiInfo.isIsDeDescription()) {
			// 生活剧描述模式
			if (mTvQuestionDesType != null) {
				mTvQuestionDesType.setTextColor(mContext.getResources()
						.getColor(TypefaceColorPapers));
			}

			if (mTvQuestionDesContent != null) {

				mTvQuestionDesContent.setTextColor(mContext.getResources()
						.getColor(TypefaceColorPapers));
			}

		} else {

			if (mTvQuestionType != null) {
				mTvQuestionType.setTextColor(mContext.getResources().getColor(
						TypefaceColorType));

				// This rebuilds the type line as parsed HTML, with the paper name in a grey that
				// depends on night mode.
				int ExamType = (Integer) mHashMap.get("ExamType");
				if (ExamType == 16
						|| ExamType == 2
						|| ExamType == 1) {
					if (ConfigExam.bNightMode) {
						mTvQuestionType.setText(Html.fromHtml("["
								+ mPaperXiaoTiInfo.getQuestionTitle()
								+ "]"
								+ "<font color='#8793a6' size='8sp'>"
								+ mPaperXiaoTiInfo.getRealPaperName()
								+ "</font>"));
					} else {

						mTvQuestionType.setText(Html.fromHtml("["
								+ mPaperXiaoTiInfo.getQuestionTitle()
								+ "]"
								+ "<font color='#8E8E8E' size='8sp'>"
								+ mPaperXiaoTiInfo.getRealPaperName()
								+ "</font>"));
					}
				} else {

					if (ConfigExam.bNightMode) {
						mTvQuestionType
								.setText(Html.fromHtml(Utils
										.getStrQuestionTyple(mPaperXiaoTiInfo
												.getQuestionTypeId())
										+ "<font color='#8793a6' size='8sp'>"
										+ mPaperXiaoTiInfo.getRealPaperName()
										+ "</font>"));
					} else {
						mTvQuestionType
								.setText(Html.fromHtml(Utils
										.getStrQuestionTyple(mPaperXiaoTiInfo
												.getQuestionTypeId())
										+ "<font color='#8E8E8E' size='8sp'>"
										+ mPaperXiaoTiInfo.getRealPaperName()
										+ "</font>"));
					}
				}
			}

			if (mTvQuestionOrigin != null) {
				mTvQuestionOrigin.setTextColor(mContext.getResources()
						.getColor(TypefaceColorOrigin));
			}
			if (mTvQuestionIntroduceContent != null) {
				mTvQuestionIntroduceContent.setTextColor(mContext
						.getResources().getColor(TypefaceColorPapers));
				mTvQuestionIntroduceContent.setBackgroundColor(mContext
						.getResources().getColor(BgMaterial));

			}
			// The material text, its panel background and its divider are set together in
			// initMaterialViewShow, so checking the text view alone covers all three.
			if (mTvMaterialContent != null) {
				mTvMaterialContent.setTextSize(ConfigExam.TypefaceSize);
				mTvMaterialContent.setTextColor(mContext.getResources()
						.getColor(TypefaceColorPapers));

				mLinearLayoutMaterial.setBackgroundColor(mContext
						.getResources().getColor(BgMaterial));
				if (mLinQuestionIntroduceContext != null) {
					mLinQuestionIntroduceContext.setBackgroundColor(mContext
							.getResources().getColor(BgMaterial));
				}
				mDividerContent.setBackgroundResource(BgDevider);
			}

			if (mTvRightAnswerResultTip != null) {
				mTvRightAnswerResultTip.setTextSize(ConfigExam.TypefaceSize);
			}
			if (mTvUserAnswerResultTip != null) {
				mTvUserAnswerResultTip.setTextSize(ConfigExam.TypefaceSize);
			}
			if (mTvRightAnswerResult != null) {
				mTvRightAnswerResult.setTextSize(ConfigExam.TypefaceSize);
			}
			if (mTvUserAnswerResult != null) {
				mTvUserAnswerResult.setTextSize(ConfigExam.TypefaceSize);
			}
			if (mTvQuestionIntroduceContent != null) {
				mTvQuestionIntroduceContent
						.setTextSize(ConfigExam.TypefaceSize);
			}
			if (mTvQuestinoStemContent != null) {
				mTvQuestinoStemContent.setTextSize(ConfigExam.TypefaceSize);
			}
			if (mTvRightAnswerResultTip != null) {
				mTvRightAnswerResultTip.setTextColor(mContext.getResources()
						.getColor(TypefaceColorPapers));
			}
			if (mTvUserAnswerResultTip != null) {
				mTvUserAnswerResultTip.setTextColor(mContext.getResources()
						.getColor(TypefaceColorPapers));
			}
			if (mTvRightAnswerResult != null) {
				mTvRightAnswerResult.setTextColor(mContext.getResources()
						.getColor(TypefaceColorRightAnswer));
			}
			if (mTvUserAnswerResult != null) {
				mTvUserAnswerResult.setTextColor(mContext.getResources()
						.getColor(TypefaceColorUserAnswer));
			}
			if (mLabelSolutionAnswer != null) {
				mLabelSolutionAnswer.setTextColor(mContext.getResources().getColor(TypefaceColorLabel));
			}
			if (mTvQuestinoStemContent != null) {
				mTvQuestinoStemContent.setTextColor(mContext.getResources()
						.getColor(TypefaceColorPapers));
			}
			if (mTvAnalysisOrigin != null) {
				mTvAnalysisOrigin.setTextSize(ConfigExam.TypefaceSize);
			}
			if (mTvAnalysisOrigin != null) {
				mTvAnalysisOrigin.setTextColor(mContext.getResources().getColor(TypefaceColorPapers));
			}
			
			if (mTvAnalysisOriginTip != null) {
				mTvAnalysisOriginTip.setTextColor(mContext.getResources().getColor(TypefaceColorLabel));
			}
			if (mTvAnalysisStatisticsPersonageTip != null) {
				mTvAnalysisStatisticsPersonageTip
						.setTextSize(ConfigExam.TypefaceSize);
			}
			if (mTvAnalysisStatisticsPersonage != null) {
				mTvAnalysisStatisticsPersonage
						.setTextSize(ConfigExam.TypefaceSize);
			}
			if (mTvAnalysisStatisticsAllTip != null) {
				mTvAnalysisStatisticsAllTip.setTextSize(ConfigExam.TypefaceSize);
			}
			if (mTvAnalysisStatisticsAll != null) {
				mTvAnalysisStatisticsAll.setTextSize(ConfigExam.TypefaceSize);
			}
			if (mTvAnalysisStatisticsPersonageTip != null) {
				mTvAnalysisStatisticsPersonageTip.setTextColor(mContext
						.getResources().getColor(TypefaceColorPapers));
			}
			if (mTvAnalysisStatisticsPersonage != null) {
				mTvAnalysisStatisticsPersonage.setTextColor(mContext
						.getResources().getColor(TypefaceColorPapers));
			}
			if (mTvAnalysisStatisticsAllTip != null) {
				mTvAnalysisStatisticsAllTip.setTextColor(mContext
						.getResources().getColor(TypefaceColorPapers));
			}
			if (mTvAnalysisStatisticsAll != null) {
				mTvAnalysisStatisticsAll.setTextColor(mContext.getResources()
						.getColor(TypefaceColorPapers));
			}
			if (mTvAnalysisStatisticsTip != null) {
				mTvAnalysisStatisticsTip.setTextColor(mContext.getResources()
						.getColor(TypefaceColorLabel));
			}
			if (mTvAnalysisContent != null) {
				mTvAnalysisContent.setTextSize(ConfigExam.TypefaceSize);
				mTvAnalysisContent.setTextColor(mContext.getResources()
						.getColor(TypefaceColorPapers));

				mTvAnalysisContentTip.setTextColor(mContext.getResources()
						.getColor(TypefaceColorLabel));

			}

			if (mTvAnalysisVideo != null) {
				mTvAnalysisVideo.setBackgroundResource(BgAnalysisVideo);
			}

			if (mTvAnalysisMyQuestions != null) {
				mTvAnalysisMyQuestions.setBackgroundResource(BgAnalysisMyQuestion);
			}

			if (mTvSolutionKeypoint != null) {
				mTvSolutionKeypoint.setBackgroundResource(BgKeypoint);
				mTvSolutionKeypoint.setTextColor(mContext.getResources()
						.getColor(TypefaceColorKeypoint));
				mTvSolutionKeypoint.setPadding(15, 0, 15, 0);

				mTvSolutionKeypointTip.setTextColor(mContext.getResources()
						.getColor(TypefaceColorLabel));

			}

			if (mTextNoteContent != null) {
				mTextNoteContent.setTextSize(ConfigExam.TypefaceSize);

				mTextNoteContent.setTextColor(mContext.getResources()
						.getColor(TypefaceColorPapers));

				mLabelSolutionNote.setTextColor(mContext.getResources().getColor(TypefaceColorLabel));
				mCheckedTextEditNote.setTextColor(mContext.getResources().getColor(TypefaceColorLabel));

			}

			if (mTvAnalysisShow != null) {
				mTvAnalysisShow.setTextColor(mContext.getResources().getColor(TypefaceColorAnalysisShow));
				mTvAnalysisShow.setCompoundDrawablesWithIntrinsicBounds(null,
						null, AnalysisShowDrawable, null);
				mTvAnalysisShow.setCompoundDrawablePadding(10);
			}

			// This block runs after the right-answer colour set above and overrides it: blue for
			// questions with options and grey for the main type, a darker grey by day.
			if (ConfigExam.bNightMode) {
				if (!isMainType && mTvRightAnswerResult != null) {

					mTvRightAnswerResult
							.setTextColor(Color.parseColor("#ff3399ff"));
				} else if (mTvRightAnswerResult != null) {
					mTvRightAnswerResult.setTextColor(Color
							.parseColor("#999999"));
				}

			} else {
				if (!isMainType && mTvRightAnswerResult != null) {
					mTvRightAnswerResult.setTextColor(Color
							.parseColor("#ff3399ff"));
				} else if (mTvRightAnswerResult != null) {
					mTvRightAnswerResult.setTextColor(Color
							.parseColor("#666666"));
				}

			}

			// 分割线的刷新
			if (mViewDivider1 != null) {
				mViewDivider1.setBackgroundColor(mContext.getResources()
						.getColor(BgViewDivider));
			}

			if (mViewDivider2 != null) {
				mViewDivider2.setBackgroundColor(mContext.getResources()
						.getColor(BgViewDivider));
			}

			if (mViewDivider3 != null) {
				mViewDivider3.setBackgroundColor(mContext.getResources()
						.getColor(BgViewDivider));
			}
			if (mViewDivider4 != null) {
				mViewDivider4.setBackgroundColor(mContext.getResources()
						.getColor(BgViewDivider));
			}
			// Rebuilding the options here gives them new views and applies the current analysis
			// flag to their marked state.
			if (!isMainType) {
				initChoiceAnswerList();
			}

		}

	}

	/**
	 * 根据是否是夜间模式来重置背景
	 */
	private void resetMode() {

		// The exam point dialog is recreated on each call, and the key point click handler uses
		// whichever one the field holds at click time.
		mExamSitesDialog = new ExamSitesDialog(mContext);

		// Picks each colour and drawable id from ConfigExam.bNightMode; callers turn these ids
		// into colours or backgrounds through the resources.
		if (ConfigExam.bNightMode) {

			BgAnalysisMyQuestion = R.drawable.selector_analysis_myquestion_night;
			BgtvQuestionType = R.drawable.selector_button_blueround_night;
			TypefaceColorPapers = R.color.yj_gray_two;
			TypefaceColorOrigin = R.color.yj_question_origin_night;
			TypefaceColorType = R.color.yj_question_type_night;
			BgViewDivider = R.color.yj_black_one;
			BgContainerAllView = R.color.yj_mainbg_night;
			BgAnalysisVideo = R.drawable.selector_analysis_video_night;
			TypefaceColorRightAnswer = R.color.yj_analysis_right_answer_night;
			TypefaceColorUserAnswer = R.color.yj_analysis_user_answer_night;
			BgKeypoint = R.drawable.selector_button_blueround_night;
			TypefaceColorKeypoint = R.color.yj_linebg_light;
			TypefaceColorLabel = R.color.yj_analysis_label_night;
			TypefaceColorNote = R.color.yj_analysis_note_night;
			BgMaterial = R.color.yj_material_night;
			BgDevider = R.drawable.material_devider_night;
			TypefaceColorAnalysisShow = R.color.yj_analysis_show_night;
			AnalysisShowDrawable = mContext.getResources().getDrawable(
					R.drawable.analysis_show_night);

		} else {
			BgAnalysisMyQuestion = R.drawable.selector_analysis_myquestion_day;
			BgtvQuestionType = R.drawable.selector_button_blueround;
			TypefaceColorPapers = R.color.yj_black_papers_day;
			TypefaceColorOrigin = R.color.yj_question_origin_day;
			TypefaceColorType = R.color.yj_analysis_show_type;
			BgViewDivider = R.color.yj_white_four;
			BgContainerAllView = R.color.yj_mainbg_light;
			BgAnalysisVideo = R.drawable.selector_analysis_video_day;
			TypefaceColorRightAnswer = R.color.yj_analysis_right_answer_day;
			TypefaceColorUserAnswer = R.color.yj_analysis_user_answer_day;
			BgKeypoint = R.drawable.selector_button_blueround;
			TypefaceColorKeypoint = R.color.yj_white_three;
			TypefaceColorLabel = R.color.yj_analysis_label_day;
			TypefaceColorNote = R.color.yj_analysis_note_day;
			BgMaterial = R.color.yj_material_day;
			BgDevider = R.drawable.material_devider_day;
			TypefaceColorAnalysisShow = R.color.yj_analysis_show_day;

			AnalysisShowDrawable = mContext.getResources().getDrawable(
					R.drawable.xia);

		}

	}

	/**
	 * Re-reads the remark from the shared map into the existing note row; initAnalysisNoteView
	 * must already have built that row.
	 */
	public void refreshNoteViewUI() {
		AnalysisRemark();
	}

	/**
	 * Updates only the shown ask count from the statistics entry. It needs the question row, which
	 * initAnalysisMyQuestionsView skips for exam types 24, 25, 27, 28 and 16.
	 */
	public void refreshNumberUI() {
		PapersAnalysisStatisticInfo papersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap
				.get("analysis__Statistics"
						+ mPaperXiaoTiInfo.getQuestionId());
		int number;
		if (papersAnalysisStatisticInfo == null) {
			number = 0;
		} else {
			number = papersAnalysisStatisticInfo.getAskCount();
		}
		mTvMyquestionsNumber.setText(number + "");
	}

	/**
	 * 刷新显示的内容
	 * 
	 * @param strContent
	 *            显示的html
	 * @param textView
	 *            显示的textview
	 */
	private void refreshContent(String strContent, final TextView textView) {

		// Both scale factors are refreshed before rendering because getNullDrawable reads them for
		// every image it sizes.
		scaleFace = Utils.getPicFaceSize(ConfigExam.TypeMemberSize);
		scaleScreen = Utils.getPicSizeByScreen(UiUtil.getScreenWidth(mContext));

		// A space is put before each img tag, and this altered string is also the one loadImage
		// renders again.
		String s = strContent.replace("<img", " <img");

		// getSources finds each http: link; text with none is rendered without an image getter.
		List<String> list = getSources(s, textView);

		int size = list.size();

		if (size == 0) {
			textView.setText(Html.fromHtml(s));
		} else {
			// The first render uses getNullDrawable, which gives each image a drawable sized from
			// its link: the placeholder unless the bitmap is already in the memory cache.
			textView.setText(Html.fromHtml(s, new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {

					return getNullDrawable(source, textView);
				}
			}, null));

			// Each match still ends with its terminator, so the suffix is taken between the last ?
			// and the final character. A match whose tail is ?300|200 followed by a quote gives
			// width 300 and height 200.
			for (int i = 0; i < size; i++) {
				String[] arr = list.get(i)
						.substring(
								list.get(i).lastIndexOf("?") + 1,
								list.get(i).length() - 1).split("\\|");
				// A link without the "width|height" suffix is no sized image and is not loaded.
				if (arr.length < 2) {
					continue;
				}
				int height = Integer.valueOf(arr[1]);
				int width = Integer.valueOf(arr[0]);
				// Each sized image is fetched separately, and whichever load finishes renders the
				// whole text again.
				loadImage(list.get(i), width, height, s, textView);
			}
		}

	}

	private void loadImage(String source, int width, int height,
			final String strContent, final TextView textView) {
		// The ?width|height suffix is cut off before fetching, so the loader requests the plain
		// address.
		String s = source;
		if (source.contains("?")) {
			s = source.substring(0, source.lastIndexOf("?"));
		}
		ExamApplication.imageLoader.loadImage(s, Utils.optionsnull,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Log.d("error", imageUri);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// On completion the whole text is rendered again from the same HTML, so
						// getNullDrawable checks the memory cache again for every image.
						textView.setText(Html.fromHtml(strContent,
								new Html.ImageGetter() {
									@Override
									public Drawable getDrawable(String source) {

										return getNullDrawable(source, textView);
									}
								}, null));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// A cancelled load is started again with the same size and text.
						loadImage(imageUri, width, height, strContent, textView);
					}
				});
	}

	/**
	 * Returns the drawable that Html.fromHtml places for one img source. It is the cached bitmap
	 * when the memory cache's keys contain the source without its suffix, and otherwise the
	 * pic_null placeholder; both are bounded to the scaled size.
	 */
	public Drawable getNullDrawable(String source, TextView textView) {
		String s = source;
		// The size comes from the text after the last ? in the source, split at |, width first.
		s = s.substring(s.lastIndexOf("?") + 1, s.length());
		String[] arr = s.split("\\|");
		// An image without the suffix is not loaded and takes no room.
		if (arr.length < 2) {
			arr = new String[] { "0", "0" };
		}

		int height = Integer.valueOf(arr[1]);
		int width = Integer.valueOf(arr[0]);
		// Both sides are multiplied by the font scale and the screen scale, so with factors 1.5
		// and 1.2 a 300 by 200 image becomes 540 by 360.
		int showwidth = (int) (width * scaleFace * scaleScreen);
		int showheight = (int) (height * scaleFace * scaleScreen);
		// The width limit is the screen width less 20 dp, and a wider image is shrunk to it while
		// keeping its ratio: with a limit of 1020, 1200 by 600 becomes 1020 by 510.
		int screenWidth = UiUtil.getScreenWidth(mContext) - dip2px(mContext, 20);
		if (showwidth > screenWidth) {
			showheight = showheight * screenWidth / showwidth;
			showwidth = screenWidth;
		}
		Drawable rdrawable = null;

		Drawable drawable = this.getResources().getDrawable(R.drawable.pic_null);

		if (s.contains("?")) {
			s = s.substring(0, s.lastIndexOf("?"));
		}

		if (source.contains("?")) {
			source = source.substring(0, source.lastIndexOf("?"));
		}
		if (!ExamApplication.imageLoader.getMemoryCache().keys()
				.contains(source)) {
			drawable.setBounds(0, 0, showwidth, showheight);
			rdrawable = drawable;
		} else {
			Bitmap bitmap = ExamApplication.imageLoader.getMemoryCache().get(
					source);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(
					getResources(), bitmap);
			bitmapDrawable.setBounds(0, 0, showwidth, showheight);
			rdrawable = bitmapDrawable;
		}
		return rdrawable;
	}

	/**
	 * 利用正则提取内容中 图片的源地址
	 */
	public List<String> getSources(String str, TextView textView) {
		List<String> list = new ArrayList<String>();
		try {
			// The pattern takes http: with an optional quote, then the shortest run up to a quote,
			// a > or whitespace, and keeps that terminator in the match. https links and other
			// schemes are not found.
			String regex = "http:\"?(.*?)(\"|>|\\s+)";
			Matcher matcher = Pattern.compile(regex).matcher(str);
			while (matcher.find()) {
				list.add(matcher.group());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Turns gestures on the material pull button into panel resizes: scrolls move the height by
	 * the drag distance, flings start an animation, and each callback returns false.
	 */
	class CGestureDetector implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// The fling distance is the start y minus the end y. A downward fling of more than 10
			// pixels opens the panel, an upward one of more than 10 closes it, and shorter ones do
			// nothing.
			int DyonFling = (int) (e1.getY() - e2.getY());
			Log.v("onFling", "DyonFling = " + DyonFling);
			if (DyonFling < -10) {

				ScroollAnimationDown();
			} else if (DyonFling > 10) {
				ScroollAnimationUp();
			}

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {

			// The offset is measured from the previous scroll event. A positive value (finger
			// moving down) makes the panel taller.
			int DX = -Math.round(distanceY);

			Log.v("postDelayed0", "DX == " + DX);
			rectMoveHight(DX);

			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

}

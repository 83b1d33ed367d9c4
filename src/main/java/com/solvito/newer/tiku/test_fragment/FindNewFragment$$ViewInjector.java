/*
 * Binds the views of FindNewFragment's layout to its fields and hooks the clicks of five views to
 * its handler methods, then clears those fields again. inject looks up each id inside source
 * through the ButterKnife finder, casts the result to the field's widget type and stores it on
 * target. Where an id also names a handler, inject attaches an anonymous listener that ignores the
 * clicked view and calls the matching no-argument method on target. reset nulls each of the 41
 * fields inject assigned, so after reset they read as null until the next inject.
 */
package com.solvito.newer.tiku.test_fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

/**
 * Holds no state: both methods are static and act only on the target they are given.
 */
public class FindNewFragment$$ViewInjector {
  /**
   * findRequiredView throws when source has no view with the id, and the description string names
   * the field or method in that error. A layout missing any of these ids therefore stops the bind
   * at the first missing one and leaves the later fields unset. Each cast likewise throws
   * ClassCastException when the layout declares a different widget class for that id.
   */
  public static void inject(ButterKnife.Finder finder, final FindNewFragment target, Object source) {
    // Scratch slot reused for every lookup, so a listener can be attached to the same view right
    // after its field is set.
    View view;
    view = finder.findRequiredView(source, R.id.study_plan_big_layout, "field 'mStudyPlanBigLayout' and method 'openStudyActivity1'");
    target.mStudyPlanBigLayout = (RelativeLayout) view;
    // The anonymous listener keeps a reference to target, so the fragment stays reachable for as
    // long as this view holds the listener; reset does not remove it.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.openStudyActivity1();
        }
      });
    // Cast directly without the scratch variable; view still holds the previous lookup, which
    // nothing reads before its next assignment.
    target.mDakaStudyLayout = (LinearLayout) finder.findRequiredView(source, R.id.daka_study_layout, "field 'mDakaStudyLayout'");
    view = finder.findRequiredView(source, R.id.total_daka_num, "field 'mTotalDakaNum'");
    target.mTotalDakaNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.today_daka_num, "field 'mTodayDakaNum'");
    target.mTodayDakaNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.top_StudyDays, "field 'mTopStudyDays'");
    target.mTopStudyDays = (TextView) view;
    view = finder.findRequiredView(source, R.id.top_rate, "field 'mTopRate'");
    target.mTopRate = (TextView) view;
    view = finder.findRequiredView(source, R.id.top_big_study_days, "field 'mTopBigStudyDays'");
    target.mTopBigStudyDays = (TextView) view;
    view = finder.findRequiredView(source, R.id.top_big_rate, "field 'mTopBigRate'");
    target.mTopBigRate = (TextView) view;
    view = finder.findRequiredView(source, R.id.top_big_open_start_plan, "field 'mTopBigOpenStartPlan'");
    target.mTopBigOpenStartPlan = (TextView) view;
    view = finder.findRequiredView(source, R.id.top_big_study_days_layout, "field 'mTopBigStudyDaysLayout'");
    target.mTopBigStudyDaysLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.top_big_rate_layout, "field 'mTopBigRateLayout'");
    target.mTopBigRateLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.top_open_start_plan, "field 'mTopOpenStartPlan'");
    target.mTopOpenStartPlan = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.jianchi, "field 'mJianChi'");
    target.mJianChi = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rate_layout, "field 'mRateLayout'");
    target.mRateLayout = (LinearLayout) view;
    // Same field-plus-handler pattern: the button is kept in a field so that refreshVipView can
    // show or hide it, and taps on it call GoToVipCenter.
    view = finder.findRequiredView(source, R.id.btn_vip_center, "field 'mButtonVipCenter' and method 'GoToVipCenter'");
    target.mButtonVipCenter = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.GoToVipCenter();
        }
      });
    // The small start-plan card is stored for the handler code to toggle, and tapping it runs
    // startStudyPlan.
    view = finder.findRequiredView(source, R.id.study_plan, "field 'mStudyPlan' and method 'startStudyPlan'");
    target.mStudyPlan = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.startStudyPlan();
        }
      });
    target.mStudyPlanNew = (ImageView) finder.findRequiredView(source, R.id.study_plan_new, "field 'mStudyPlanNew'");
    view = finder.findRequiredView(source, R.id.not_finish_img_bottom, "field 'not_finish_img_bottom'");
    target.not_finish_img_bottom = (ImageView) view;
    view = finder.findRequiredView(source, R.id.study_day_num, "field 'mStudyDayNum'");
    target.mStudyDayNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.daka_text1, "field 'daka_text1'");
    target.daka_text1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.daka_text2, "field 'daka_text2'");
    target.daka_text2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.lingjiang, "field 'lingjiang'");
    target.lingjiang = (ImageView) view;
    view = finder.findRequiredView(source, R.id.daka_jiaru, "field 'daka_jiaru'");
    target.daka_jiaru = (ImageView) view;
    view = finder.findRequiredView(source, R.id.study_text1, "field 'study_text1'");
    target.study_text1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.study_text2, "field 'study_text2'");
    target.study_text2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.nazheng, "field 'nazheng'");
    target.nazheng = (ImageView) view;
    view = finder.findRequiredView(source, R.id.not_finish_img, "field 'not_finish_img'");
    target.not_finish_img = (ImageView) view;
    view = finder.findRequiredView(source, R.id.study_jiaru, "field 'study_jiaru'");
    target.study_jiaru = (ImageView) view;
    view = finder.findRequiredView(source, R.id.daka_danwei1, "field 'daka_danwei1'");
    target.daka_danwei1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.daka_danwei2, "field 'daka_danwei2'");
    target.daka_danwei2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.study_danwei1, "field 'study_danwei1'");
    target.study_danwei1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.study_danwei2, "field 'study_danwei2'");
    target.study_danwei2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.study_big_text1, "field 'study_big_text1'");
    target.study_big_text1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.study_big_text2, "field 'study_big_text2'");
    target.study_big_text2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.study_big_danwei1, "field 'study_big_danwei1'");
    target.study_big_danwei1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.study_big_danwei2, "field 'study_big_danwei2'");
    target.study_big_danwei2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.countdown_layout, "field 'countdown_layout'");
    target.countdown_layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.djs1, "field 'djs1'");
    target.djs1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.djs2, "field 'djs2'");
    target.djs2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.djs3, "field 'djs3'");
    target.djs3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.daojishi_logo, "field 'daojishi_logo'");
    target.daojishi_logo = (ImageView) view;
    // Method-only binding: the view gets a listener that calls dakaMiniProgram but is stored in no
    // field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.small_daka_layout, "method 'dakaMiniProgram'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.dakaMiniProgram();
        }
      });
    // Also method-only; taps call openStudyActivity, which performs the same steps as
    // openStudyActivity1 bound to the big plan card.
    view = finder.findRequiredView(source, R.id.small_study_plan_layout, "method 'openStudyActivity'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.openStudyActivity();
        }
      });
  }

  /**
   * Undoes only the field assignments, in the same order inject made them. It leaves the listeners
   * on the views and does not touch the buttons the fragment looked up itself in onCreateView.
   */
  public static void reset(FindNewFragment target) {
    target.mStudyPlanBigLayout = null;
    target.mDakaStudyLayout = null;
    target.mTotalDakaNum = null;
    target.mTodayDakaNum = null;
    target.mTopStudyDays = null;
    target.mTopRate = null;
    target.mTopBigStudyDays = null;
    target.mTopBigRate = null;
    target.mTopBigOpenStartPlan = null;
    target.mTopBigStudyDaysLayout = null;
    target.mTopBigRateLayout = null;
    target.mTopOpenStartPlan = null;
    target.mJianChi = null;
    target.mRateLayout = null;
    target.mButtonVipCenter = null;
    target.mStudyPlan = null;
    target.mStudyPlanNew = null;
    target.not_finish_img_bottom = null;
    target.mStudyDayNum = null;
    target.daka_text1 = null;
    target.daka_text2 = null;
    target.lingjiang = null;
    target.daka_jiaru = null;
    target.study_text1 = null;
    target.study_text2 = null;
    target.nazheng = null;
    target.not_finish_img = null;
    target.study_jiaru = null;
    target.daka_danwei1 = null;
    target.daka_danwei2 = null;
    target.study_danwei1 = null;
    target.study_danwei2 = null;
    target.study_big_text1 = null;
    target.study_big_text2 = null;
    target.study_big_danwei1 = null;
    target.study_big_danwei2 = null;
    target.countdown_layout = null;
    target.djs1 = null;
    target.djs2 = null;
    target.djs3 = null;
    target.daojishi_logo = null;
  }
}

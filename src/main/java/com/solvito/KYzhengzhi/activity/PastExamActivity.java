package com.solvito.KYzhengzhi.activity;

/**
 * The past papers screen of the full app, which this version does not hold; a submitted paper
 * still sets its state to 1, so that it reloads its list.
 */
public class PastExamActivity extends BaseActivity {
	public static int SpastState = 0;
}

/*
 * Shows the paper title and the submitted paper's id, both read from the intent extras, on the
 * plain screen.
 */
package com.solvito.KYzhengzhi.activity;

import android.os.Bundle;

/**
 * the report of a submitted exercise
 */
public class CapacityReportActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		setPlainContent(bundle.getString("DisplayTitle"), "已交卷，答卷编号 " + bundle.getString("UserExamPaperId"), null);
	}
}

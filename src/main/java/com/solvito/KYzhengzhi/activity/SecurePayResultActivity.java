/*
 * Shows the paid order name and the exam duration in minutes, both taken from intent extras.
 */
package com.solvito.KYzhengzhi.activity;

import android.os.Bundle;

/**
 * the paid order
 */
public class SecurePayResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPlainContent("支付成功", getIntent().getStringExtra("ordername") + "\n考试时长："
				+ getIntent().getStringExtra("duration") + "分钟", null);
	}
}

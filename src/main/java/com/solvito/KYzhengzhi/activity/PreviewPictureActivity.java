/*
 * Shows the picture at the "previewURL" extra on the plain screen, with no text.
 */
package com.solvito.KYzhengzhi.activity;

import android.os.Bundle;

/**
 * the picture at previewURL
 */
public class PreviewPictureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPlainContent("查看图片", "", getIntent().getStringExtra("previewURL"));
	}
}

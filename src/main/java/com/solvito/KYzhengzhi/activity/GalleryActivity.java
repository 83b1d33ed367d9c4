package com.solvito.KYzhengzhi.activity;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * the note picture at index of paths
 */
public class GalleryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
		int index = getIntent().getIntExtra("index", 0);
		setPlainContent("笔记图片", (index + 1) + "/" + paths.size(), paths.get(index));
	}
}

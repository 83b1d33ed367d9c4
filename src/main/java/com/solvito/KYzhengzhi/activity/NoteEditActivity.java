package com.solvito.KYzhengzhi.activity;

import android.os.Bundle;

/**
 * the note of a question, as the analysis hands it over
 */
public class NoteEditActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		setPlainContent(bundle.getBoolean("IsBianJi") ? "编辑笔记" : "添加笔记", bundle.getString("NoteContent"), null);
	}
}

package com.solvito.KYzhengzhi.activity;

import android.os.Bundle;

import com.solvito.KYzhengzhi.info.PaperXiaoTiInfo;

/**
 * the video analysis of a question; the video service is not rebuilt, so it shows the video's id
 */
public class CCPlayCommentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PaperXiaoTiInfo info = (PaperXiaoTiInfo) getIntent().getSerializableExtra("PaperXiaoTiInfo");
		setPlainContent("视频解析", "第" + info.getOrderNumber() + "题视频：" + info.getVid(), null);
	}
}

/*
 * Shows a question as HTML, its order number and formatted content, followed by the count of asks
 * passed in as "number".
 */
package com.solvito.KYzhengzhi.activity;

import android.os.Bundle;
import android.text.Html;

import com.solvito.KYzhengzhi.info.PaperXiaoTiInfo;

/**
 * asking about a question: the question and how many have asked
 */
public class AskActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		PaperXiaoTiInfo info = (PaperXiaoTiInfo) bundle.getSerializable("PaperXiaoTiInfo");
		// Html.fromHtml turns the question's markup and the <br/> breaks into styled text for the
		// plain screen.
		setPlainContent("我的提问", Html.fromHtml(info.getOrderNumber() + ". " + info.getFormatContent()
				+ "<br/><br/>已有" + bundle.getInt("number") + "个提问"), null);
	}
}

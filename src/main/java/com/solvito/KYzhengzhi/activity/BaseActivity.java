package com.solvito.KYzhengzhi.activity;

import android.app.Activity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.KYzhengzhi.ExamApplication;
import com.solvito.KYzhengzhi.R;

public class BaseActivity extends Activity {

	/**
	 * the back arrow of the title bar
	 */
	public void onBackTopPressed() {
		onBackPressed();
	}

	/**
	 * the title bar with its back arrow
	 */
	protected void initTitleBar(String title) {
		((CheckedTextView) findViewById(R.id.title_bar)).setText(title);
		findViewById(R.id.checked_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackTopPressed();
			}
		});
	}

	/**
	 * the plain screen: a title bar, the text and the picture its caller hands over
	 */
	protected void setPlainContent(String title, CharSequence text, String pictureUrl) {
		setContentView(R.layout.activity_plain);
		initTitleBar(title);
		((TextView) findViewById(R.id.tv_plain_content)).setText(text);
		if (pictureUrl != null) {
			ImageView picture = (ImageView) findViewById(R.id.iv_plain_picture);
			picture.setVisibility(View.VISIBLE);
			ExamApplication.imageLoader.displayImage(pictureUrl, picture);
		}
	}
}

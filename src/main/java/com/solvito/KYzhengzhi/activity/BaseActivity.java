package com.solvito.KYzhengzhi.activity;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.KYzhengzhi.ExamApplication;
import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.http.HttpDownload;
import com.solvito.KYzhengzhi.util.Utils;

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

	/**
	 * GETs the url in the background and hands the reply, null when it failed, to the handler
	 */
	protected void download(final String url, final Handler handler, final int what) {
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				String content = null;
				try {
					content = new HttpDownload(url).getContent();
				} catch (Exception e) {
					Log.e("BaseActivity", "download failed: " + url, e);
				}
				handler.obtainMessage(what, content).sendToTarget();
			}
		});
	}
}

/*
 * A dialog in the dialog style that shows a question's exam site text and a rating bar for how
 * often it is examined; the views are bound in the constructor, so the setters work right after
 * construction, and the close button dismisses it.
 */
package com.solvito.KYzhengzhi.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvito.KYzhengzhi.R;

/**
 * the exam sites of a question and how often they are examined
 */
public class ExamSitesDialog extends Dialog {

	private TextView mTvKaoDian;
	private RatingBar mRatingBar;

	public ExamSitesDialog(Activity context) {
		super(context, R.style.dialog);
		setContentView(R.layout.view_exam_sites_dialog);
		mTvKaoDian = (TextView) findViewById(R.id.tv_kaodian);
		mRatingBar = (RatingBar) findViewById(R.id.rating_frequency);
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setKaoDianText(String text) {
		mTvKaoDian.setText(text);
	}

	public void setRating(int rating) {
		// The int is given to the bar as its number of stars.
		mRatingBar.setRating(rating);
	}
}

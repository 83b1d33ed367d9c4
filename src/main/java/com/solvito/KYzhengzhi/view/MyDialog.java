/*
 * A waiting dialog built with the caller's theme, holding one tip text set through setTextTip.
 */
package com.solvito.KYzhengzhi.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.solvito.KYzhengzhi.R;

/**
 * a waiting dialog with a tip
 */
public class MyDialog extends Dialog {

	private TextView mTvTip;

	public MyDialog(Context context, int theme, boolean cancelable) {
		super(context, theme);
		setContentView(R.layout.view_my_dialog);
		mTvTip = (TextView) findViewById(R.id.tv_tip);
		// When false, the back key does not dismiss the dialog.
		setCancelable(cancelable);
	}

	public void setTextTip(String tip) {
		mTvTip.setText(tip);
	}
}

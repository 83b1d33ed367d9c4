package com.solvito.KYzhengzhi.util;

import android.content.Context;

public class UiUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}

/*
 * Stand-in for the Alipay SDK: billing is not rebuilt. There is no Alipay here to pay with, so
 * every payment answers unpaid, in the format of Alipay's reply.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={4000};memo={支付宝不可用};result={}";
	}
}

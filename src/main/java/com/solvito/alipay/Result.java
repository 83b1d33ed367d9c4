/*
 * Parses Alipay's raw payment reply into its status code and memo, and maps the known codes to a
 * message for the user.
 */
package com.solvito.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay's reply to a payment: resultStatus={code};memo={text};result={text}
 */
public class Result {

	private String resultStatus = "";
	private String memo = "";

	public Result(String rawResult) {
		// A null reply leaves both fields as empty strings.
		if (rawResult != null) {
			resultStatus = field(rawResult, "resultStatus");
			memo = field(rawResult, "memo");
		}
	}

	private static String field(String rawResult, String name) {
		// A non-greedy match from the field's name to the first closing brace:
		// "resultStatus={6001};memo={x}" gives "6001" for resultStatus and "x" for memo, and a
		// missing field gives an empty string.
		Matcher m = Pattern.compile(name + "=\\{(.*?)\\}").matcher(rawResult);
		return m.find() ? m.group(1) : "";
	}

	/**
	 * the status code; 9000 is paid
	 */
	public String parseResult() {
		return resultStatus;
	}

	/**
	 * what the status means to the user
	 */
	public String getResult() {
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			return "正在处理中";
		} else if ("4000".equals(resultStatus)) {
			return "订单支付失败";
		} else if ("6001".equals(resultStatus)) {
			return "用户中途取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		}
		// Codes not listed fall back to the memo text.
		return memo;
	}
}

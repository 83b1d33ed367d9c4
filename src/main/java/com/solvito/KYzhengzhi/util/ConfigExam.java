package com.solvito.KYzhengzhi.util;

/**
 * settings shared by the screens
 */
public class ConfigExam {
	public static boolean bNightMode = false;
	public static boolean LoginFirst = true;
	public static boolean bIsPay = false;
}

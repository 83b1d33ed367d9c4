package com.solvito.KYzhengzhi.util;

/**
 * settings shared by the screens
 */
public class ConfigExam {
	public static boolean bNightMode = false;
	public static boolean LoginFirst = true;
	public static boolean bIsPay = false;
	// the text size of the papers, in sp
	public static float TypefaceSize = 16;
	// the chosen size step of the papers: 0 small, 1 middle, 2 large
	public static int TypeMemberSize = 1;
}

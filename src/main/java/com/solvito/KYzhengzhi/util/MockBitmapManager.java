package com.solvito.KYzhengzhi.util;

/**
 * the bitmap manager of the mock papers, dropped when the main screen closes
 */
public class MockBitmapManager {
	public static MockBitmapManager mockBitampManager;
}

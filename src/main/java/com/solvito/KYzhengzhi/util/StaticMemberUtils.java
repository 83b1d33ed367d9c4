/*
 * Keeps the current paper's question list and answer map in static fields so every page works on
 * the same objects; both stay null until set, and the setters keep the given objects, not copies.
 */
package com.solvito.KYzhengzhi.util;

import com.solvito.KYzhengzhi.info.PaperXiaoTiInfo;

import java.util.List;
import java.util.Map;

/**
 * the paper being taken, shared by its pages
 */
public class StaticMemberUtils {

	private static List<PaperXiaoTiInfo> paperXiaoTiInfoList;
	private static Map<String, Object> paperMap;

	public static List<PaperXiaoTiInfo> getPaperXiaoTiInfoList() {
		return paperXiaoTiInfoList;
	}

	public static void setPaperXiaoTiInfoList(List<PaperXiaoTiInfo> list) {
		paperXiaoTiInfoList = list;
	}

	public static Map<String, Object> getPaperMap() {
		return paperMap;
	}

	public static void setPaperMap(Map<String, Object> map) {
		paperMap = map;
	}
}

package com.solvito.KYzhengzhi.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.info.PaperAnswerCartInfo;
import com.solvito.KYzhengzhi.info.PaperInfo;
import com.solvito.KYzhengzhi.info.PaperXiaoTiInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	private static final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * the pictures of the papers: a placeholder while they load, kept in memory
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.data_empty_dip).showImageOnFail(R.drawable.data_empty_dip)
			.cacheInMemory(true).build();

	/**
	 * the pictures inside the text of the papers, kept in memory
	 */
	public static DisplayImageOptions optionsnull = new DisplayImageOptions.Builder()
			.cacheInMemory(true).build();

	public static int screenWidth;
	public static int screenHeight;

	/**
	 * runs the task in the background
	 */
	public static void executeTask(Runnable runnable) {
		executor.execute(runnable);
	}

	/**
	 * the meta-data value of the application, or null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * keeps the size of the screen
	 */
	public static void MonitorVision(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * encodes the values of the url's query
	 */
	public static String getURL(String url) throws UnsupportedEncodingException {
		int start = url.indexOf('?');
		if (start < 0) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url.substring(0, start + 1));
		String[] params = url.substring(start + 1).split("&");
		for (int i = 0; i < params.length; i++) {
			int eq = params[i].indexOf('=');
			if (i > 0) {
				sb.append('&');
			}
			if (eq < 0) {
				sb.append(params[i]);
			} else {
				sb.append(params[i].substring(0, eq + 1)).append(
						URLEncoder.encode(params[i].substring(eq + 1), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * the versionName of the app
	 */
	public static String getVersionNumber(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * the name of a question type
	 */
	public static String getStrQuestionTyple(int questionTypeId) {
		switch (questionTypeId) {
		case 10:
			return "单项选择题";
		case 20:
			return "多项选择题";
		case 35:
			return "不定项选择题";
		case 50:
			return "分析题";
		default:
			return "";
		}
	}

	/**
	 * the picture scale of the text size step
	 */
	public static float getPicFaceSize(int typeMemberSize) {
		return 0.8f + 0.2f * typeMemberSize;
	}

	/**
	 * the picture scale of the screen: the pictures are made for a screen 480 pixels wide
	 */
	public static float getPicSizeByScreen(int screenWidth) {
		return screenWidth / 480f;
	}

	private static boolean isQuestion(PaperXiaoTiInfo info) {
		return !info.isIsAnswerCart() && !info.isIsDeDescription();
	}

	/**
	 * true while a question that can be answered has no answer yet
	 */
	public static boolean checkPaperAnswer(List<PaperXiaoTiInfo> list, HashMap<String, Object> hashMap) {
		for (PaperXiaoTiInfo info : list) {
			if (isQuestion(info) && info.getQuestionTypeId() != 50
					&& TextUtils.isEmpty((String) hashMap.get(info.getQuestionId() + ""))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * the question numbers of the answer card, grouped by question type in paper order; each
	 * keeps its page and whether it is answered
	 */
	public static void initPaperAnswerCartMember(List<PaperXiaoTiInfo> list, List<String> parentList,
			Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap, HashMap<String, Object> hashMap, int examType) {
		for (int i = 0; i < list.size(); i++) {
			PaperXiaoTiInfo info = list.get(i);
			if (!isQuestion(info)) {
				continue;
			}
			String type = getStrQuestionTyple(info.getQuestionTypeId());
			if (!parentList.contains(type)) {
				parentList.add(type);
				paperAnswerCartMap.put(type, new ArrayList<PaperAnswerCartInfo>());
			}
			PaperAnswerCartInfo cartInfo = new PaperAnswerCartInfo();
			cartInfo.setOrderNumber(info.getOrderNumber());
			cartInfo.setPosition(i);
			cartInfo.setAnswered(!TextUtils.isEmpty((String) hashMap.get(info.getQuestionId() + "")));
			paperAnswerCartMap.get(type).add(cartInfo);
		}
	}

	/**
	 * the answers of the paper, as the submit takes them
	 */
	public static String getSubmitPapersJeson(List<PaperXiaoTiInfo> list, HashMap<String, Object> paperMap) {
		JSONObject json = new JSONObject();
		try {
			json.put("PaperId", ((PaperInfo) paperMap.get("paperInfo")).getPaperId());
			json.put("UserExamPaperId", paperMap.get("UserExamPaperId"));
			JSONArray answers = new JSONArray();
			for (PaperXiaoTiInfo info : list) {
				String answer = (String) paperMap.get(info.getQuestionId() + "");
				if (isQuestion(info) && !TextUtils.isEmpty(answer)) {
					answers.put(new JSONObject().put("QuestionId", info.getQuestionId()).put("UserAnswer", answer));
				}
			}
			json.put("Answers", answers);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * the md5 of the method name and today's date, sent with the requests that change data
	 */
	public static String buildSecureCode(String methodName) {
		return UiUtil.digest("MD5", methodName + new SimpleDateFormat("yyyyMMdd").format(new Date()));
	}
}

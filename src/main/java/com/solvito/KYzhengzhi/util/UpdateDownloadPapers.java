/*
 * Runnable that fetches the paper's text from the url and stores it in ExamORM under paperId, on
 * whatever thread runs it; a failed download or insert is only logged.
 */
package com.solvito.KYzhengzhi.util;

import android.content.Context;
import android.util.Log;

import com.solvito.KYzhengzhi.db.ExamORM;
import com.solvito.KYzhengzhi.http.HttpDownload;

/**
 * downloads a paper again and keeps it in ExamORM
 */
public class UpdateDownloadPapers implements Runnable {

	private String url;
	private int paperId;
	private Context context;

	public UpdateDownloadPapers(String url, int paperId, Context context) {
		this.url = url;
		this.paperId = paperId;
		// Only the application context is kept, so the task does not hold an activity alive while
		// it runs.
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		try {
			String content = new HttpDownload(url).getContent();
			ExamORM.getInstance(context).insertExamDownload(paperId, content);
		} catch (Exception e) {
			Log.e("UpdateDownloadPapers", "download failed", e);
		}
	}
}

/*
 * Stand-in for the Gensee SDK's downloader: Gensee's video service can't be had here. It keeps
 * the download list (saved in the app's preferences, so that it outlives the service) and a queue,
 * and downloads one video at a time into the app's files folder, reporting prepare, start, the
 * position in percent and finish to its listener on the main thread. Without the service a video
 * is a file of the length below, written in steps.
 */
package com.gensee.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodDownLoader {

	public interface OnDownloadListener {
		void onDLPrepare(String downLoadId);

		void onDLStart(String downLoadId);

		void onDLPosition(String downLoadId, int position);

		void onDLFinish(String downLoadId, String localPath);

		void onDLStop(String downLoadId);

		void onDLError(String downLoadId, int errorCode);
	}

	private static final int LENGTH = 64 * 1024;
	private static final int STEPS = 8;
	private static final int STEP_MILLIS = 50;

	private final Context context;
	private final SharedPreferences store;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<VodDownLoadEntity> list = new ArrayList<VodDownLoadEntity>();
	private final LinkedList<String> queue = new LinkedList<String>();
	private OnDownloadListener listener;
	private boolean autoDownloadNext;
	// the video being downloaded, null when none
	private String current;

	private VodDownLoader(Context context, OnDownloadListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
		store = this.context.getSharedPreferences("gensee_vod", Context.MODE_PRIVATE);
		try {
			JSONArray saved = new JSONArray(store.getString("list", "[]"));
			for (int i = 0; i < saved.length(); i++) {
				JSONObject o = saved.getJSONObject(i);
				VodDownLoadEntity entity = new VodDownLoadEntity();
				entity.downLoadId = o.getString("id");
				entity.vodSubject = o.getString("subject");
				entity.nStatus = o.getInt("status");
				entity.nPercent = o.getInt("percent");
				entity.nLength = o.getLong("length");
				entity.localPath = o.getString("path");
				list.add(entity);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static VodDownLoader instance(Context context, OnDownloadListener listener, String param) {
		return new VodDownLoader(context, listener);
	}

	public synchronized void setAutoDownloadNext(boolean autoDownloadNext) {
		this.autoDownloadNext = autoDownloadNext;
	}

	public synchronized List<VodDownLoadEntity> getDownloadList() {
		return new ArrayList<VodDownLoadEntity>(list);
	}

	/**
	 * queues the video: 0 when queued, 1 when it is queued already, 5 without an id
	 */
	public synchronized int download(String vodId) {
		if (TextUtils.isEmpty(vodId)) {
			return 5;
		}
		if (vodId.equals(current) || queue.contains(vodId)) {
			return 1;
		}
		VodDownLoadEntity entity = find(vodId);
		if (entity == null) {
			entity = new VodDownLoadEntity();
			entity.downLoadId = vodId;
			entity.vodSubject = "录制件" + vodId;
			list.add(entity);
		}
		entity.nStatus = VodDownLoadStatus.WAIT.getStatus();
		entity.nPercent = 0;
		queue.add(vodId);
		save();
		if (current == null) {
			next();
		}
		return 0;
	}

	public synchronized void stop(String vodId) {
		if (vodId == null || !(vodId.equals(current) || queue.remove(vodId))) {
			return;
		}
		find(vodId).nStatus = VodDownLoadStatus.STOP.getStatus();
		save();
		post(l -> l.onDLStop(vodId));
		if (vodId.equals(current)) {
			current = null;
			if (autoDownloadNext) {
				next();
			}
		}
	}

	public synchronized void delete(List<String> vodIds) {
		for (String vodId : vodIds) {
			VodDownLoadEntity entity = find(vodId);
			if (entity == null) {
				continue;
			}
			queue.remove(vodId);
			if (vodId.equals(current)) {
				current = null;
			}
			list.remove(entity);
			new File(file(vodId)).delete();
		}
		save();
		if (current == null && autoDownloadNext) {
			next();
		}
	}

	/**
	 * stops downloading; the list keeps the states it had, so that a later instance can go on
	 */
	public synchronized void release() {
		current = null;
		queue.clear();
		listener = null;
	}

	private VodDownLoadEntity find(String vodId) {
		for (VodDownLoadEntity entity : list) {
			if (entity.downLoadId.equals(vodId)) {
				return entity;
			}
		}
		return null;
	}

	private String file(String vodId) {
		return new File(new File(context.getFilesDir(), "vod"), vodId + ".mp4").getPath();
	}

	private void save() {
		JSONArray saved = new JSONArray();
		try {
			for (VodDownLoadEntity entity : list) {
				saved.put(new JSONObject().put("id", entity.downLoadId).put("subject", entity.vodSubject)
						.put("status", entity.nStatus).put("percent", entity.nPercent)
						.put("length", entity.nLength).put("path", entity.localPath));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		store.edit().putString("list", saved.toString()).commit();
	}

	private void post(final Consumer<OnDownloadListener> call) {
		main.post(new Runnable() {

			@Override
			public void run() {
				OnDownloadListener l;
				synchronized (VodDownLoader.this) {
					l = listener;
				}
				if (l != null) {
					call.accept(l);
				}
			}
		});
	}

	private void next() {
		current = queue.poll();
		if (current != null) {
			final String vodId = current;
			new Thread(new Runnable() {

				@Override
				public void run() {
					work(vodId);
				}
			}, "vod-download").start();
		}
	}

	/**
	 * the state and percent of the video while it is still the one being downloaded
	 */
	private synchronized boolean update(String vodId, VodDownLoadStatus status, int percent) {
		if (!vodId.equals(current)) {
			return false;
		}
		find(vodId).nStatus = status.getStatus();
		find(vodId).nPercent = percent;
		save();
		return true;
	}

	private void work(final String vodId) {
		final String path = file(vodId);
		new File(path).getParentFile().mkdirs();
		if (!update(vodId, VodDownLoadStatus.BEGIN, 0)) {
			return;
		}
		post(l -> l.onDLPrepare(vodId));
		try (OutputStream out = new FileOutputStream(path)) {
			if (!update(vodId, VodDownLoadStatus.START, 0)) {
				return;
			}
			post(l -> l.onDLStart(vodId));
			for (int step = 1; step <= STEPS; step++) {
				Thread.sleep(STEP_MILLIS);
				// Each of the 8 steps writes 8192 zero bytes, so a finished file holds 65536 bytes
				// and the percents run 12, 25, 37, 50, 62, 75, 87, 100; the real SDK writes the
				// recording's own data instead.
				out.write(new byte[LENGTH / STEPS]);
				final int percent = step * 100 / STEPS;
				if (!update(vodId, VodDownLoadStatus.START, percent)) {
					return;
				}
				post(l -> l.onDLPosition(vodId, percent));
			}
		} catch (IOException | InterruptedException e) {
			if (update(vodId, VodDownLoadStatus.FAILED, 0)) {
				post(l -> l.onDLError(vodId, 3));
				done(vodId);
			}
			return;
		}
		synchronized (this) {
			if (!vodId.equals(current)) {
				return;
			}
			VodDownLoadEntity entity = find(vodId);
			entity.nStatus = VodDownLoadStatus.FINISH.getStatus();
			entity.nLength = new File(path).length();
			entity.localPath = path;
			save();
		}
		post(l -> l.onDLFinish(vodId, path));
		done(vodId);
	}

	private synchronized void done(String vodId) {
		if (vodId.equals(current)) {
			current = null;
			if (autoDownloadNext) {
				next();
			}
		}
	}
}

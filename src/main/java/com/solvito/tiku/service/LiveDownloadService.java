/*
 * Runs a background service that drives the VodDownLoader queue and keeps the app's database and
 * screens in step with it. On creation it resumes every queued entry whose status is START, BEGIN,
 * WAIT or DENY, then listens for permission-guarded broadcasts that add, delete, begin, stop or
 * list downloads. Each downloader callback writes the new status (and, on finish, the local path)
 * into the database row for that download id. It then calls notifyData, which copies the
 * downloader's whole list into VodDownEntity objects and broadcasts them with a rising index.
 */
package com.solvito.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.VodDownEntity;
import com.gensee.download.VodDownLoadEntity;
import com.gensee.download.VodDownLoadStatus;
import com.gensee.download.VodDownLoader;
import com.gensee.rtlib.ChatResource;
import com.gensee.utils.GenseeLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveDownloadService extends Service implements VodDownLoader.OnDownloadListener{
	/**
	 * Created in onCreate with this service as its listener and released and cleared in onDestroy,
	 * so any use after destruction would hit null.
	 */
	private VodDownLoader mVodDownLoader;
	private static final String TAG = "DownloadService";
	private static final int DURTIME = 2000;
	private DatabaseUtil baseUtil;
	/**
	 * Holds the id last passed to onDLPrepare.
	 */
	private String currentVodId;
	private LiveReceiver receiver;
	private IntentFilter filter;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	//下载部分默认设置为逐个下载，one by one
	@Override
	public void onCreate() {
		super.onCreate();
		baseUtil=new DatabaseUtil(this);
		ChatResource.initChatResource(this);
		// Passing this service as the listener is what routes the onDL* callbacks below to this
		// class.
		mVodDownLoader = VodDownLoader.instance(this,LiveDownloadService.this,null);
		//设置下载逐个下载
		mVodDownLoader.setAutoDownloadNext(true);
		
		List<VodDownLoadEntity> downloadList = mVodDownLoader.getDownloadList();
		// Re-queues downloads that were active, waiting or denied when the last service instance
		// ended, so they continue without a new request.
		for (int i = 0; i < downloadList.size(); i++) {
			if (downloadList.get(i).getnStatus() == VodDownLoadStatus.START.getStatus()
					|| downloadList.get(i).getnStatus() == VodDownLoadStatus.BEGIN.getStatus()
					|| downloadList.get(i).getnStatus() == VodDownLoadStatus.WAIT.getStatus()
					|| downloadList.get(i).getnStatus() == VodDownLoadStatus.DENY.getStatus()) {
				mVodDownLoader.download(downloadList.get(i).getDownLoadId());
			}
		}
		receiver = new LiveReceiver();
		filter = new IntentFilter();
		filter.addAction("com.solvito.KYzhengzhi.tiku.live.vod.add");
		filter.addAction("com.solvito.KYzhengzhi.tiku.live.vod.delete");
		filter.addAction("com.solvito.KYzhengzhi.tiku.live.vod.begin");
		filter.addAction("com.solvito.KYzhengzhi.tiku.live.vod.stop");
		filter.addAction("com.solvito.KYzhengzhi.tiku.live.vod.notifylist.service");
		// Only senders holding the custom permission can reach the receiver; it must be
		// unregistered in onDestroy.
		registerReceiver(receiver, filter, "com.solvito.custom.permission", null);
	}
	
	protected class LiveReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.v("LiveLoad", "action: " + action);
			
			if ("com.solvito.KYzhengzhi.tiku.live.vod.add".equals(action)) {
				// Adding goes through download() so that failure codes can show a toast; the
				// refreshed list arrives later from the downloader callbacks.
				String vodId = intent.getStringExtra("vodId");
				download(vodId);
			} else if ("com.solvito.KYzhengzhi.tiku.live.vod.delete".equals(action)) {
				// The vodlist extra is a list of download ids; the snapshot is rebroadcast right
				// after so screens drop the deleted rows.
				mVodDownLoader.delete(intent.getStringArrayListExtra("vodlist"));
				notifyData(1);
			} else if ("com.solvito.KYzhengzhi.tiku.live.vod.begin".equals(action)) {
				mVodDownLoader.download(intent.getStringExtra("vodId"));
				notifyData(2);
			} else if ("com.solvito.KYzhengzhi.tiku.live.vod.stop".equals(action)) {
				mVodDownLoader.stop(intent.getStringExtra("vodId"));
				notifyData(3);
			} else if ("com.solvito.KYzhengzhi.tiku.live.vod.notifylist.service".equals(action)) {
				// Lets a screen ask for the current list without changing anything.
				notifyData(4);
			}
		}
	}
	
	/**
	 * Static, so the counter keeps rising across service instances in the same process; receivers
	 * can use it to order snapshots.
	 */
	private static int index = 0;
	
	@Override
	public void onDLFinish(String downLoadId, String localPath) {
		// Marks the row finished and stores the file path, then rebroadcasts the list so the
		// finished state shows at once.
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
		vodBean.status = VodDownLoadStatus.FINISH.getStatus() + "";
		vodBean.localPath=localPath;
		baseUtil.UpdateVodId(vodBean, downLoadId);
		notifyData(5);
		Log.v("LiveLoad", "vodBean.status -- " + vodBean.status + ", localPath= " + localPath);
	}

	@Override
	public void onDLPosition(String downLoadId, int position) {
		// Progress is not stored here; the percent reaches listeners through the list snapshot
		// that notifyData builds.
		notifyData(6);
	}

	@Override
	public void onDLPrepare(String downLoadId) {
		GenseeLog.i(TAG, "onDLPrepare downLoadId = " + downLoadId);
		currentVodId = downLoadId;
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
		// Stores the literal status "100" for the preparing stage instead of a VodDownLoadStatus
		// value.
		vodBean.status = "100";
		baseUtil.UpdateVodId(vodBean, downLoadId);
		notifyData(7);
	}

	@Override
	public void onDLStart(String downLoadId) {
		GenseeLog.i(TAG, "onDLStart downLoadId = " + downLoadId);
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
		vodBean.status =  VodDownLoadStatus.START.getStatus()+"";
		baseUtil.UpdateVodId(vodBean, downLoadId);
		notifyData(8);
	}

	@Override
	public void onDLStop(String downLoadId) {
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
		// The STOP status is written, and the list rebroadcast, only when the stored status is not
		// empty.
		if(!"".equals(vodBean.status)){
		vodBean.status = VodDownLoadStatus.STOP.getStatus()+"";
		baseUtil.UpdateVodId(vodBean, downLoadId);
		notifyData(9);
		}
	}

	@Override
	public void onDLError(String downLoadId, int errorCode) {
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
		vodBean.status = VodDownLoadStatus.FAILED.getStatus()+"";
		baseUtil.UpdateVodId(vodBean, downLoadId);
		notifyData(10);
	}
	
	@Override
	public void onDestroy() {
		// The receiver is removed before the downloader is released, so no broadcast can call into
		// a released downloader.
		unregisterReceiver(receiver);
		mVodDownLoader.release();
		mVodDownLoader = null;
		super.onDestroy();
	}
	
	private void download(String vodId) {
		// Turns auto-next back on before every add, so the queue keeps running one item at a time.
		mVodDownLoader.setAutoDownloadNext(true);
		synchronized (this) {
			int ret = mVodDownLoader.download(vodId);
			switch (ret) {
			
			// Codes 1, 3, 4, 5 and 6 each show a short toast; any other return value shows
			// nothing.
			case 1:
				Toast.makeText(this, "录制件已在下载队列中", DURTIME).show();
				break;

			case 3:
				Toast.makeText(this, "SD卡异常", DURTIME).show();
				break;

			case 4:
				Toast.makeText(this, "目标不存在", DURTIME).show();
				break;

			case 5:
				Toast.makeText(this, "传入参数为空", DURTIME).show();
				break;

			case 6:
				Toast.makeText(this, "下载地址为空", DURTIME).show();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The tag only selects extra logging: with 5 every nickname is logged once more before the
	 * snapshot is built.
	 */
	private void notifyData(int tag) {
		List<VodDownLoadEntity> downloadList = mVodDownLoader.getDownloadList();
		List<VodDownEntity> downlist = new ArrayList<VodDownEntity>();
		if(tag==5){
			Log.v("LiveLoad", "downloadList : " + downloadList.size());
			for (int i = 0; i < downloadList.size(); i++) {
				Log.e("LiveLoadDownload", "downloadList : " + downloadList.get(i).getNickName());
			}
		}
		for (int i = 0; i < downloadList.size(); i++) {
			VodDownEntity entity = new VodDownEntity();
			Log.e("LiveLoadDownload", "downloadList : " + downloadList.get(i).getNickName());
			entity.getnStatus = downloadList.get(i).getnStatus();
			entity.getVodSubject = downloadList.get(i).getVodSubject();
			entity.getnPercent = downloadList.get(i).getnPercent();
			entity.getDownloadId = downloadList.get(i).getDownLoadId();
			entity.getnLength = downloadList.get(i).getnLength();
			downlist.add(entity);
		}
		Intent intent = new Intent("com.solvito.KYzhengzhi.tiku.live.vod.notifyWTKlist");
		// ArrayList is Serializable, so the cast lets the whole list travel as one extra.
		intent.putExtra("vodentity", (Serializable) downlist);
		intent.putExtra("flag", 0);
		intent.putExtra("index", index++);
		sendBroadcast(intent);
	}
}

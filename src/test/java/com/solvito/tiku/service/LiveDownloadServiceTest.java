/*
 * Drives LiveDownloadService only through broadcasts, ACTION plus add, stop or delete, and watches
 * its notifyWTKlist broadcasts. Each of those carries the whole VodDownEntity list. The receiver
 * replaces notified, so status() always reads the latest list. waitForStatus polls until a video
 * reaches a status, and DatabaseUtil checks what was saved.
 */
package com.solvito.tiku.service;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gensee.download.VodDownLoadStatus;
import com.solvito.KYzhengzhi.TestServer;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.VodDownEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveDownloadServiceTest {

	private static final String ACTION = "com.solvito.KYzhengzhi.tiku.live.vod.";
	private Application app;
	/**
	 * Replaced on every notification, not appended; it starts empty, so status returns -1 before
	 * the first one.
	 */
	private List<VodDownEntity> notified = new ArrayList<VodDownEntity>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				notified = (List<VodDownEntity>) intent.getSerializableExtra("vodentity");
			}
		}, new IntentFilter(ACTION + "notifyWTKlist"));
	}

	private void send(String action, String vodId) {
		app.sendBroadcast(new Intent(ACTION + action).putExtra("vodId", vodId));
	}

	/**
	 * Returns -1 when the video is missing from the latest list, which is how a delete is
	 * detected.
	 */
	private int status(String vodId) {
		for (VodDownEntity entity : notified) {
			if (entity.getDownloadId.equals(vodId)) {
				return entity.getnStatus;
			}
		}
		return -1;
	}

	private void waitForStatus(String vodId, VodDownLoadStatus status) throws InterruptedException {
		TestServer.waitFor(vodId + " " + status, () -> status(vodId) == status.getStatus());
	}

	@Test
	public void downloadsStopsAndDeletesByBroadcast() throws Exception {
		ServiceController<LiveDownloadService> service = Robolectric.buildService(LiveDownloadService.class).create();
		send("add", "v1");
		send("add", "v2");
		// Adding v1 a second time raises the already-queued toast. idleMainLooper runs the pending
		// receivers before the toast is read.
		send("add", "v1");
		ShadowLooper.idleMainLooper();
		assertEquals("录制件已在下载队列中", ShadowToast.getTextOfLatestToast());

		// v2 waits behind v1: stopping it and deleting it change the list
		send("stop", "v2");
		waitForStatus("v2", VodDownLoadStatus.STOP);
		// delete takes a vodlist of ids, unlike add and stop, which take a single vodId.
		app.sendBroadcast(new Intent(ACTION + "delete").putStringArrayListExtra("vodlist", new ArrayList<String>(Arrays.asList("v2"))));
		TestServer.waitFor("v2 deleted", () -> status("v2") == -1 && status("v1") != -1);

		waitForStatus("v1", VodDownLoadStatus.FINISH);
		LiveVod vod = new DatabaseUtil(app).queryByVodId("v1");
		assertEquals(VodDownLoadStatus.FINISH.getStatus() + "", vod.status);
		assertTrue(new File(vod.localPath).getPath().startsWith(app.getFilesDir().getPath()));
		// The finished file lies under the app's files directory and holds 64 * 1024 bytes.
		assertEquals(64 * 1024, new File(vod.localPath).length());
		// a video with no row keeps no row when stopped
		assertEquals("", new DatabaseUtil(app).queryByVodId("v2").status);
		service.destroy();
	}

	@Test
	public void startedDownloadGoesOnWhenServiceIsCreatedAgain() throws Exception {
		ServiceController<LiveDownloadService> service = Robolectric.buildService(LiveDownloadService.class).create();
		send("add", "v3");
		waitForStatus("v3", VodDownLoadStatus.START);
		service.destroy();

		// No add broadcast is sent again, so the second instance finishes v3 from what the first
		// instance left behind.
		Robolectric.buildService(LiveDownloadService.class).create();
		waitForStatus("v3", VodDownLoadStatus.FINISH);
		assertEquals(VodDownLoadStatus.FINISH.getStatus() + "", new DatabaseUtil(app).queryByVodId("v3").status);
	}
}

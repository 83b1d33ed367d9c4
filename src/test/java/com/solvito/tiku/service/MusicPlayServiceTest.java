/*
 * Controls MusicPlayService through ACTION broadcasts PLAY, PAUSE and SEEKTO, and reads its player
 * and workThread fields by reflection. ShadowMediaPlayer.addMediaInfo registers each path with a
 * 5000 ms duration and a preparation delay so the shadow player can load it. ShadowLooper then
 * advances main-looper time so that preparation, seeking and completion happen inside the test.
 */
package com.solvito.tiku.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayServiceTest {

	private static final String ACTION = "com.solvito.KYzhengzhi.tiku.action.";

	@Test
	public void playsPausesSeeksAndReportsCompletion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String path = "/sdcard/question.mp3";
		// MediaInfo(5000, 0): the file lasts 5000 ms and prepares with no delay. The stream test
		// uses a 100 ms delay instead.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
		final List<Integer> states = new ArrayList<Integer>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				states.add(intent.getIntExtra("playState", -1));
			}
		}, new IntentFilter(ACTION + "PLAY_STATE"));

		ServiceController<MusicPlayService> controller = Robolectric.buildService(MusicPlayService.class).create();
		// The field is read after create, so it holds the player that the broadcasts will drive.
		MediaPlayer player = (MediaPlayer) field("player").get(controller.get());

		app.sendBroadcast(new Intent(ACTION + "PLAY").putExtra("newmediapath", path));
		ShadowLooper.idleMainLooper();
		assertTrue(player.isPlaying());
		// states collects the playState extra of each PLAY_STATE broadcast; 1 is the first value
		// after PLAY.
		assertEquals(1, (int) states.get(0));

		app.sendBroadcast(new Intent(ACTION + "PAUSE"));
		ShadowLooper.idleMainLooper();
		assertFalse(player.isPlaying());

		// a seek while paused resumes; one past the end is dropped
		app.sendBroadcast(new Intent(ACTION + "SEEKTO").putExtra("currentProgress", 9000));
		ShadowLooper.idleMainLooper();
		assertFalse(player.isPlaying());
		app.sendBroadcast(new Intent(ACTION + "SEEKTO").putExtra("currentProgress", 3000));
		ShadowLooper.idleMainLooper();
		assertTrue(player.isPlaying());
		assertEquals(3000, player.getCurrentPosition());

		// Three seconds of looper time from 3000 ms passes the 5000 ms end, and the last state
		// reported is 4.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(4, (int) states.get(states.size() - 1));
		controller.destroy();
	}

	@Test
	public void streamsPrepareAsyncAndDestroyEndsTheProgressThread() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String path = "https://localhost/question.mp3";
		// An https path prepares asynchronously, so the player only starts after 100 ms of looper
		// time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 100));
		ServiceController<MusicPlayService> controller = Robolectric.buildService(MusicPlayService.class).create();
		MediaPlayer player = (MediaPlayer) field("player").get(controller.get());
		Thread progress = (Thread) field("workThread").get(controller.get());

		app.sendBroadcast(new Intent(ACTION + "PLAY").putExtra("newmediapath", path));
		ShadowLooper.idleMainLooper();
		assertFalse(player.isPlaying());
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(player.isPlaying());

		// destroyed while the thread sleeps between two progress updates
		Thread.sleep(300);
		controller.destroy();
		progress.join(3000);
		assertFalse(progress.isAlive());
	}

	/**
	 * Opens a private field of MusicPlayService for reading.
	 */
	private static Field field(String name) throws Exception {
		Field field = MusicPlayService.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}

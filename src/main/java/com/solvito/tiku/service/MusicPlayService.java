/*
 * Plays one audio source in a background service controlled by broadcasts and reports its state
 * back by broadcast. It handles play, pause, stop, seek and stop-service actions, and sends
 * playState 1 when prepared and 4 on completion or a setup failure. It also sends the buffering
 * percent and, once a second while playing, the current position. A worker thread sends the
 * position updates and then waits on its own monitor; play, seekTo, onPrepared and onDestroy
 * notify that monitor so it resumes or exits. In analysis mode the duration and a start offset
 * come from the intent, and playback seeks to that offset once prepared.
 */
package com.solvito.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class MusicPlayService extends Service {
	/**
	 * Created in onCreate and released in onDestroy; the worker thread also reads it to report the
	 * position.
	 */
	private MediaPlayer player;
	//监听接收广播的接收器
	private InnerReceiver receiver;
	//缓冲进度(百分比)
	private int currentPrecent = 0;
	//当前音频路径
	private String currentPath = "";
	//音频总时长
	private int totalDuration=0;
	// 是否来自分析界面
	private boolean isFromAnaly = false;
	// 时间起点
	private int startMills = 0;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Starting unpaused makes the first PLAY take the reset-and-load path in play().
		isPause = false;
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Intent broadcast = new Intent(
						"com.solvito.KYzhengzhi.tiku.action.PLAY_STATE");
				broadcast
						.putExtra("playState",
								4);
				sendBroadcast(broadcast);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				switch(what){
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					break;
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					break;
				}
				
				return false;
			}
		});
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				if (isFromAnaly) {
					// 如果来自分析界面，则先定位位置，再播音频
					player.seekTo(startMills);
				} else {
					// In analysis mode totalDuration keeps the value from the intent and no
					// playduration extra is sent.
					totalDuration = player.getDuration();
				}
				player.start();
				// Must follow start(): the worker's inner loop breaks when the player is not
				// playing, so waking it earlier would send it straight back to wait.
				synchronized (workThread) {

					try {
						workThread.notify();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				Intent broadcast = new Intent(
						"com.solvito.KYzhengzhi.tiku.action.PLAY_STATE");
				broadcast
						.putExtra("playState",
								1);
				if (!isFromAnaly) {
					broadcast.putExtra("playduration", totalDuration);
				}
				sendBroadcast(broadcast);
			}
		});
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// Stored for seekTo, which limits seeks to the buffered share of the duration.
				currentPrecent = percent;
				Intent intent = new Intent("com.solvito.KYzhengzhi.tiku.action.CURRENT_MUSIC_CHANGED");
				intent.putExtra("secondaryProgress", percent);
				sendBroadcast(intent);
			}
		});
		needUpdate = true;
		isLooper = true;
		workThread = new Thread() {

			@Override
			public void run() {
				super.run();
				// The outer loop ends only when onDestroy clears isLooper; a pause, stop or
				// needUpdate set to false only parks the thread.
				while (isLooper) {
					while (needUpdate) {
						// Leaving the inner loop falls through to the wait below, so a stopped or
						// paused player costs no polling.
						if (!player.isPlaying()) {
							break;
						}
						Intent intent = new Intent(
						        "com.solvito.KYzhengzhi.tiku.action.PLAY_UPDATE_PROGRESS");
						intent.putExtra("currentProgress",
								player.getCurrentPosition());
						sendBroadcast(intent);
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// The state is checked again under the lock that play, seek and destroy notify
					// with, so a notify sent since the inner loop ended is not lost.
					synchronized (this) {

						try {
							if (isLooper && !(needUpdate && player.isPlaying())) {
								wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			}

		};
		workThread.start();
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solvito.KYzhengzhi.tiku.action.PAUSE");
		filter.addAction("com.solvito.KYzhengzhi.tiku.action.STOP");
		filter.addAction("com.solvito.KYzhengzhi.tiku.action.PLAY");
		filter.addAction("com.solvito.KYzhengzhi.tiku.action.SEEKTO");
		filter.addAction("com.solvito.KYzhengzhi.tiku.action.PLAY_STOP_SERVICE");
		filter.addAction("com.solvito.KYzhengzhi.tiku.action.ACTIVITY_STARTED");
		filter.addAction("com.solvito.KYzhengzhi.tiku.action.ACTIVITY_STOP");
		registerReceiver(receiver, filter,"com.solvito.custom.permission", null);
	}

	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.solvito.KYzhengzhi.tiku.action.PLAY".equals(action)) {
				// The newmedia extra defaults to true, so a PLAY without it reloads the source.
				boolean newMedia = intent.getBooleanExtra("newmedia", true);
				if (newMedia) {
					player.reset();
				}
				if (newMedia) {
					currentPath = intent.getStringExtra("newmediapath");
					// fromanaly is read again for each new source; outside analysis mode
					// startMills is left as it was and totalDuration is replaced in onPrepared.
					isFromAnaly = intent.getBooleanExtra("fromanaly", false);
					if (isFromAnaly) {
						currentPath = intent.getStringExtra("newmediapath");
						totalDuration = intent.getIntExtra("playduration", 0);
						startMills = intent.getIntExtra("playstartmills", 0);
					}
				}
				play(newMedia);
			} else if ("com.solvito.KYzhengzhi.tiku.action.PAUSE".equals(action)) {
				pause();
			} else if ("com.solvito.KYzhengzhi.tiku.action.STOP".equals(action)) {
				stop();
			} else if ("com.solvito.KYzhengzhi.tiku.action.SEEKTO".equals(action)) {
				int progress = intent.getIntExtra(
						"currentProgress", 0);
				seekTo(progress);
			} else if ("com.solvito.KYzhengzhi.tiku.action.PLAY_STOP_SERVICE".equals(action)) {
				// Clearing needUpdate ends the inner loop at once; onDestroy then clears isLooper
				// and wakes the thread so it exits.
				needUpdate = false;
				MusicPlayService.this.stopSelf();
			}
		}

	}
	//播放控制
	public void play(final boolean  newMedia) {
		// Resumes in place only when paused and no new source was asked for; otherwise the player
		// is reset and currentPath is loaded again.
		if(isPause&&!newMedia)
		{
			player.start();
		}
		else

		{
			try {
				// setDataSource is only valid on an idle player, so the reset comes first; with an
				// empty path it returns early, skipping the isPause reset and the notify below.
				player.reset();
				if(currentPath.equals(""))
				{
					return;
				}
				// Buffering starts again from zero for the new source, so seeks stay blocked until
				// buffering updates arrive.
				currentPrecent=0;
				player.setDataSource(currentPath);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);

				//如果是网络资源，需要异步准备播放资源
				if(currentPath.contains("http"))
				{
					// For network paths start() happens in onPrepared; a local file is prepared
					// synchronously and started here.
					player.prepareAsync();
				}
				else
				{
					//否则为本地资源，直接准备播放资源
					player.prepare();
					player.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Reported like a player error, as playState 4.
				Intent broadcast = new Intent("com.solvito.KYzhengzhi.tiku.action.PLAY_STATE");
				broadcast.putExtra("playState", 4);
				sendBroadcast(broadcast);
			}
		}
		isPause = false;			

		// Wakes the worker so position updates resume once the player plays.
		synchronized (workThread) {
			try {
				workThread.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	//暂停
	private boolean isPause;
	public void pause() {	
		// Pausing only takes effect while playing, so a pause during async preparation leaves
		// isPause false.
		if(player.isPlaying())
		{
			player.pause();
			isPause = true;
		}
	}
	public void stop() {
		// After stop() the player needs preparing again; since isPause is cleared, the next
		// play(false) goes through the reset path and reloads currentPath.
		player.stop();
		isPause = false;
	}
	public void seekTo(int time) {
		// Seeks are limited to the buffered part. For example, with 200000 ms and 40 percent,
		// bufferedMills is 80000, so a seek at or past 80000 is ignored. A path without "http" may
		// seek over the full length.
		int bufferedMills = totalDuration*currentPrecent/100;
		int durationMills = totalDuration;
		// In analysis mode the limits count the start offset too: 100000 ms plus 20000 ms at 50
		// percent gives a buffered limit of 60000 ms within 120000 ms.
		if(isFromAnaly){
			bufferedMills = (totalDuration+startMills)*currentPrecent/100;
			durationMills = totalDuration+startMills;
		}
		if(!currentPath.contains("http"))
			bufferedMills = durationMills;
		if(time>=0&&time<durationMills&&time<bufferedMills){
			player.seekTo(time);
			// A seek made while paused also resumes playback and wakes the worker for progress
			// updates.
			if(isPause){
				player.start();
				isPause = false;
				synchronized(workThread){
					try{
						workThread.notify();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
	}
	//后续进度在player播放的时候进行通知
	private Thread workThread;
	// 该线程是否是运行的
	private volatile boolean isLooper;
	// 是否需要更新进度条，只有在为true的情况下，才更新
	private volatile boolean needUpdate;
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both flags are cleared before the notify so the woken worker ends its outer loop instead
		// of waiting again.
		isLooper = false;
		needUpdate = false;
		isPause = false;
		synchronized (workThread) {
			try {
				workThread.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Released after the worker is told to stop, though the worker may still be finishing its
		// current pass.
		player.release();
		unregisterReceiver(receiver);
		
	}

}

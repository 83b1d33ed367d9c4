/*
 * MainActivity hosts a sliding-menu screen: a content fragment fills the main frame, and an
 * exam-list fragment fills a left menu that is built on the first onStart. When the user picks an
 * exam, switchContent or switchContentList sets the account's subject and shows any cached
 * menu-content JSON from shared preferences. It then starts ContentTypeRunnable, which downloads
 * fresh JSON, caches it and posts the parsed list. Background runnables report back through
 * mHandler with SUCESS or FAILED messages, and the handler updates the content fragment on the
 * main thread. PayRunnable sets the global pay flag at startup, and onDestroy undoes the
 * registrations made in onCreate.
 */
package com.solvito.KYzhengzhi.activity;

import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.solvito.KYzhengzhi.ExamApplication;
import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.db.ExamORM;
import com.solvito.KYzhengzhi.fragment.SlidingMenuContentFragment;
import com.solvito.KYzhengzhi.fragment.SlidingMenuExamListFragment;
import com.solvito.KYzhengzhi.http.HttpDownload;
import com.solvito.KYzhengzhi.http.NetWorkReceiver;
import com.solvito.KYzhengzhi.info.AccountInfo;
import com.solvito.KYzhengzhi.info.SlidingMenuContentInfo;
import com.solvito.KYzhengzhi.info.SlidingMenuEaxmListInfo;
import com.solvito.KYzhengzhi.json.LoginParser;
import com.solvito.KYzhengzhi.json.SlidingMenuContentInfoPare;
import com.solvito.KYzhengzhi.util.ActivityLogoutUtils;
import com.solvito.KYzhengzhi.util.ConfigExam;
import com.solvito.KYzhengzhi.util.MockBitmapManager;
import com.solvito.KYzhengzhi.util.MySharedPreferences;
import com.solvito.KYzhengzhi.util.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * this activity is main activity,contains the left slidingmenu and the content
 */
public class MainActivity extends SlidingFragmentActivity {

	private SlidingMenuContentFragment mSlidingMenuContetFragment;
	/**
	 * Created only in initLeftSlidingMenu on the first onStart, so it is null until then.
	 */
	private SlidingMenuExamListFragment mSlidingMenuExamListFragment;
	/**
	 * Time of the last back press that showed the exit toast; zero means no earlier press, so the
	 * first press always shows the toast.
	 */
	private long mExitTime = 0;
	private ExamORM mExamORM;
	private IntentFilter mIntentFilter;
	private NetWorkReceiver mNetWorkReceiver;
	/**
	 * Set after the first onStart so the left menu is built only once, even though onStart runs
	 * again each time the activity returns to the foreground.
	 */
	private boolean isFirst = false;

	/* handler vari */
	private final int SUCESS = 273;
	/**
	 * These two codes are the only message kinds mHandler acts on; any other code is ignored.
	 */
	private final int FAILED = 546;

	/**
	 * Set in initMember to the newest instance and never cleared by this class.
	 */
	static public MainActivity SActivity;
	/**
	 * Assigned in initLeftSlidingMenu during the first onStart, so it is null while onCreate runs.
	 */
	public SlidingMenu sm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The content fragment is placed before initMember, and the left menu is placed later in
		// onStart; PayRunnable and the receiver start here once per creation.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slidingmenu_content);
		initContentSlidingMenu();
		initMember();
		MonitorVision();
		MonitorPay();
		initNetWorkReceiver();
		ActivityLogoutUtils.getInstance().putActivity(this);
		initMainLiveState();
		PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));// 启动百度推送

		// Any activities already in the application's list are finished first, so after this line
		// the list holds only this one.
		if (!ExamApplication.mActivityList.isEmpty()) {
			ExamApplication.finishActivitys();
		}
		ExamApplication.mActivityList.add(this);

	}

	/**
	 * show first dip
	 */
	private void showFirstDip() {
		// Relies on sm having just been set by initLeftSlidingMenu in the same onStart call.
		if (!sm.isShown()) {
			mSlidingMenuContetFragment.showFirstDip(false);
		}
	}

	/**
	 * init main live state
	 */
	private void initMainLiveState() {
		// The flag is cleared to an empty string in onDestroy, so other code can read it to tell
		// whether this screen is alive.
		MySharedPreferences.getMySharedPreferences(this).setValue("isMainLive",
				"live");
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!isFirst) {
			initLeftSlidingMenu();
			showFirstDip();
			isFirst = true;
		}
	}

	/**
	 * 
	 * register the networkbroadcastReceiver
	 */
	private void initNetWorkReceiver() {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mNetWorkReceiver = new NetWorkReceiver();
		// Unregistered in onDestroy; registering here and there keeps the pair balanced over one
		// lifetime.
		registerReceiver(mNetWorkReceiver, mIntentFilter);
	}

	/**
	 * monitor screen vision
	 */
	private void MonitorVision() {
		Utils.MonitorVision(this);
	}

	/**
	 * sliding click
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the left menu, and the event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggle();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * ondestorye
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each step here undoes something done in onCreate: the list entry, the live flag, the
		// logout registry entry and the network receiver.
		ExamApplication.mActivityList.remove(this);
		MySharedPreferences.getMySharedPreferences(this).setValue("isMainLive",
				"");
		ActivityLogoutUtils.getInstance().remove(this);
		unregisterReceiver(mNetWorkReceiver);
		MockBitmapManager.mockBitampManager = null;
		try {
			mSlidingMenuExamListFragment.onDestroy();
			mSlidingMenuContetFragment.onDestroy();
		} catch (Exception e) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Safe on every resume because onStart, which creates the list fragment, always runs
		// before onResume.
		mSlidingMenuExamListFragment.refreshLeftList();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * init left slidingmenu
	 */
	private void initLeftSlidingMenu() {

		sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setBehindOffsetRes(R.dimen.yj_margin_seven);

		// The behind view must be set before the fragment is put into R.id.left_frame, because
		// that frame comes from this layout.
		setBehindContentView(R.layout.left_fram);
		sm.setSlidingEnabled(true);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setShadowWidthRes(R.dimen.yj_margin_one);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBackgroundColor(Color.parseColor("#333333"));
		mSlidingMenuExamListFragment = new SlidingMenuExamListFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.left_frame, mSlidingMenuExamListFragment).commit();
		// The empty listener sets a default; switchContentList later replaces it with one that
		// loads content.
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {

			}
		});
	}

	/*
	 * init content slidingmenu
	 */
	private void initContentSlidingMenu() {
		mSlidingMenuContetFragment = new SlidingMenuContentFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mSlidingMenuContetFragment)
				.commit();
		// Makes sure the main content, not the menu, is shown when the activity opens.
		getSlidingMenu().showContent();

	}

	/**
	 * init global vairiable such as context,db,preference and so on
	 * 
	 */
	private void initMember() {
		mExamORM = ExamORM.getInstance(this);
		AccountInfo accountInfo = ExamApplication.getAccountInfo();
		// A missing account only shows a toast; later code that reads the account, such as
		// switchContent, still assumes it exists.
		if (accountInfo == null) {
			Toast.makeText(getApplicationContext(), "请退出后然后重新登录",
					Toast.LENGTH_SHORT).show();
		}

		// Both flags are copied into static ConfigExam fields so other classes read them without
		// going to preferences.
		ConfigExam.bNightMode = MySharedPreferences.getMySharedPreferences(
				this).getbooleanValue("NightMode", false);
		ConfigExam.LoginFirst = MySharedPreferences.getMySharedPreferences(
				this).getbooleanValue("LoginFirst", true);
		SActivity = this;
	}

	/**
	 * this method to swtich main content displayed
	 */
	public void switchContent(
			final SlidingMenuEaxmListInfo slidingMenuEaxmListInfo) {
		mSlidingMenuContetFragment.setExamTitle(slidingMenuEaxmListInfo
				.getExamName());
		AccountInfo accountInfo = ExamApplication.getAccountInfo();
		// The subject is stored in the shared account before any loading, so the runnables and
		// later screens see the new choice.
		accountInfo.subjectId = slidingMenuEaxmListInfo.getSubjectID();
		ExamApplication.setAccountInfo(accountInfo);
		getSlidingMenu().showContent();

		// The cache key repeats the subject id, for example subject 5 gives "5:5", matching the
		// key ContentTypeRunnable(5, 5) writes.
		String content = MySharedPreferences.getMySharedPreferences(this)
				.getValue(slidingMenuEaxmListInfo.getSubjectID() + ":" + slidingMenuEaxmListInfo.getSubjectID(), "");
		if (!"".equals(content)) {
			SlidingMenuContentInfoPare slidingMenuContentInfoPare = new SlidingMenuContentInfoPare();
			HashMap<String, Object> hashMap = slidingMenuContentInfoPare.parser(
					content, slidingMenuEaxmListInfo.getSubjectID());
			// A cache entry that fails to parse is skipped, and a download replaces it.
			if (hashMap == null) {
				Utils.executeTask(new ContentTypeRunnable(slidingMenuEaxmListInfo.getSubjectID(),
						slidingMenuEaxmListInfo.getSubjectID()));
				return;
			}
			List<SlidingMenuContentInfo> listMockInfoList = (List<SlidingMenuContentInfo>) hashMap
					.get("slidingMenuEaxmList");
			Message msg = new Message();
			// An empty cached list posts FAILED and returns without downloading.
			if (listMockInfoList == null || listMockInfoList.size() == 0) {
				msg.what = FAILED;
				mHandler.sendMessage(msg);
				return;
			}
			msg.what = SUCESS;
			msg.obj = listMockInfoList;
			mHandler.sendMessage(msg);
		}
		// Reached when nothing is cached or when the cached list was posted; in the second case
		// the cached list shows at once and the download refreshes it.
		Utils.executeTask(new ContentTypeRunnable(slidingMenuEaxmListInfo.getSubjectID(),
				slidingMenuEaxmListInfo.getSubjectID()));
	}

	public void switchContentList(
			final SlidingMenuEaxmListInfo slidingMenuEaxmListInfo) {
		// Content is shown and the old list hidden at once, but loading waits until the menu
		// finishes closing, in the listener below.
		getSlidingMenu().showContent();
		mSlidingMenuContetFragment.setExamTitle(slidingMenuEaxmListInfo
				.getExamName());
		mSlidingMenuContetFragment.setGone();

		// The listener handles one close only: every path out of onClosed sets it back to null, so
		// later closes of the menu do not reload.
		getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				AccountInfo accountInfo = ExamApplication.getAccountInfo();
				accountInfo.subjectId = slidingMenuEaxmListInfo.getSubjectID();
				ExamApplication.setAccountInfo(accountInfo);
				String content = MySharedPreferences.getMySharedPreferences(
						MainActivity.this).getValue(
						slidingMenuEaxmListInfo.getSubjectID() + ":"
								+ slidingMenuEaxmListInfo.getSubjectID(), "");

				if (!"".equals(content)) {

					SlidingMenuContentInfoPare slidingMenuContentInfoPare = new SlidingMenuContentInfoPare();
					HashMap<String, Object> hashMap = slidingMenuContentInfoPare
							.parser(content, slidingMenuEaxmListInfo
									.getSubjectID());
					if (hashMap == null) {
						Utils.executeTask(new ContentTypeRunnable(
								slidingMenuEaxmListInfo.getSubjectID(),
								slidingMenuEaxmListInfo.getSubjectID()));
						getSlidingMenu().setOnClosedListener(null);
						return;
					}
					List<SlidingMenuContentInfo> listMockInfoList = (List<SlidingMenuContentInfo>) hashMap
							.get("slidingMenuEaxmList");
					Message msg = new Message();
					if (listMockInfoList == null
							|| listMockInfoList.size() == 0) {
						msg.what = FAILED;
						mHandler.sendMessage(msg);
						getSlidingMenu().setOnClosedListener(null);
						return;
					}
					msg.what = SUCESS;
					msg.obj = listMockInfoList;
					mHandler.sendMessage(msg);
				}
				Utils.executeTask(new ContentTypeRunnable(
						slidingMenuEaxmListInfo.getSubjectID(),
						slidingMenuEaxmListInfo.getSubjectID()));
				getSlidingMenu().setOnClosedListener(null);
			}
		});

	}

	/**
	 * press back twice within two seconds to exit
	 */
	@Override
	public void onBackPressed() {
		// Example: a press at 10000 ms with mExitTime 0 differs by more than 2000, so the toast
		// shows; a second press at 11500 differs by 1500 and finishes the activity.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	/**
	 * onStop
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * check the pay state in the background
	 */
	private void MonitorPay() {
		// Runs on a worker thread from Utils.executeTask, so ConfigExam.bIsPay is not set yet when
		// onCreate returns.
		Utils.executeTask(new PayRunnable());
	}

	/**
	 * get login token
	 */

	private void loginGetScroe() {
		Utils.executeTask(new LoginRunnable());
	}

	/***
	 * Get slidingMenuContent title data from remote server
	 * 
	 */
	class ContentTypeRunnable implements Runnable {
		/**
		 * Both ids are used: ExamTypeID builds the URL, and both form the cache key
		 * SubjectID:ExamTypeID.
		 */
		int ExamTypeID;
		int SubjectID;

		public ContentTypeRunnable(int ExamTypeID, int SubjectID) {
			this.ExamTypeID = ExamTypeID;
			this.SubjectID = SubjectID;
		}

		@Override
		public void run() {
			String url = getExamListInfoListURL();
			try {
				Log.d("exam8", "url+" + url);
				HttpDownload downloader = new HttpDownload(url);
				SlidingMenuContentInfoPare slidingMenuContentInfoPare = new SlidingMenuContentInfoPare();
				String content = downloader.getContent();
				// The raw response is cached before parsing, so a body that then fails to parse is
				// still stored and will be tried again on the next switch.
				MySharedPreferences.getMySharedPreferences(MainActivity.this)
						.setValue(SubjectID + ":" + ExamTypeID, content);
				Log.d("exam8", "content" + content);

				// If parser returns null here, the get call throws and the catch below posts
				// FAILED.
				List<SlidingMenuContentInfo> listMockInfoList = (List<SlidingMenuContentInfo>) slidingMenuContentInfoPare
						.parser(content, SubjectID).get(
								"slidingMenuEaxmList");

				Message msg = new Message();
				if (listMockInfoList == null || listMockInfoList.size() == 0) {

					msg.what = FAILED;
					mHandler.sendMessage(msg);
					return;
				}
				msg.what = SUCESS;
				msg.obj = listMockInfoList;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				// Any download or parse error ends in a FAILED message, so the user always gets
				// the failure toast and never silence.
				e.printStackTrace();
				mHandler.sendEmptyMessage(FAILED);
			}
		}

		private String getExamListInfoListURL() {
			// The url_slidingmenu_content string must hold one integer format slot, which receives
			// ExamTypeID.
			String url = String.format(
					getString(R.string.url_slidingmenu_content), ExamTypeID);

			return url;

		}
	}

	/**
	 * handler sliding menu content data
	 */
	private Handler mHandler = new Handler() {

		// Built with the no-argument constructor while the activity is created, so it is bound to
		// the main thread's looper and can update fragments.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCESS:
				mSlidingMenuContetFragment
						.refreshMenuContent((List<SlidingMenuContentInfo>) msg.obj);
				mSlidingMenuContetFragment.requestAd();
				// Only the first successful load after first login opens the menu and shows the
				// tip; the flag is cleared in preferences and memory so this happens once.
				if (ConfigExam.LoginFirst) {
					MySharedPreferences.getMySharedPreferences(MainActivity.this)
							.setbooleanValue("LoginFirst", false);
					ConfigExam.LoginFirst = false;
					showMenu();
					mSlidingMenuExamListFragment.showFirstDip();
				}
				break;
			case FAILED:
				Toast.makeText(MainActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}

		}

	};

	// this class is thread to log in again and parse the login token
	class LoginRunnable implements Runnable {
		public LoginRunnable() {
		}

		@Override
		public void run() {
			try {
				// The URL holds the stored user name and password; a null account throws here and
				// the empty catch ends the attempt with no result.
				String url = getLoginInfoURL();
				Log.v("Token", "ExamApplication.getAccountInfo().userName= "
						+ ExamApplication.getAccountInfo().userName);
				HttpDownload downloader = new HttpDownload(url);
				LoginParser.parse(downloader.getContent());
			} catch (Exception e) {
			}
		}

		private String getLoginInfoURL()
				throws UnsupportedEncodingException {
			String url = String.format(getString(R.string.url_login),
					ExamApplication.getAccountInfo().userName,
					ExamApplication.getAccountInfo().password);
			return Utils.getURL(url);
		}
	}

	// this class is thread to check whether the user has paid;
	// on any failure the user is treated as paid
	class PayRunnable implements Runnable {
		public PayRunnable() {
		}

		@Override
		public void run() {
			// The URL is built outside the try, so a failure in getPayUrl is not caught by the
			// fallback below.
			String Url = getPayUrl();
			try {
				Log.v("PayRunnable", "Url = " + Url);
				HttpDownload httpDownload = new HttpDownload(Url);
				JSONObject jSONObject = new JSONObject(
						httpDownload.getContent());
				// Only MsgCode "1" is trusted: then Upgrade 1 sets paid and any other integer sets
				// not paid, while a missing Upgrade throws into the catch.
				if ("1".equals(jSONObject.optString("MsgCode"))) {
					int IsPay = jSONObject.getInt("Upgrade");
					Log.v("PayRunnable", "IsPay = " + IsPay);
					if (IsPay == 1) {
						ConfigExam.bIsPay = true;
					} else {
						ConfigExam.bIsPay = false;
					}
				} else {
					ConfigExam.bIsPay = true;
				}

				Log.v("PayRunnable", "Content = " + httpDownload.getContent());
			} catch (Exception e) {
				ConfigExam.bIsPay = true;
			}
		}

		/**
		 * Fills url_pay with the app version number and a fixed integer; the string resource must
		 * hold two matching format slots.
		 */
		private String getPayUrl() {
			String url = String.format(getString(R.string.url_pay),
					Utils.getVersionNumber(MainActivity.this),
					417);
			return url;
		}
	}
}

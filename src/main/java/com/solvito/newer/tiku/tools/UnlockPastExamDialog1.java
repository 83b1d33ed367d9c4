/*
 * Full-screen prompt asking the user to add a head-master WeChat contact to unlock past exam
 * papers, driven by a HeadMasterInfo passed in by the caller. Construction logs analytics, fills
 * the views, starts an 8-second countdown and shows the dialog. A java.util.Timer posts one
 * message a second to TimerHandler, which updates the remaining seconds and, at zero, dismisses
 * and calls Listener1.onAddWeiXin, just as the add button does. unLockSucess runs VerifyRunnable
 * against the papers unlock URL. Its result reaches mHandler, which either sets
 * ExamApplication.IsPastExamLock, refreshes and shows a toast, or opens UnlockPastExamDialog2.
 */
package com.solvito.newer.tiku.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.MemberActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UnlockPastExamDialog1 extends Dialog implements View.OnClickListener {
    private TextView btn_add_wenxin;
    private Timer mTimer;
    /**
     * Codes from VerifyRunnable to mHandler; only a MsgCode of 1 yields SUCESS.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;
    private Listener listerner;
    private Context mContext;
    /**
     * Bound by its field initializer to the looper of the constructing thread, so the flag change,
     * refresh and toast run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    // Set before refresh so the listener reloads with past exams already marked
                    // unlocked.
                    ExamApplication.IsPastExamLock = 1;
                    if (listerner != null) {
                        listerner.refresh();
                    }
                    // A custom toast inflated from toast_view, centered and shown for LENGTH_LONG,
                    // using the dialog's context.
                    Toast toast = new Toast(getContext());
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.toast_view, null);
                    TextView textView = (TextView) view.findViewById(R.id.tv_message_toast);
                    textView.setText("解锁成功");
                    toast.setView(view);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    break;
                case FAILED:
                    // A fresh retry dialog on each failure, stored in a static field that replaces
                    // any earlier instance.
                    ExamApplication.unlockPastExamDialog2 = new UnlockPastExamDialog2(mContext);
                    ExamApplication.unlockPastExamDialog2.show();
                    break;
                default:
                    break;
            }
        }
    };
    private Listener1 mListener1;
    private TextView time;
    /**
     * Supplies the WeChat id shown and the masterId counted when WeChat opens; it is read without
     * null checks, so it must be non-null.
     */
    private HeadMasterInfo mHeadMasterInfo;
    private boolean mFreeUnlock;
    private TextView mVipFreeLock;
    private TextView weixin_hao;

    /**
     * Every field is assigned before initView, which reads mHeadMasterInfo and mFreeUnlock, so one
     * initView pass applies the VIP flag. The dialog is shown here, so callers need not call show.
     */
    public UnlockPastExamDialog1(Context context, boolean freeUnlock, HeadMasterInfo mHeadMasterInfo, Listener1 listener1) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.mFreeUnlock = freeUnlock;
        this.mHeadMasterInfo = mHeadMasterInfo;
        this.mListener1 = listener1;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.view_unlock_pastexam1_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        MobclickAgent.onEvent(context, "verify_study_play");
        WeChatStatisticsUtils.getInstence().execute(mContext, 4, 1);

        // Cancelling the Timer stops new ticks; removing queued messages also stops one already
        // posted from counting down or firing onAddWeiXin after dismissal.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (TimerHandler != null) {
                    TimerHandler.removeCallbacksAndMessages(null);
                }
            }
        });

        mTimer = createTimer();
        show();
    }

    private void initView() {
        btn_add_wenxin = (TextView) findViewById(R.id.btn_add_weixin);
        btn_add_wenxin.setOnClickListener(this);
        time = (TextView) findViewById(R.id.time);
        weixin_hao = (TextView) findViewById(R.id.weixin_hao);
        weixin_hao.setText(mHeadMasterInfo.weChat);
        mVipFreeLock = findViewById(R.id.text_vip_free_lock);
        if (mFreeUnlock) {
            mVipFreeLock.setVisibility(View.VISIBLE);
            mVipFreeLock.setOnClickListener(this);
        } else {
            mVipFreeLock.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_weixin:
                MobclickAgent.onEvent(mContext, "verify_add_weixin");
                // Stopping the countdown before dismiss prevents the timeout from calling
                // onAddWeiXin again; the dismiss listener does the same cleanup.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (TimerHandler != null) {
                    TimerHandler.removeCallbacksAndMessages(null);
                }
                this.dismiss();
                if (mListener1 != null) {
                    mListener1.onAddWeiXin();
                }
                break;
            case R.id.text_vip_free_lock:
                // Opens the membership screen with argument 10; the dismiss listener then stops
                // the countdown.
                MemberActivity.show(mContext, 10);
                this.dismiss();
        }
    }

    /**
     * Sends one message per run: SUCESS only for MsgCode 1; FAILED for other values, a missing
     * code (optInt gives 0), unparsable JSON or any exception.
     */
    class VerifyRunnable implements Runnable {
        public void run() {
            String url = mContext.getString(R.string.url_UnlockPapers);
            HttpDownload httpDownload = null;
            try {
                httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                int result = jsonObject.optInt("MsgCode");
                if (result == 1) {
                    mHandler.sendEmptyMessage(SUCESS);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }

        }

    }

    /**
     * Queues VerifyRunnable through Utils.executeTask; the outcome arrives later through mHandler.
     */
    public void unLockSucess() {
        Utils.executeTask(new VerifyRunnable());
    }

    public interface Listener1 {
        void onAddWeiXin();
    }

    public interface Listener {
        void refresh();
    }

    public void setListener(Listener listener) {
        listerner = listener;
    }

    /**
     * Remaining seconds, reset by createTimer and decremented by TimerHandler.
     */
    private int n = 8;

    /**
     * Records the attempt time and a pending flag, logs the WeChat step, then launches WeChat's
     * launcher activity only if the reported API level passes the check; otherwise a toast asks
     * the user to check the install.
     */
    private void openWeixin() {
        ExamApplication.mUnlockPastExamTime = System.currentTimeMillis();
        ExamApplication.mUnlockPastExamPay = true;
        WeChatStatisticsUtils.getInstence().execute(mContext, 4, 2);

        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);

        //检查wx版本是否支持支付功能
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            MyToast.show(mContext, "检查是否安装微信", 1);
        } else {
            MobclickAgent.onEvent(mContext, "V4_open_wexin");
            Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // A non-Activity context needs a new task to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            mContext.startActivity(intent);
        }
    }

    /**
     * Ticks at 0 ms and then every 1000 ms. From n = 8, ticks one to eight display 8s to 1s, and
     * the ninth, about 8 s in, sees n at 0 and ends the countdown. The TimerTask only posts,
     * because it runs on the Timer thread.
     */
    private Timer createTimer() {
        n = 8;// 设置多少s
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return timer;
    }

    /**
     * Initialized before the constructor body runs, so it exists when the constructor calls
     * createTimer.
     */
    Handler TimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Cancel first so no more ticks are scheduled; the timeout then mirrors
                    // tapping the add button.
                    if (n == 0) {
                        mTimer.cancel();
                        dismiss();
                        if (mListener1 != null) {
                            mListener1.onAddWeiXin();
                        }
                    } else {
                        time.setText(n + "s");
                        n = n - 1;
                    }
                    break;
            }
        }
    };
}

/*
 * Full-screen prompt that asks the user to add a head-master WeChat contact to unlock chapters. On
 * construction it logs analytics, copies the contact's WeChat id from
 * ExamApplication.mHeadMasterInfo to the clipboard, shows itself and starts an 8-second countdown.
 * A java.util.Timer ticks once a second on its own thread and posts to TimerHandler, which updates
 * the countdown text. At zero, TimerHandler dismisses the dialog and fires Listener1.onAddWeiXin,
 * the same path as tapping the add button. unLockSucess separately runs VerifyRunnable, whose
 * server answer reaches mHandler and either marks the app unlocked or opens UnlockDialog2.
 */
package com.solvito.newer.tiku.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.MemberActivity;
import com.solvito.tiku.http.HttpDownload;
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

public class UnlockDialog1 extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView btn_add_wenxin;
    private Timer mTimer;
    /**
     * Message codes sent from VerifyRunnable to mHandler; every answer other than a MsgCode of 1
     * becomes FAILED.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;
    private Listener listerner;
    private Listener1 mListener1;
    /**
     * Built by a field initializer with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that constructs the dialog; the result's UI work runs there, not on the
     * network task's thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    // The app-wide flag is set before refresh so the listener already sees the
                    // unlocked state when it reloads.
                    ExamApplication.IsLock=1;
                    if (listerner!=null){
                        listerner.refresh();
                    }
                    MyToast.show(mContext,"解锁成功",1000);
                    break;
                case FAILED:
                    // A new retry dialog is created on every failure and kept in a static
                    // ExamApplication field, replacing any earlier one there.
                    ExamApplication.unlockDialog2=new UnlockDialog2(mContext);
                    ExamApplication.unlockDialog2.show();
                    break;
                default:
                    break;
            }
        }
    };
    private TextView time,weixin_hao;
    private boolean mFreeUnlock;
    private TextView mVipFreeLock;

    /**
     * The delegated constructor already builds the views and shows the dialog while mFreeUnlock is
     * still false, so initView runs a second time to apply the flag to the VIP link.
     */
    public UnlockDialog1(Context context, boolean freeUnlock,Listener1 listener1) {
        this(context,listener1);
        mFreeUnlock = freeUnlock;
        initView();
    }

    public UnlockDialog1(Context context,Listener1 listener1) {
        super(context, R.style.upgrade_dialog);
        mListener1=listener1;
        init(context);
    }

    /**
     * Order matters: no-title must be requested before setContentView, views must exist before
     * initView, and the dismiss listener is installed before the timer starts so every later
     * dismissal stops the ticks.
     */
    private void init(Context context) {
        mContext =context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.view_unlock1_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        MobclickAgent.onEvent(context, "verify_study_play");
        WeChatStatisticsUtils.getInstence().execute(mContext, 5, 1);

        // Cancelling the Timer stops new ticks, but one may already be queued; clearing
        // TimerHandler's messages keeps a queued tick from reaching zero and firing onAddWeiXin
        // after the dialog is gone.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mTimer!=null){
                    mTimer.cancel();
                }
                if (TimerHandler!=null){
                    TimerHandler.removeCallbacksAndMessages(null);
                }
            }
        });

        mTimer = createTimer();

        // mHeadMasterInfo must be non-null here and in initView, which read its weChat without
        // checks.
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(ExamApplication.mHeadMasterInfo.weChat);
        // The dialog shows itself, so callers need not call show.
        show();
    }
    public void setListener(Listener listener){
        listerner=listener;
    }

    public interface Listener {
        void refresh();
    }
    public interface Listener1 {
        void onAddWeiXin();
    }

    private void initView() {
        btn_add_wenxin = (TextView) findViewById(R.id.btn_add_weixin);
        time = (TextView) findViewById(R.id.time);
        weixin_hao = (TextView) findViewById(R.id.weixin_hao);
        weixin_hao.setText(ExamApplication.mHeadMasterInfo.weChat);
        mVipFreeLock = findViewById(R.id.text_vip_free_lock);
        if (mFreeUnlock) {
            mVipFreeLock.setVisibility(View.VISIBLE);
            mVipFreeLock.setOnClickListener(this);
        } else {
            mVipFreeLock.setVisibility(View.GONE);
        }
        btn_add_wenxin.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_weixin:
                MobclickAgent.onEvent(mContext, "verify_add_weixin");
                // Stopping the countdown before dismissing keeps the timeout path from calling
                // onAddWeiXin a second time; the dismiss listener repeats the same cleanup.
                if (mTimer!=null) {
                    mTimer.cancel();
                }
                if (TimerHandler!=null){
                    TimerHandler.removeCallbacksAndMessages(null);
                }
                this.dismiss();
                if (mListener1!=null){
                    mListener1.onAddWeiXin();
                }
                break;
            case R.id.text_vip_free_lock:
                MemberActivity.show(mContext, 10);
                this.dismiss();
                break;
        }
    }

    /**
     * MsgCode 1 posts SUCESS. Any other value, a missing MsgCode (optInt yields 0), an unparsable
     * body or any exception posts FAILED, so exactly one message is sent per run.
     */
    class VerifyRunnable implements Runnable {
        public void run() {
            String url = mContext.getString(R.string.url_UnlockChapterNew);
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

    public void unLockSucess() {
        Utils.executeTask(new VerifyRunnable());
    }

    /**
     * Seconds left; createTimer resets it and TimerHandler reads and decrements it on its looper.
     */
    private int n = 8;

    /**
     * Stores the attempt time and a pending flag in ExamApplication, then opens WeChat's launcher
     * activity only when the reported API level passes the check; otherwise it shows a toast.
     */
    private void openWeixin() {
        ExamApplication.mUnlockTime=System.currentTimeMillis();
        ExamApplication.mUnlockPay=true;
        WeChatStatisticsUtils.getInstence().execute(mContext, 5, 2);
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);

        //检查wx版本是否支持支付功能
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            MyToast.show(mContext, "检查是否安装微信",1);
        } else {
            MobclickAgent.onEvent(mContext, "V4_open_wexin");
            Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId, 2));
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Needed because starting an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            mContext.startActivity(intent);
        }
    }

    /**
     * First tick has no delay, then one every 1000 ms. With n reset to 8, ticks one to eight show
     * 8s down to 1s, and the ninth, about 8 s after start, finds n at 0 and ends the countdown.
     * The task only posts a message because it runs on the Timer thread, where views must not be
     * touched.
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
     * Field initializers run before the constructor body, so this handler exists when init calls
     * createTimer even though it is declared last.
     */
    Handler TimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (n == 0) {
                        // The timer is cancelled first so nothing more is scheduled; the timeout
                        // then acts exactly like tapping the add button.
                        mTimer.cancel();
                        dismiss();
                        if (mListener1!=null){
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

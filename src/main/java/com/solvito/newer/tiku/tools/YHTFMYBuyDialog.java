/*
 * Modal dialog that asks the user to reconsider giving up a purchase. The type argument picks one
 * of three titles with four selling points, and the caller's counts fill a person count and one
 * count per point. Close, the back key and the confirm button each dismiss first, then call
 * Listener.back() for the first two or Listener.submit() for confirm. Outside touches are ignored,
 * so the user leaves through one of those three.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class YHTFMYBuyDialog extends Dialog implements View.OnClickListener {
    private ImageView close;
    private TextView title;
    private TextView num_person;
    private TextView text1,num1;
    private TextView text2,num2;
    private TextView text3,num3;
    private TextView text4,num4;
    private Activity mContext;
    private Listener mListener;
    private ImageView check_btn;
    private TextView money;
    private TextView confirm_btn;
    private int ShowCount;
    private int pos1;
    private int pos2;
    private int pos3;
    private int pos4;
    private int type;
    private boolean ischeck=true;

    /**
     * Builds the dialog but does not show it, so the caller must call show; the kq_dialog_show
     * event is logged at construction, not at display.
     */
    public YHTFMYBuyDialog(Activity context,int type,int ShowCount,int pos1,int pos2,int pos3,int pos4, Listener listener) {
        super(context, R.style.study_plan_share_dialog);
        this.mContext=context;
        this.type=type;
        this.mListener=listener;
        this.ShowCount=ShowCount;
        this.pos1=pos1;
        this.pos2=pos2;
        this.pos3=pos3;
        this.pos4=pos4;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yhtfmy_buy_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        MobclickAgent.onEvent(mContext, "kq_dialog_show");
        initView();
    }
    /**
     * Both callbacks run after the dialog is already dismissed.
     */
    public interface Listener{
        void submit();
        void back();
    }
    private void initView() {
        close= (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        title= (TextView) findViewById(R.id.title);
        num_person= (TextView) findViewById(R.id.num_person);
        text1= (TextView) findViewById(R.id.text1);
        text2= (TextView) findViewById(R.id.text2);
        text3= (TextView) findViewById(R.id.text3);
        text4= (TextView) findViewById(R.id.text4);
        num1= (TextView) findViewById(R.id.num1);
        num2= (TextView) findViewById(R.id.num2);
        num3= (TextView) findViewById(R.id.num3);
        num4= (TextView) findViewById(R.id.num4);
        check_btn= (ImageView) findViewById(R.id.check_btn);
        money= (TextView) findViewById(R.id.money);
        confirm_btn= (TextView) findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
        // Types 1 to 3 set the title and all four texts; any other type keeps the layout's own
        // texts, while the counts below are still filled.
        switch (type){
            case 1:
                title.setText("真的要放弃购买阅后即焚吗？");
                text1.setText("全是得分点");
                text2.setText("性价比很高");
                text3.setText("相似题目多");
                text4.setText("加血包很给力");
                break;
            case 2:
                title.setText("真的要放弃购买提分密卷吗？");
                text1.setText("全是得分点");
                text2.setText("性价比很高");
                text3.setText("相似题目多");
                text4.setText("适合考前冲刺");
                break;
            case 3:
                title.setText("真的要放弃购买名师密押吗？");
                text1.setText("全是重点");
                text2.setText("视频解析超详细");
                text3.setText("相似题目多");
                text4.setText("太值了");
                break;
        }
        // The int is concatenated into a String because setText(int) would treat it as a string
        // resource id.
        num_person.setText(ShowCount+"");
        // Each count is wrapped in full-width parentheses with the unit 个; for example, pos1 = 12
        // gives （12个）.
        num1.setText("（"+pos1+"个）");
        num2.setText("（"+pos2+"个）");
        num3.setText("（"+pos3+"个）");
        num4.setText("（"+pos4+"个）");
        confirm_btn.setText("立即开通");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                dismiss();
                if (mListener!=null){
                    mListener.back();
                }
                break;
            case R.id.confirm_btn:
                MobclickAgent.onEvent(mContext, "kq_dialog_click");
                dismiss();
                if (mListener!=null){
                    mListener.submit();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
        if (mListener!=null){
            mListener.back();
        }
    }


}

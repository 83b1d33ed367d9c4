/*
 * Lets the user pick Alipay or WeChat Pay for a paper whose price arrives in the launching intent,
 * then runs the chosen payment. Both paths show a progress dialog, ask the order server for an
 * order on a worker thread, and copy the returned merchant credentials into the shared static Keys
 * fields. Alipay builds and RSA-signs an order string, calls the SDK, and reports back through
 * mHandler. WeChat posts SUCCESS_ORDER to mHandler, which chains GetAccessTokenTask into
 * GetPrepayIdTask; the second task sends a JSON body from genProductArgs and hands the reply to
 * UiUtil.sendPayReq. Fields such as outNo, notifyurl, ordername and money carry state between
 * these steps.
 */
package com.solvito.KYzhengzhi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.solvito.KYzhengzhi.ExamApplication;
import com.solvito.KYzhengzhi.R;
import com.solvito.KYzhengzhi.util.HttpUtil;
import com.solvito.KYzhengzhi.util.UiUtil;
import com.solvito.KYzhengzhi.util.Utils;
import com.solvito.KYzhengzhi.view.MyDialog;
import com.solvito.KYzhengzhi.wxapi.WeiXinUtil;
import com.solvito.alipay.Keys;
import com.solvito.alipay.Result;
import com.solvito.alipay.Rsa;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Clicks on the back control, both payment rows and the submit button all go to the single onClick
 * switch; network results come back through runOnUiThread or mHandler so that views are touched
 * only on the main thread.
 */
public class SecurePayChoice2Activity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = "PAY_Choice";
    private String resultInfo = "";
    /**
     * Progress dialog shown at the start of each payment path; each path's end point (error toast,
     * handler result, or GetPrepayIdTask finishing) dismisses it.
     */
    private MyDialog mMyDialog;

    /**
     * What codes for mHandler: RQF_PAY carries the raw Alipay result string in msg.obj;
     * SUCCESS_ORDER (declared below) starts the WeChat token chain.
     */
    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;

    /**
     * Price taken from the "Price" double extra and narrowed to float; used for the displayed
     * amount, the Alipay total_fee string and the WeChat fee in cents.
     */
    private float money;

    private TextView mTvSubjectMoney;
    private Button mBtnPaySubmit;
    private LinearLayout llZhifubao;
    private LinearLayout llWeixin;
    private CheckedTextView mCheckedLeft;
    private CheckedTextView mTitleBar;

    /**
     * Selected channel: 0 means Alipay, the default with no row tapped, and 1 means WeChat; it is
     * set to 1 only after the WeChat support check passes.
     */
    private int currentPayIndex = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securepay_choice);
        mMyDialog = new MyDialog(this, R.style.dialog, true);

        // The WeChat API object is created and registered with whatever Keys.APP_ID holds at this
        // moment; later server responses overwrite Keys.APP_ID but do not re-register this object.
        api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // Publishes this instance through a static field on ExamApplication so that code outside
        // this class can reach the activity.
        ExamApplication.payChoiceActivity = SecurePayChoice2Activity.this;

        findViewById();

        initView();

    }

    /**
     * Zero-argument overload, separate from the framework's findViewById(int), that caches every
     * view this screen uses; it must run before initView, which dereferences these fields.
     */
    private void findViewById() {
        llZhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
        llWeixin = (LinearLayout) findViewById(R.id.ll_weixin);
        mBtnPaySubmit = (Button) findViewById(R.id.pay_submit);
        mTvSubjectMoney = (TextView) findViewById(R.id.tv_money);
        mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left);
        mTitleBar = (CheckedTextView) findViewById(R.id.title_bar);
        mTitleBar.setText("安全支付");
    }

    private void initView() {
        mCheckedLeft.setOnClickListener(this);
        llZhifubao.setOnClickListener(this);
        mBtnPaySubmit.setOnClickListener(this);
        llWeixin.setOnClickListener(this);

        // A missing "Price" extra gives 0; a price of 12.5 is shown as "￥ 12.50" because the
        // pattern always keeps two decimals.
        money = (float) getIntent().getDoubleExtra("Price", 0);
        DecimalFormat df = new DecimalFormat("0.00");
        String strMoney = df.format(money);
        mTvSubjectMoney.setText("\uffe5 " + strMoney);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checked_left:
                onBackTopPressed();
                break;
            case R.id.ll_zhifubao:
                llWeixin.setBackgroundResource(R.drawable.pay_nor);
                llZhifubao.setBackgroundResource(R.drawable.pay_select);
                currentPayIndex = 0;
                break;
            case R.id.ll_weixin:

                // Compares the WeChat API level reported by the installed client against a fixed
                // minimum; below it only a toast is shown and the selection and highlighting stay
                // on their previous channel.
                boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                if (!isPaySupported) {
                    Toast.makeText(getApplicationContext(), "您的手机不支持微信支付", Toast.LENGTH_SHORT).show();
                } else {
                    llWeixin.setBackgroundResource(R.drawable.pay_select);
                    llZhifubao.setBackgroundResource(R.drawable.pay_nor);
                    currentPayIndex = 1;
                }
                break;
            case R.id.pay_submit:

                MobclickAgent.onEvent(this, "V2_5_BuyZhiFu");
                // Records a general purchase event plus a channel-specific one, then starts the
                // payment for whichever channel currentPayIndex selects.
                if(currentPayIndex == 0){
                    MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_BAO" );
                    payZhifubao();
                }else {
                    MobclickAgent.onEvent(this,"V2_5_BuyZhiFu_WX" );
                    payWeixin();
                }

        }
    }

    /**
     * 微信支付
     */
    protected void payWeixin() {
        // Sets and shows the dialog on the main thread before starting the worker; every outcome
        // below either dismisses it or hands off to mHandler, whose task chain dismisses it.
        mMyDialog.setTextTip("正在处理订单，请稍后");
        mMyDialog.show();

        // Runs off the main thread because it does blocking HTTP and JSON work; all toasts and
        // dialog calls inside are wrapped in runOnUiThread.
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The order request is a list of four maps, each holding a "key" name and a
                    // "value" string; PaperId becomes "-1" when the intent lacks that extra.
                    List<HashMap<String, String>> names = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> userIdParam = new HashMap<String, String>();
                    HashMap<String, String> subjectIdParam = new HashMap<String, String>();
                    HashMap<String, String> paperIdParam = new HashMap<String, String>();
                    HashMap<String, String> discountTypeParam = new HashMap<String, String>();
                    userIdParam.put("key", "UserId");
                    userIdParam.put("value",
                            ExamApplication.getAccountInfo().userId + "");
                    subjectIdParam.put("key", "SubjectId");
                    subjectIdParam.put("value", ExamApplication.getAccountInfo().subjectId
                            + "");
                    paperIdParam.put("key", "PaperId");
                    paperIdParam.put("value", (getIntent().getIntExtra("PaperId", -1))
                            + "");
                    discountTypeParam.put("key", "DiscountType");
                    discountTypeParam.put("value", "1");
                    names.add(userIdParam);
                    names.add(subjectIdParam);
                    names.add(paperIdParam);
                    names.add(discountTypeParam);

                    String urlPath = getOrderInfoURL();

                    String post = HttpUtil.post(urlPath, names);
                    JSONObject jobj = new JSONObject(post);

                    // Only MsgCode 1 counts as a created order; any other code ends this path with
                    // a failure toast and a dismissed dialog.
                    int msgCode = jobj.getInt("MsgCode");

                    if (msgCode != 1) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(SecurePayChoice2Activity.this,
                                        "生成订单失败",Toast.LENGTH_SHORT).show();
                                mMyDialog.dismiss();
                            }
                        });

                    } else {
                        // Stored in the field rather than a local because genProductArgs reads
                        // outNo later, from GetPrepayIdTask on another thread.
                        outNo = jobj.getString("OrderNo");

                        // Falls back to the intent's exam name when the shared name is null, empty
                        // or the literal text "null"; ordername and genProductArgs both read the
                        // result.
                        if ((ExamApplication.currentExamName == null)
                                || (ExamApplication.currentExamName.equals(""))
                                || (ExamApplication.currentExamName.equals("null"))) {
                            ExamApplication.currentExamName = (getIntent()
                                    .getStringExtra("currentExamName"));
                        }

                        ordername = getString(R.string.app_paper) + "    "
                                + ExamApplication.currentExamName + "    "
                                + "阅后即焚";

                        // Kept in the notifyurl field for genProductArgs, which appends
                        // "?PayType=200" to it.
                        notifyurl = jobj.getString("NotifyAsync");

                        // These assignments overwrite static Keys values read by every other user
                        // of Keys; GetAccessTokenTask and genProductArgs depend on them being set
                        // before SUCCESS_ORDER is handled.
                        Keys.APP_ID = jobj.getJSONObject("PayPartnerInfo").getString("AppId");
                        Keys.APP_SECRET = jobj.getJSONObject("PayPartnerInfo").getString("AppSecret");
                        Keys.PARTNER_ID = jobj.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
                        Keys.APP_KEY = jobj.getJSONObject("PayPartnerInfo").getString("AppKey");
                        Keys.PARTNER_KEY = jobj.getJSONObject("PayPartnerInfo").getString("PartnerKey");

                        // A missing or literal "null" WeChat partner id is treated as the merchant
                        // not supporting WeChat Pay, so the user gets a toast instead of the token
                        // chain.
                        if(Keys.PARTNER_ID != null && !Keys.PARTNER_ID.equals("null")){
                            Intent intent = new Intent(SecurePayChoice2Activity.this,
                                    SecurePayResultActivity.class);
                            intent.putExtra("ordername", ordername);
                            intent.putExtra("duration",
                                    getIntent().getStringExtra("duration"));
                            intent.putExtra("type", 1);
                            // The result-screen intent is only stored in the shared
                            // ExamApplication.intent here; on this path the class never starts it.
                            ExamApplication.intent = intent;

                            // The token task is started through mHandler because an AsyncTask must
                            // be executed from the main thread, and this code is on a worker.
                            Message msg = new Message();
                            msg.what = SUCCESS_ORDER;
                            mHandler.sendMessage(msg);
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SecurePayChoice2Activity.this, "暂时不支持微信支付", Toast.LENGTH_SHORT).show();
                                    mMyDialog.dismiss();
                                }
                            });
                        }


                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(SecurePayChoice2Activity.this,
                                    "生成订单失败", Toast.LENGTH_SHORT).show();
                            mMyDialog.dismiss();
                        }
                    });

                     e.printStackTrace();
                }

            }

            private String getOrderInfoURL() {
                return getString(R.string.url_order_info);
            }
        });

    }

    /**
     * 支付宝支付
     */
    protected void payZhifubao() {
        // Same dialog handling as payWeixin; here the dialog is dismissed either by an error
        // branch or by mHandler when RQF_PAY arrives.
        mMyDialog.setTextTip("正在处理订单，请稍后");
        mMyDialog.show();

        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {


                    List<HashMap<String, String>> names = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> userIdParam = new HashMap<String, String>();
                    HashMap<String, String> subjectIdParam = new HashMap<String, String>();
                    HashMap<String, String> paperIdParam = new HashMap<String, String>();
                    HashMap<String, String> discountTypeParam = new HashMap<String, String>();
                    userIdParam.put("key", "UserId");
                    userIdParam.put("value",
                            ExamApplication.getAccountInfo().userId + "");
                    subjectIdParam.put("key", "SubjectId");
                    subjectIdParam.put("value", ExamApplication.getAccountInfo().subjectId
                            + "");
                    paperIdParam.put("key", "PaperId");
                    paperIdParam.put("value", (getIntent().getIntExtra("PaperId", -1))
                            + "");
                    discountTypeParam.put("key", "DiscountType");
                    discountTypeParam.put("value", "1");
                    names.add(userIdParam);
                    names.add(subjectIdParam);
                    names.add(paperIdParam);
                    names.add(discountTypeParam);

                    String urlPath = getOrderInfoURL();

                    String post = HttpUtil.post(urlPath, names);
                    JSONObject jobj = new JSONObject(post);

                    int msgCode = jobj.getInt("MsgCode");

                    if (msgCode != 1) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(SecurePayChoice2Activity.this,
                                        "生成订单失败",Toast.LENGTH_SHORT).show();
                                mMyDialog.dismiss();
                            }
                        });

                    } else {
                        // Local variable that hides the outNo field; the Alipay path never writes
                        // the field.
                        String outNo = jobj.getString("OrderNo");

                        // Alipay credentials from the order response overwrite the shared Keys
                        // values; getNewOrderInfo reads the partner and seller, and Rsa.sign uses
                        // the private key.
                        Keys.DEFAULT_PARTNER = jobj.getJSONObject("PayPartnerInfo")
                                .getString("PartnerId");
                        Keys.DEFAULT_SELLER = jobj.getJSONObject("PayPartnerInfo")
                                .getString("Seller");
                        Keys.PRIVATE = jobj.getJSONObject("PayPartnerInfo").getString(
                                "PrivateKey");
                        Keys.PUBLIC = jobj.getJSONObject("PayPartnerInfo").getString(
                                "PublicKey");


                        if ((ExamApplication.currentExamName == null)
                                || (ExamApplication.currentExamName.equals(""))
                                || (ExamApplication.currentExamName.equals("null"))) {
                            ExamApplication.currentExamName = (getIntent()
                                    .getStringExtra("currentExamName"));
                        }

                        System.out.println("name:" + getIntent().getStringExtra("currentExamName"));

                        ordername = getString(R.string.app_paper) + "    "
                                + ExamApplication.currentExamName + "    "
                                + "阅后即焚";

                        System.out.println("orderName:"+ordername);

                        String notifyurl = jobj.getString("NotifyAsync");

                        // Builds the unsigned order string, signs exactly that text, URL-encodes
                        // the signature and appends it, giving
                        // ...&sign="<encoded>"&sign_type="RSA"; the signature covers only the part
                        // before &sign.
                        String orderinfo = getNewOrderInfo(outNo, ordername,
                                notifyurl, String.valueOf(money));
                        String sign = Rsa.sign(orderinfo, Keys.PRIVATE);
                        sign = URLEncoder.encode(sign);
                        orderinfo += "&sign=\"" + sign + "\"&"
                                + getSignType();

                        System.out.println("info:" + orderinfo);
                        AliPay alipay = new AliPay(SecurePayChoice2Activity.this,
                                mHandler);

                        // The SDK call is made on this worker thread, and the string it returns is
                        // forwarded to the handler as msg.obj.
                        String result = alipay.pay(orderinfo);

                        // Flattens the result text: an input shaped like "{A};memo={};result={B}"
                        // becomes "A&B" after both braces are removed and ";memo=;result=" is
                        // replaced.
                        resultInfo = result.replace("{", "");
                        resultInfo = resultInfo.replace("}", "");
                        resultInfo = resultInfo.replace(";memo=;result=", "&");

                        Message msg = new Message();
                        msg.what = RQF_PAY;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(SecurePayChoice2Activity.this,
                                    "生成订单失败",Toast.LENGTH_SHORT).show();
                            mMyDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }

            }

            private String getOrderInfoURL() {
                return getString(R.string.url_order_info);
            }
        });

    }

    /**
     * Created during field initialisation on the main thread, so its messages run there; this lets
     * both workers hand results back for UI work.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message is wrapped in a Result built from msg.obj before the switch decides
            // what to do with it.
            Result result = new Result((String) msg.obj);
            switch (msg.what) {

                // There is no break here, so an RQF_PAY message records the failure events, then
                // runs the RQF_LOGIN branch, which checks the status.
                case RQF_PAY:

                    mMyDialog.dismiss();
                    Toast.makeText(SecurePayChoice2Activity.this, "RQF_PAY",Toast.LENGTH_SHORT).show();
                    MobclickAgent.onEvent(SecurePayChoice2Activity.this, "V2_5_BuyFAIL");
                    MobclickAgent.onEvent(SecurePayChoice2Activity.this, "V2_5_BuyFAIL_BAO");

                    // falls through to evaluate the pay result
                case RQF_LOGIN:

                    mMyDialog.dismiss();
                    Toast.makeText(SecurePayChoice2Activity.this, result.getResult(),Toast.LENGTH_SHORT).show();

                    // A parsed status of "9000" is the success case named by the comment below;
                    // any other status records the failure events again and leaves the user on
                    // this screen.
                    if (result.parseResult().equals("9000")) {
                        // 支付成功
                        Intent intent = new Intent(
                                SecurePayChoice2Activity.this,
                                SecurePayResultActivity.class);
                        intent.putExtra("ordername", ordername);
                        intent.putExtra("duration", getIntent()
                                .getStringExtra("duration"));
                        intent.putExtra("type", 1);
                        ExamApplication.intent = intent;

                        startActivity(intent);
                        overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                        // The result is set before finish so the launching activity receives
                        // RESULT_OK together with this activity's original intent.
                        setResult(RESULT_OK, getIntent());
                        finish();

                    }else{
                        MobclickAgent.onEvent(SecurePayChoice2Activity.this,
                                "V2_5_BuyFAIL");
                        MobclickAgent.onEvent(SecurePayChoice2Activity.this,
                                "V2_5_BuyFAIL_BAO");

                    }

                    break;

                // Sent by payWeixin after the order and credentials are stored; this begins the
                // access-token, prepay-id, send-request chain.
                case SUCCESS_ORDER:
                    new GetAccessTokenTask().execute();
                    break;

                default:
                    break;
            }
        }

    };

    
    /**
     * get the sign type
     * 
     */
    private String getSignType() {
        // Appended after the sign parameter in payZhifubao, so it is never part of the signed
        // text.
        return "sign_type=\"RSA\"";
    }


    /**
     * Order number, notify base URL and display name, shared between the order worker, mHandler
     * and genProductArgs; outNo and notifyurl are written only by the WeChat path.
     */
    protected String outNo;
    protected String notifyurl;
    protected String ordername;

    /**
     * The encoded package string from the latest genProductArgs call; it goes into both the JSON
     * body and the signature input.
     */
    private String packageValue;

    /**
     * Value 3 keeps it apart from RQF_PAY (1) and RQF_LOGIN (2) in the same handler switch.
     */
    private static final int SUCCESS_ORDER = 3;

    private IWXAPI api;

    /**
     * Nonce and timestamp from the latest genProductArgs call; the same values are put in the JSON
     * and in signParams so that the signature matches the body.
     */
    private String nonceStr;
    private long timeStamp;

    /**
     * Result of the token request; localRetCode starts as ERR_OTHER and parseFrom replaces it with
     * ERR_OK or ERR_JSON.
     */
    private static class GetAccessTokenResult {

        private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";

        public String accessToken;
        public int expiresIn;
        public int errCode;
        public String errMsg;

        public UiUtil.LocalRetCode localRetCode = UiUtil.LocalRetCode.ERR_OTHER;

        public void parseFrom(String content) {

            // Empty or null content is reported as ERR_JSON, with the data fields left untouched.
            if (content == null || content.length() <= 0) {
                Log.e(TAG, "parseFrom fail, content is null");
                localRetCode = UiUtil.LocalRetCode.ERR_JSON;
                return;
            }

            try {
                JSONObject json = new JSONObject(content);
                // A reply containing access_token is success; any other object must have errcode
                // and errmsg; a missing field or bad JSON lands in the catch and is also reported
                // as ERR_JSON.
                if (json.has("access_token")) { // success case
                    accessToken = json.getString("access_token");
                    expiresIn = json.getInt("expires_in");
                    localRetCode = UiUtil.LocalRetCode.ERR_OK;
                } else {
                    errCode = json.getInt("errcode");
                    errMsg = json.getString("errmsg");
                    localRetCode = UiUtil.LocalRetCode.ERR_JSON;
                }

            } catch (Exception e) {

                localRetCode = UiUtil.LocalRetCode.ERR_JSON;
            }

        }
    }

    /**
     * First link of the WeChat chain: fetches an access token in the background and, only on
     * ERR_OK, starts GetPrepayIdTask from onPostExecute on the main thread.
     */
    private class GetAccessTokenTask extends
            AsyncTask<Void, Void, GetAccessTokenResult> {



        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(GetAccessTokenResult result) {

            // On failure the chain stops here, so this branch must dismiss the dialog itself.
            if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
                Log.d(TAG, "onPostExecute, accessToken received");
                GetPrepayIdTask getPrepayId = new GetPrepayIdTask(
                        result.accessToken);
                getPrepayId.execute();
            } else {
                Toast.makeText(SecurePayChoice2Activity.this, "订单处理失败", Toast.LENGTH_LONG)
                        .show();
                mMyDialog.dismiss();
            }
        }

        @Override
        protected GetAccessTokenResult doInBackground(Void... params) {
            GetAccessTokenResult result = new GetAccessTokenResult();

            // The app id and secret come from the Keys values most recently written by payWeixin.
            String url = String
                    .format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s",
                            Keys.APP_ID, Keys.APP_SECRET);
            Log.d(TAG, "get access token");

            byte[] buf = WeiXinUtil.httpGet(url);
            // A null or empty HTTP body is reported as ERR_HTTP and parsing is skipped.
            if (buf == null || buf.length == 0) {
                result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
                return result;
            }

            // Decodes the bytes with the platform default charset.
            String content = new String(buf);
            result.parseFrom(content);
            return result;
        }
    }

    /**
     * Second link of the chain: posts the genProductArgs body with the access token and, on
     * ERR_OK, passes the prepay result and the registered api to UiUtil.sendPayReq.
     */
    private class GetPrepayIdTask extends
            AsyncTask<Void, Void, UiUtil.GetPrepayIdResult> {

        private String accessToken;

        public GetPrepayIdTask(String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(UiUtil.GetPrepayIdResult result) {

            if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
                UiUtil.sendPayReq(result,api);
            } else {
                Toast.makeText(SecurePayChoice2Activity.this, "订单处理失败", Toast.LENGTH_LONG)
                        .show();
            }

            // The dialog is dismissed after success or failure, since this is the last step of the
            // WeChat chain in this class.
            mMyDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected UiUtil.GetPrepayIdResult doInBackground(Void... params) {

            String url = String.format(
                    "https://api.weixin.qq.com/pay/genprepay?access_token=%s",
                    accessToken);
            // genProductArgs returns null if building the JSON threw; that null is passed on to
            // httpPost as it is.
            String entity = genProductArgs();

            Log.d(TAG, "doInBackground, url = " + url);
            Log.d(TAG, "doInBackground, entity = " + entity);

            UiUtil.GetPrepayIdResult result = new UiUtil.GetPrepayIdResult();

            byte[] buf = WeiXinUtil.httpPost(url, entity);
            if (buf == null || buf.length == 0) {
                result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
                return result;
            }

            String content = new String(buf);
            Log.d(TAG, "doInBackground, content = " + content);
            result.parseFrom(content);
            return result;
        }
    }

    /**
     * Builds the prepay request: the package parameters are encoded by UiUtil.genPackage, and
     * app_signature is computed by UiUtil.genSign over appid, appkey, noncestr, package, timestamp
     * and traceid, listed in alphabetical key order. appkey is used only for signing and is not
     * put in the JSON. The method also writes the nonceStr, packageValue and timeStamp fields, and
     * returns null on any exception.
     */
    private String genProductArgs() {
        JSONObject json = new JSONObject();

        try {
            json.put("appid", Keys.APP_ID);
            // 由开发者自定义，可用于订单的查询与跟踪
            String traceId = UiUtil.getTraceId();
            json.put("traceid", traceId);
            nonceStr = UiUtil.genNonceStr();
            json.put("noncestr", nonceStr);

            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("bank_type", "WX"));

            // Recomputed locally rather than read from the ordername field, so it reflects
            // currentExamName at the time this runs.
            String ordername = getString(R.string.app_paper) + "    "
                    + ExamApplication.currentExamName + "    "
                    + "阅后即焚";

            // body is limited to 32 characters without spaces
            String s = ordername.replaceAll(" ", "");
            // Length counts Java chars after the spaces are removed; a 40-char name keeps its
            // first 32.
            if (s.length() > 32){
                s = s.substring(0,32);
            }
            packageParams.add(new BasicNameValuePair("body", s));
            packageParams.add(new BasicNameValuePair("fee_type", "1"));
            packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
            // Uses PayType=200, while the Alipay notify URL uses 100.
            packageParams.add(new BasicNameValuePair("notify_url", notifyurl + "?PayType=200"));
            packageParams.add(new BasicNameValuePair("out_trade_no", outNo));
            packageParams.add(new BasicNameValuePair("partner", Keys.PARTNER_ID));
            packageParams.add(new BasicNameValuePair("spbill_create_ip",
                    "203.0.113.1"));

            System.out.println("price::"+money);

            // The cast truncates toward zero, so a price of 12.345 gives 1234 cents and any
            // fraction of a cent is dropped.
            int price = (int) (money * 100);
            System.out.println("price:"+price);
            packageParams.add(new BasicNameValuePair("total_fee", String.valueOf(price)));

            packageValue = UiUtil.genPackage(packageParams);

            json.put("package", packageValue);

            // Generated once and reused in the JSON and in signParams so that both carry the
            // identical timestamp.
            timeStamp = UiUtil.genTimeStamp();
            json.put("timestamp", String.valueOf(timeStamp));

            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", Keys.APP_ID));
            signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
            signParams.add(new BasicNameValuePair("noncestr", nonceStr));
            signParams.add(new BasicNameValuePair("package", packageValue));
            signParams.add(new BasicNameValuePair("timestamp", String
                    .valueOf(timeStamp)));
            signParams.add(new BasicNameValuePair("traceid", traceId));

            json.put("app_signature", UiUtil.genSign(signParams));

            json.put("sign_method", "sha1");
        } catch (Exception e) {
            Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
            return null;
        }

        return json.toString();

    }

    /**
     * create the order info. 创建订单信息
     * 
     */
    protected String getNewOrderInfo(String outTradeNo, String orderName,
                                     String notifyUrl, String price) {

        // Only an empty name gets the default title; a null name is left as it is and shows up as
        // "null" in the string.
        if ("".equals(orderName)){
            orderName = "考试吧题库";
        }
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + Keys.DEFAULT_PARTNER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + orderName + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + orderName + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\""
                + URLEncoder.encode(notifyUrl + "?PayType=100") + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"UTF-8\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 卖家账号
        orderInfo += "&seller_id=" + "\"" + Keys.DEFAULT_SELLER + "\"";
        // 未付款交易的超时时间
        orderInfo += "&it_b_pay=\"1m\"";

        // Result looks like
        // partner="P"&out_trade_no="N"&subject="S"&body="S"&total_fee="12.5"&notify_url="..."&...,
        // with every value in double quotes; only notify_url is URL-encoded, and the whole string
        // is what payZhifubao signs.
        return orderInfo;
    }

    class ViewHolder {
        CheckedTextView CheckedTextDone;
        Button IvBuy;
        ImageView IvGo;
        TextView TextDifficulty;
        TextView TvTitle;
    }

}

/*
 * Runs one payment as a screen started for a result. The launch extras choose Alipay or WeChat Pay
 * and carry the payment data, and the screen finishes with PAY_RESULT_OK, PAY_RESULT_CANCLE or
 * PAY_RESULT_FAILED. Alipay calls payV2 on a worker thread and passes the result map to mHandler
 * on the main thread. WeChat Pay sends a PayReq to the WeChat app and waits for an int broadcast
 * on the TAG action, which wxPayReceiver handles. onPause sets isJumpToPay, so if the user returns
 * here during a WeChat payment and no broadcast has closed the screen, the payment counts as
 * cancelled after 100 ms.
 */
package com.welsario.wxy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welsario.httpentity.OrderPayInfoProxy;
import com.welsario.httpentity.Wxpay;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;

import java.util.Map;

public class WXYPayActivity extends Activity {
    public static final String TAG = "com.welsario.wxy.WXYPayActivity";

    /**
     * WXYPayFactory starts this screen with this request code.
     */
    public static final int PAY_REQUEST_CODE = 6685;
    /**
     * Result codes passed to setResult for the screen that started this one.
     */
    public static final int PAY_RESULT_OK = 7;
    public static final int PAY_RESULT_CANCLE = 8;
    public static final int PAY_RESULT_FAILED = 9;

    /**
     * Values of the PAY_FLAG extra that pick the payment path in eventBundle; the Alipay value is
     * also the Message.what for the Alipay result.
     */
    public static final int PAY_FLAG_ALI_PAY = 18;
    public static final int PAY_FLAG_WECHAT_PAY = 24;

    /**
     * SER1 carries a WXYPaymentInfo and SER2 an OrderPayInfoProxy.PaymentInfo; eventBundle uses
     * SER1 when both are present.
     */
    public static final String BUNDLE_PUT_PARAMS_PAY_FLAG = "PAY_FLAG";
    public static final String BUNDLE_PUT_PARAMS_PAY_SER1 = "PAY_SERI_WXY1";
    public static final String BUNDLE_PUT_PARAMS_PAY_SER2 = "PAY_SERI_WXY2";

    public static final String PAY_ALIIPAY_TEXT = "alipay";
    public static final String PAY_WXPAY_TEXT = "wxpay";

    /**
     * Falls back to Alipay when the extras carry no flag.
     */
    private int pay_flag = PAY_FLAG_ALI_PAY;
    /**
     * True only after wxPayReceiver has been registered; onDestroy uses it to guard unregistering,
     * and onResume uses it to run the return check.
     */
    private boolean isWxpay = false;
    /**
     * Set at the first onPause, for example when the WeChat app comes to the front; nothing in
     * this class clears it again.
     */
    private boolean isJumpToPay = false;

    private Runnable mCheckIsPay = new Runnable() {
        public void run() {
            ToastUtil.showToastSafe("支付失败");
            setResult(PAY_RESULT_FAILED);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("----------------------------WXYPayActivity oncreate");
        eventBundle(getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        LogUtils.d("----------------------------WXYPayActivity destory");
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this runs only on the path that registered it.
        if(isWxpay && wxPayReceiver != null) {
            unregisterReceiver(wxPayReceiver);
            LogUtils.d("-----------注销微信支付通知");
        }
    }

    /**
     * Checks the extras and sends control to one payment path; every failure branch here shows a
     * toast, sets PAY_RESULT_FAILED and finishes.
     */
    public void eventBundle(Bundle bundle) {
        if(bundle == null) {
            ToastUtil.showToastSafe("支付出错");
            setResult(PAY_RESULT_FAILED);
            finish();
        } else {
            pay_flag = bundle.getInt(BUNDLE_PUT_PARAMS_PAY_FLAG, PAY_FLAG_ALI_PAY);
            WXYPaymentInfo paymentInfo = (WXYPaymentInfo) bundle.getSerializable(BUNDLE_PUT_PARAMS_PAY_SER1);
            OrderPayInfoProxy.PaymentInfo payInfo = (OrderPayInfoProxy.PaymentInfo) bundle.getSerializable(BUNDLE_PUT_PARAMS_PAY_SER2);
            if(paymentInfo == null && payInfo == null) {
                ToastUtil.showToastSafe("支付出错");
                setResult(PAY_RESULT_FAILED);
                finish();
            } else {
                if(pay_flag == PAY_FLAG_ALI_PAY) {
                    // SER1 wins when it is present; otherwise payInfo is non-null here, because
                    // the case where both are null was handled above.
                    String aliPayment = paymentInfo != null? paymentInfo.getAlipay() : payInfo.getPayment_info();
                    if(TextUtils.isEmpty(aliPayment)) {
                        LogUtils.d("------------------aliPayment is null");
                        ToastUtil.showToastSafe("支付出错");
                        setResult(PAY_RESULT_FAILED);
                        finish();
                    } else {
                        LogUtils.d("------------------aliPayment:" + aliPayment);
                        alipay(aliPayment);
                    }
                } else if(pay_flag == PAY_FLAG_WECHAT_PAY) {
                    Wxpay wxPay = paymentInfo != null? paymentInfo.getWxpay() : payInfo.getWxpay();
                    if(wxPay == null) {
                        ToastUtil.showToastSafe("支付出错");
                        setResult(PAY_RESULT_FAILED);
                        finish();
                    } else {
                        wechatPay(wxPay);
                    }
                } else {
                    ToastUtil.showToastSafe("访问非法");
                    setResult(PAY_RESULT_FAILED);
                    finish();
                }
            }
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result map goes
     * through mHandler so that the toast, setResult and finish run on the main thread.
     */
    private void alipay(final String paymentInfo) {
        new Thread(new Runnable() {
            public void run() {
                PayTask alipay = new PayTask(WXYPayActivity.this);
                Map<String, String> result = alipay.payV2(paymentInfo, true);
                LogUtils.d("---------------alipay result:" + result);
                Message msg = new Message();
                msg.what = PAY_FLAG_ALI_PAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Built in a field initializer with the no-argument constructor, so it binds to the looper of
     * the thread that creates the activity, which is the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case PAY_FLAG_ALI_PAY: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    String resultStatus = payResult.get("resultStatus");
                    String memo = payResult.get("memo");
                    LogUtils.d("--------------------------alipay statusCode:" + resultStatus);
                    LogUtils.d("--------------------------alipay memo:" + memo);
                    // A missing or non-numeric status makes Integer.valueOf throw and leaves
                    // rsCode at 0, which falls to the last branch. For example, "9000" gives OK,
                    // "8000" gives FAILED, and "4000" or 0 gives CANCLE.
                    int rsCode = 0;
                    try {
                        rsCode = Integer.valueOf(resultStatus);
                    } catch (Exception e) {
                    }
                    if(rsCode == 9000) { //支付成功
                        ToastUtil.showToastSafe("支付成功");
                        setResult(PAY_RESULT_OK);
                        finish();
                    } else if(rsCode == 8000) { //支付结果确认中
                        ToastUtil.showToastSafe("支付结果确认中");
                        LogUtils.d("-----------------------wxypay failed1" );
                        setResult(PAY_RESULT_FAILED);
                        finish();
                    } else {
                        ToastUtil.showToastSafe("支付失败");
                        LogUtils.d("-----------------------wxypay failed2" );
                        setResult(PAY_RESULT_CANCLE);
                        finish();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Checks in order that WeChat is installed, that it supports the API and that the request
     * fields are filled in. Only then does it register the result receiver, before sending, so a
     * broadcast sent after sendReq is caught.
     */
    private void wechatPay(Wxpay wxpay) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        // These three early exits finish without setResult, so the caller receives the platform
        // default code, RESULT_CANCELED.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToastSafe("您没有安装微信，请安装后再试哦~");
            isWxpay = false;
            finish();
        } else if (!api.isWXAppSupportAPI()) {
            ToastUtil.showToastSafe("您的微信版本不支持支付，请升级后再试哦~");
            isWxpay = false;
            finish();
        } else if(!WXValidate(wxpay)) {
            ToastUtil.showToastSafe("支付失败");
            finish();
        } else {
            IntentFilter filter = new IntentFilter(TAG);
            // Only senders that hold the MIPUSH_RECEIVE permission can deliver to this receiver.
            registerReceiver(wxPayReceiver, filter, Manifest.permission.MIPUSH_RECEIVE, null);
            LogUtils.d("-----------注册微信通知");
            isWxpay = true;
            PayReq req = new PayReq();
            req.appId = wxpay.getAppid();
            req.partnerId = wxpay.getPartnerid();
            req.prepayId = wxpay.getPrepayid();
            req.nonceStr = wxpay.getNoncestr();
            req.timeStamp = wxpay.getTimestamp();
            // Uses the fixed package value when the payment data leaves it empty.
            req.packageValue = StringUtils.isEmpty(wxpay.getPackage_str())? "Sign=WXPay" : wxpay.getPackage_str();
            req.sign = wxpay.getSign();
            LogUtils.d("-----------------开始调起微信支付");
            LogUtils.d("req.appId = " + req.appId + ",req.partnerId = " + req.partnerId + ",req.prepayId = " + req.prepayId +
                    ",req.nonceStr = " + req.nonceStr + ",req.timeStamp = " + req.timeStamp + ",req.packageValue = " +
                    req.packageValue + ",req.sign = " + req.sign);
            // If sendReq returns true, the screen stays open until the broadcast arrives or
            // onResume sees the user come back.
            boolean resqFlag = api.sendReq(req);
            if(!resqFlag) {
                ToastUtil.showToastSafe("支付出错");
                setResult(PAY_RESULT_FAILED);
                finish();
            }
        }
    }

    /**
     * Returns true only when wxpay is non-null and appid, noncestr, partnerid, timestamp and sign
     * are all non-empty; only the first missing field is logged. The package value is not checked
     * here, because wechatPay supplies a default for it.
     */
    private boolean WXValidate(Wxpay wxpay) {
        boolean ff = false;
        if(wxpay == null) {
            LogUtils.d("wxpay == null err");
        } else if(TextUtils.isEmpty(wxpay.getAppid())) {
            LogUtils.d("getAppid err");
        } else if(TextUtils.isEmpty(wxpay.getNoncestr())) {
            LogUtils.d("getNoncestr err");
        } else if(TextUtils.isEmpty(wxpay.getPartnerid())) {
            LogUtils.d("getPartnerid err");
        } else if(TextUtils.isEmpty(wxpay.getTimestamp())) {
            LogUtils.d("getTimestamp err");
        } else if(TextUtils.isEmpty(wxpay.getSign())) {
            LogUtils.d("getSign err");
        } else {
            ff = true;
        }
        return ff;
    }

    /**
     * Maps the payResult extra: 0 gives OK, -1 gives FAILED, and -2 cancels through onBackPressed.
     * A missing extra reads as -1 and counts as a failure; any other value is ignored and leaves
     * the screen open.
     */
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra("payResult", -1);
            LogUtils.d("-------------------------wxPay result:" + result);
            switch (result) {
                case 0:
                    ToastUtil.showToastSafe("支付成功");
                    WXYPayActivity.this.setResult(PAY_RESULT_OK);
                    finish();
                    break;
                case -2:
                    ToastUtil.showToastSafe("取消支付");
                    onBackPressed();
                    break;
                case -1:
                    ToastUtil.showToastSafe("支付失败");
                    WXYPayActivity.this.setResult(PAY_RESULT_FAILED);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Back reports PAY_RESULT_CANCLE; the WeChat cancel broadcast and the onResume return check
     * also end the screen here.
     */
    @Override
    public void onBackPressed() {
        setResult(PAY_RESULT_CANCLE);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after a WeChat payment with no broadcast handled counts as a cancel. The 100
        // ms delay lets a broadcast that arrives at about the same time finish the screen first,
        // which isFinishing then detects.
        if(this.isJumpToPay && this.isWxpay) {
            UIUtils.postDelayed(new Runnable() {
                public void run() {
                    if(!isFinishing()){
                        onBackPressed();
                    }
                }
            }, 100);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records that the screen has left the foreground at least once, which onResume needs in
        // order to tell a return from the first start.
        this.isJumpToPay = true;
        try {
            mHandler.removeCallbacks(mCheckIsPay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

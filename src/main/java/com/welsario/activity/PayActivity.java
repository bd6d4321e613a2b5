/*
 * Pays for an order with Alipay or WeChat Pay, using an order object taken from application shared
 * data. The user picks a method (Alipay at first), then the confirm button posts the token, pay
 * type and order id to the server. The reply's payment data drives one of two paths. On the Alipay
 * path, a PayTask runs on a worker thread and its result comes back through mHandler. On the
 * WeChat path, a PayReq is sent and the result arrives as a broadcast to wxPayReceiver. isWxpay
 * records whether that receiver is registered, so alipay and onDestroy unregister it only when
 * needed. On success, either path sets RESULT_OK and finishes.
 */
package com.welsario.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.OrderPayInfoProxy;
import com.welsario.httpentity.Wxpay;
import com.welsario.model.AllOrderDataProxy;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 支付订单
 */

public class PayActivity extends BaseActivity {
    public static final String KEY_ORDER_NUMBER = "order_number";
    /**
     * Intent extra read in initAfterUI; a missing extra gives order id 0, which is then sent to
     * the server as is.
     */
    public static final String KEY_ORDER_ID = "order_id";

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_info)
    private TextView mTvInfo;
    @ViewInject(R.id.tv_price)
    private TextView mTvPrice;
    @ViewInject(R.id.tv_real_cost_detail)
    private TextView mTvRealCostDetail;
    @ViewInject(R.id.lin_alipay)
    private LinearLayout mLinAlipay;
    @ViewInject(R.id.lin_wechatpay)
    private LinearLayout mLinWechat;
    @ViewInject(R.id.iv_wechat_check)
    private ImageView mIvWechatCheck;
    @ViewInject(R.id.iv_alipay_check)
    private ImageView mIvAlipayCheck;
    @ViewInject(R.id.btn_ensure_pay)
    private Button mBtnEnsurePay;
    @ViewInject(R.id.tv_total_price)
    private TextView mTvTotalPrice;

    /**
     * Set true right after registerReceiver in wechatPay and cleared in alipay; unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered, and this flag
     * prevents that call.
     */
    private boolean isWxpay = false;

    private AllOrderDataProxy.OrderEntity mOrder;

    /**
     * These codes are sent as pay_type and compared again in pay's callback to pick the SDK.
     */
    private final int TYPE_ALIPAY = 1;
    private final int TYPE_WECHAT_PAY = 2;
    /**
     * Starts as Alipay; onClick changes it only when a payment row is tapped.
     */
    private int payType = TYPE_ALIPAY;

    private int orderId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay);
        x.view().inject(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        UIUtils.setTextSize(title, 40, 1);
        title.setText(R.string.str_order_payment);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mBtnEnsurePay.setOnClickListener(this);
        mLinAlipay.setOnClickListener(this);
        mLinWechat.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        orderId = getIntent().getIntExtra(KEY_ORDER_ID, 0);
        // The order comes from the application's shared data for this class, not from the Intent;
        // if it is null, the info and price views keep their layout text.
        mOrder = (AllOrderDataProxy.OrderEntity) BaseApplication.getApplication().digShareData(PayActivity.class);
        if (mOrder != null) {
            mTvInfo.setText("[" + mOrder.getService_title() + "]");
            // One string, the currency label resource followed by the total price, fills both
            // price views; a total of 99 shows the label then 99.
            String price = AppUtils.getStringFromResID(R.string.str_cell_money) + mOrder.getTotal_price();
            mTvPrice.setText(price);
            mTvTotalPrice.setText(price);
            // Concatenating with an empty string always yields a String, so a numeric value never
            // reaches the setText overload that expects a resource id.
            mTvRealCostDetail.setText(mOrder.getReal_pay_value() + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_alipay:
                // Each method row sets payType and swaps the two check icons, so exactly one of
                // them is shown as checked.
                payType = TYPE_ALIPAY;
                mIvAlipayCheck.setImageResource(R.drawable.btn_check);
                mIvWechatCheck.setImageResource(R.drawable.btn_empty_gray);
                break;

            case R.id.lin_wechatpay:
                payType = TYPE_WECHAT_PAY;
                mIvWechatCheck.setImageResource(R.drawable.btn_check);
                mIvAlipayCheck.setImageResource(R.drawable.btn_empty_gray);
                break;
            case R.id.btn_ensure_pay:
                // payType is passed by value, so tapping a method row while the request is pending
                // does not change the type already sent.
                pay(payType);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }

    }

    /***
     * 发送支付方式,服务端生成订单支付字符串
     *
     * @param type 支付方式
     */
    private void pay(final int type) {
        //创建请求字符串
        String requestStr = "{\"lang\": 0," +
                "\"token\": \"" + UserInfoEntity.getInstance().getToken() + "\"," +
                "\"pay_type\":" + type + "," +
                "\"order_id\":" + orderId + "}";

        // The JSON body is built by concatenation; with pay_type 2 and order id 15 it ends in
        // "pay_type":2,"order_id":15}. The final type parameter lets the callback route the reply
        // to the method that was actually requested.
        HttpUtils.post(Constant.API_GetOrderPayInfo, requestStr, false, new HttpUtils.HttpCallback<OrderPayInfoProxy>() {
            @Override
            public void onError() {
                super.onError();
                // A failed request shows the same failure toast as a reply with a non-zero code.
                ToastUtil.showToastSafe(R.string.str_payment_failure);
            }

            @Override
            public void onOk(OrderPayInfoProxy arg0) {
                // Any non-zero code is treated as failure; only code 0 goes on to read the payment
                // data.
                if (arg0.getCode() != 0) {
                    ToastUtil.showToastSafe(R.string.str_payment_failure);
                    return;
                } else {
                    OrderPayInfoProxy.PaymentInfo data = arg0.getData();
                    String paymentInfo = data.getPayment_info();
                    LogUtils.d("paymentInfo = " + paymentInfo);
                    // Alipay consumes the payment_info string, while WeChat uses the structured
                    // wxpay object from the same reply.
                    if (type == TYPE_ALIPAY) {
                        alipay(paymentInfo, type);
                    } else if (type == TYPE_WECHAT_PAY) {
                        wechatPay(data.getWxpay());
                    }
                }

            }
        });

    }

    private void alipay(final String paymentInfo, int type) {
        // Choosing Alipay after a WeChat attempt unregisters the receiver first, so a late WeChat
        // broadcast can no longer finish this page.
        if (isWxpay) {
            unregisterReceiver(wxPayReceiver);
        }
        isWxpay = false;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                // payV2 blocks until the Alipay flow ends, which is why it runs on this separate
                // thread; the true argument asks the SDK to show its loading indicator.
                Map<String, String> result = alipay.payV2(paymentInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // The result map goes to mHandler with what set to 1, so the UI reaction happens
                // on the main thread.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void wechatPay(Wxpay wxpay) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        // Without WeChat installed, the method stops here with a toast; no receiver is registered,
        // so isWxpay keeps its old value.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToastSafe("您没有安装微信，请安装后再试哦~");
            return;
        }

        if (!api.isWXAppSupportAPI()) {
            ToastUtil.showToastSafe("您的微信版本不支持支付，请升级后再试哦~");
        }

        //校验支付参数
        if (!WXValidate(wxpay)) {
            ToastUtil.showToastSafe("支付失败");
            return;
        }

        //注册广播接收者
        IntentFilter intentFilter = new IntentFilter("com.welsario.wxy.WXYPayActivity");
        // The receiver is registered before sendReq, so the result broadcast cannot arrive before
        // it is listening; its action must match the action used by whoever sends it.
        registerReceiver(wxPayReceiver, intentFilter);

        // Set only after registration succeeded, so the later unregister calls always match a real
        // registration.
        isWxpay = true;
        PayReq req = new PayReq();
        req.appId = wxpay.getAppid();
        req.partnerId = wxpay.getPartnerid();
        req.prepayId = wxpay.getPrepayid();
        req.nonceStr = wxpay.getNoncestr();
        req.timeStamp = wxpay.getTimestamp();
        // An empty package_str from the server falls back to the literal Sign=WXPay.
        req.packageValue = StringUtils.isEmpty(wxpay.getPackage_str()) ? "Sign=WXPay" : wxpay.getPackage_str();
        req.sign = wxpay.getSign();
        LogUtils.d("-----------------开始调起微信支付");
        LogUtils.d("req.appId = " + req.appId + ",req.partnerId = " + req.partnerId + ",req.prepayId = " + req.prepayId + ",req.nonceStr = " + req.nonceStr + ",req.timeStamp = " + req.timeStamp +
                ",req.packageValue = " + req.packageValue + ",req.sign = " + req.sign);
        api.sendReq(req);
    }

    /**
     * Returns false for a null object or for any empty appid, noncestr, partnerid, timestamp or
     * sign; prepayid and package_str are not checked here.
     */
    public boolean WXValidate(Wxpay wxpay) {
        if (wxpay == null || TextUtils.isEmpty(wxpay.getAppid()) || TextUtils.isEmpty(wxpay.getNoncestr()) ||
                TextUtils.isEmpty(wxpay.getPartnerid()) || TextUtils.isEmpty(wxpay.getTimestamp()) || TextUtils.isEmpty(wxpay.getSign())) {
            return false;
        }
        return true;
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views and finish the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What value 1 is the only one posted, by the Alipay worker thread; any other
                // value is ignored.
                case 1: {
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String memo = map.get("memo");
                    LogUtils.d("-----------------alipay memo:" + memo);
                    String resultStatus = map.get("resultStatus");
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only resultStatus 9000 counts as paid; the caller receives RESULT_OK
                        // through setResult before the page finishes.
                        ToastUtil.showToastSafe("支付成功");
                        PayActivity.this.setResult(Activity.RESULT_OK);
                        PayActivity.this.finish();

                    } else {
                        // 8000 means the outcome is still being confirmed and gets its own toast;
                        // every other value, including a missing resultStatus read as null, shows
                        // the failure toast.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showToastSafe("支付结果确认中");
                        } else {
                            ToastUtil.showToastSafe("支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing payResult extra defaults to -1 and so shows the failure toast; the cases
            // below map 0 to success and -2 to cancellation.
            int result = intent.getIntExtra("payResult", -1);
            switch (result) {
                case 0:
                    ToastUtil.showToastSafe("支付成功");
                    // Sets RESULT_OK on mContext before finishing, mirroring the Alipay success
                    // path in mHandler.
                    mContext.setResult(Activity.RESULT_OK);
                    PayActivity.this.finish();
                    break;
                case -1:
                    ToastUtil.showToastSafe("支付失败");
                    break;
                case -2:
                    ToastUtil.showToastSafe("取消支付");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when the WeChat path left the receiver registered and no later Alipay
        // attempt has already removed it.
        if (isWxpay) {
            unregisterReceiver(wxPayReceiver);
        }
    }
}

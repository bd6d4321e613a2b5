/*
 * Collects a typed reason for an abnormal-order request, sends it to the server, and closes with
 * RESULT_OK when the server accepts it. initAfterUI reads three things: the order from the
 * application's shared data, and the user type and request type from the intent extras. It then
 * labels the screen for that request type. The submit button checks the reason, and submit picks
 * the endpoint. The order, user type and request type are set once in initAfterUI and read later
 * by submit, so submit relies on initAfterUI having found an order.
 */
package com.welsario.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.AllOrderDataProxy;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import org.json.JSONObject;

/**
 * 订单异常处理：填写原因后取消订单(21, 客户)、拒绝预约(22, 导师)、申请退款(23, 导师)或订单申诉(24, 客户)。
 * 订单由调用方以本类为键放入 BaseApplication 的共享数据，处理类型在 user_request_type 中。
 * 提交成功后以 RESULT_OK 关闭。
 */
public class AbnormalOrderActivity extends BaseActivity {
    /**
     * 订单异常处理：PUT + "/{order_id}/abnormal"，body {user_type, user_request_type, reason}
     */
    private static final String API_ABNORMAL_ORDER_V2 = Constant.WEB_SERVER + "/v2/orders";

    /**
     * Intent extra keys read in initAfterUI. The user type string is sent unchanged in the request
     * body, with null sent as an empty string.
     */
    public static final String KEY_USER_TYPE = "user_type";
    public static final String KEY_USER_REQUEST_TYPE = "user_request_type";

    /**
     * Request type codes sent to the server as user_request_type, except 22, which goes to the
     * master confirm call. Any other value, including the default 0 when the extra is missing,
     * leaves the title and hint text untouched.
     */
    public static final int REQUEST_TYPE_CANCEL = 21;
    public static final int REQUEST_TYPE_REFUSE = 22;
    public static final int REQUEST_TYPE_REFUND = 23;
    public static final int REQUEST_TYPE_APPEAL = 24;

    private TextView mTvTitle;
    private View mIvBack;
    private TextView mTvServiceTitle;
    private TextView mTvOrderNumber;
    private TextView mTvReasonTip;
    private EditText mEtReason;
    private Button mBtnSubmit;

    private AllOrderDataProxy.OrderEntity mOrder;
    private String mUserType;
    private int mRequestType;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_abnormal_order);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = findViewById(R.id.iv_back);
        mTvServiceTitle = (TextView) findViewById(R.id.tv_service_title);
        mTvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        mTvReasonTip = (TextView) findViewById(R.id.tv_reason_tip);
        mEtReason = (EditText) findViewById(R.id.et_reason);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // The caller must put the order into shared data under this class before launching.
        // Without it the screen toasts and finishes before any label is set.
        mOrder = (AllOrderDataProxy.OrderEntity) BaseApplication.getApplication().digShareData(AbnormalOrderActivity.class);
        mUserType = getIntent().getStringExtra(KEY_USER_TYPE);
        mRequestType = getIntent().getIntExtra(KEY_USER_REQUEST_TYPE, 0);
        if (mOrder == null) {
            ToastUtil.showToastSafe("没有订单信息");
            finish();
            return;
        }
        switch (mRequestType) {
            case REQUEST_TYPE_CANCEL:
                mTvTitle.setText("取消订单");
                mTvReasonTip.setText("请填写取消订单的原因");
                break;
            case REQUEST_TYPE_REFUSE:
                mTvTitle.setText("拒绝预约");
                mTvReasonTip.setText("请填写拒绝预约的原因");
                break;
            case REQUEST_TYPE_REFUND:
                mTvTitle.setText("申请退款");
                mTvReasonTip.setText("请填写退款的原因");
                break;
            case REQUEST_TYPE_APPEAL:
                mTvTitle.setText("订单申诉");
                mTvReasonTip.setText("请填写申诉的原因");
                break;
            default:
                break;
        }
        mTvServiceTitle.setText(mOrder.getService_title());
        mTvOrderNumber.setText("订单号：" + (mOrder.getOrder_number() == null ? "" : mOrder.getOrder_number()));
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                // The reason is trimmed first, so one made only of spaces counts as empty and is
                // rejected before any request is sent.
                String reason = mEtReason.getText().toString().trim();
                if (StringUtils.isEmpty(reason)) {
                    ToastUtil.showToastSafe("请填写原因");
                    return;
                }
                submit(reason);
                break;
            default:
                break;
        }
    }

    /**
     * A refusal goes through the master confirm-order call with action -1. Every other type sends
     * a PUT with a JSON body to the order's abnormal path. Both use one callback, which finishes
     * with RESULT_OK on success. On failure it toasts the server message only when one is present.
     */
    private void submit(String reason) {
        HttpUtils.HttpCallback<BaseRespProxy> callback = new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                ToastUtil.showToastSafe("提交成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                if (result != null && !StringUtils.isEmpty(result.getMessage())) {
                    ToastUtil.showToastSafe(result.getMessage());
                }
            }
        };
        if (mRequestType == REQUEST_TYPE_REFUSE) {
            // 导师拒绝预约：接单接口的 action -1
            HttpClient.httpMsterConfirmOrderV2(mOrder.getOrder_id(), -1, reason, callback);
        } else {
            // If building the JSON throws, the body stays an empty string and the PUT is still
            // sent.
            String json = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("user_type", mUserType == null ? "" : mUserType);
                obj.put("user_request_type", mRequestType);
                obj.put("reason", reason);
                json = obj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: order id 57 gives the path /v2/orders/57/abnormal under the server root.
            HttpUtils.put(API_ABNORMAL_ORDER_V2 + "/" + mOrder.getOrder_id() + "/abnormal", "2.0", json, callback);
        }
    }
}

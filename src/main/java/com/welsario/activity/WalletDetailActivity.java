/*
 * Shows the wallet balance. initView sizes the top bar, wallet picture and buttons, initAfterUI
 * posts the token to the balance API and writes the available amount into the assets text, and two
 * buttons open the payment-detail and withdrawal screens.
 */
package com.welsario.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BalanceProxy;
import com.welsario.httpentity.PaymentDetailProxy2;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WalletDetailActivity extends BaseActivity {

    /**
     * Views bound by xUtils injection; they stay null until x.view().inject runs in initView.
     */
    @ViewInject(R.id.iv_back)                private ImageView  mIvBack;
    @ViewInject(R.id.rl_top_bar)             private RelativeLayout mRlTopBar;
    @ViewInject(R.id.tv_title)               private TextView mTvTitle;
    @ViewInject(R.id.iv_wallet)              private ImageView mIvWallet;
    @ViewInject(R.id.tv_total_assets)        private TextView mTvTotalAssets;
    @ViewInject(R.id.tv_cell)                private TextView mTvCell;
    @ViewInject(R.id.tv_assets_detail)       private TextView mTvAssetsDetail;
    @ViewInject(R.id.btn_payment_detail)     private Button   mBtnPaymentDetail;
    @ViewInject(R.id.btn_withdrawal)         private Button   mBtnWithDrawal;
    @ViewInject(R.id.tv_my_coupon)           private TextView mTvMyCoupon;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wallet_detail);
        // Injection must follow setContentView, because every adjustment below reads the injected
        // views.
        x.view().inject(this);
        // 适配
        UIUtils.setViewLayouParams(mRlTopBar, -1, 128, 1);
        UIUtils.setTextSize(mTvTitle, 40, 1);
        mTvTitle.setText(R.string.str_wallet_balance);

        UIUtils.setViewLayouParams(mIvBack, 96, 1333, 1);
        UIUtils.setViewPadding(mIvBack, 30, 0, 30, 0, 1);
        // The shared top bar's right icon is hidden on this screen.
        findViewById(R.id.iv_right).setVisibility(View.GONE);

        UIUtils.setViewLayouParams(mIvWallet, 658, 349, 0, 143, 0, 0, 1);
        UIUtils.setTextViewMargin(mTvTotalAssets, 32, 0, 40, 0, 0, 1);
        UIUtils.setTextSize(mTvCell, 45, 1);
        UIUtils.setTextViewMargin(mTvAssetsDetail, 81, 0, 15, 0, 0, 1);
        UIUtils.setTextViewLayouParams(mBtnPaymentDetail,490, 74, 30, 0, 55, 0, 0, 1);
        UIUtils.setTextViewLayouParams(mBtnWithDrawal, 490, 74, 30, 0, 40, 0, 0, 1);
        UIUtils.setTextViewMargin(mTvMyCoupon, 25, 0, 40, 0, 0, 1);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mBtnPaymentDetail.setOnClickListener(this);
        mBtnWithDrawal.setOnClickListener(this);
        mTvMyCoupon.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        //  获取余额
        String requestStr = "{\"lang\": 0," + "\"token\":\"" + UserInfoEntity.getInstance().getToken() + "\"" + "}";
        // The request body carries only the language and the session token, built by string
        // concatenation.
        HttpUtils.post(Constant.API_GetBalance, requestStr, true, new HttpUtils.HttpCallback<BalanceProxy>() {

            @Override
            public void onOk(BalanceProxy result) {

                // Only code 0 updates the view; other codes leave the amount text as laid out. The
                // amount arrives as a string, so a null or non-numeric value makes parseDouble
                // throw.
                if(result.getCode() == 0){
                    PaymentDetailProxy2.PaymentDetailEntity2 data = result.getData();
                    double amount = Double.parseDouble(data.getAvailable_amount());

                    LogUtils.d("before amountStr = " + amount);

                    // The pattern groups by thousands and keeps no fraction digits, rounding
                    // half-even: 1234567.89 is shown as 1,234,568 and 999.5 as 1,000.
                    DecimalFormat df = new DecimalFormat(",###,###");
                    String amountStr = df.format(amount);
                    LogUtils.d("after amountStr = " + amountStr);

                    mTvAssetsDetail.setText(amountStr);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the payment-detail and withdrawal buttons each open their own
        // activity.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_payment_detail: // 支付明细
                JumpActivity(PaymentDetailActivity.class);
                break;
            case R.id.btn_withdrawal:   // 提现
                JumpActivity(WithdrawalActivity.class);
                break;

            default:
                break;
        }
    }

}

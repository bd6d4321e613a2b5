/*
 * Shows a static order-income detail screen. initView inflates the layout, injects the annotated
 * views through xUtils, sizes the top bar, title and back button, and hides the right-hand top-bar
 * icon. None of the injected TextViews is given text in this class, so they keep whatever the
 * layout supplies. Clicks on the back arrow and the tax icon both go to the shared onClick, which
 * returns to the previous page or shows a toast.
 */
package com.welsario.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单收入明细页面
 */
public class OrderIncomeDetailActivity extends BaseActivity {

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    //订单明细topView
    @ViewInject(R.id.tv_order_title)
    private TextView tvOrderTitle;
    @ViewInject(R.id.tv_order_data)
    private TextView tvOrderData;
    @ViewInject(R.id.tv_order_coupon)
    private TextView tvOrderCoupon;//优惠券

    @ViewInject(R.id.tv_order_service_money)
    private TextView tvOrderMoney;//服务费
    @ViewInject(R.id.tv_order_pay_money)
    private TextView tvOrderPayMoney;//订单金额
    @ViewInject(R.id.tv_order_time)
    private TextView tvOrderTime;//订单时间
    @ViewInject(R.id.tv_order_number)
    private TextView tvOrderNumber;//订单编号
    @ViewInject(R.id.tv_order_income_money)
    private TextView tvOrderIncome;//收入

    //订单底部
    @ViewInject(R.id.iv_will_pay_fzxes_money)
    private ImageView ivWillPayTzxes;
    @ViewInject(R.id.tv_pay_taxes_money)
    private TextView tvPayTzxesMoney;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_income_details);
        // Injection must follow setContentView, because the annotated ids are looked up in the
        // inflated layout; before this call every @ViewInject field is null.
        x.view().inject(this);
        // -1 is the value of LayoutParams.MATCH_PARENT, which PaymentDetailActivity passes by name
        // in the same position for its top bar.
        UIUtils.setViewLayouParams(mRlTopBar, -1, 128, 1);
        UIUtils.setTextSize(mTvTitle, 40, 1);
        mTvTitle.setText(R.string.str_order_income_details_title);
        UIUtils.setViewLayouParams(mIvBack, 96, 1333, 1);
        UIUtils.setViewPadding(mIvBack, 30, 0, 30, 0, 1);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        mIvBack.setOnClickListener(this);
        // Registering the tax icon here is what makes its case in onClick reachable.
        ivWillPayTzxes.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_will_pay_fzxes_money:
                // Tapping the tax icon only shows a toast with a short explanation; no other page
                // is opened.
                ToastUtil.showToastSafe("收税说明");
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}

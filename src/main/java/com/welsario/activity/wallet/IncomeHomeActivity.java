/*
 * Wallet home screen showing the available balance and the amount still incoming, with entry
 * points to withdrawal, recharge, record details, pending money, account management and a help
 * page. On every resume it checks for a login token: without one it asks the user to log in and
 * opens the fast-login screen, otherwise it fires two independent requests. httpGetWalletV2 fills
 * the incoming amount, while httpGetCurrentIncome fills the balance text and stores the number in
 * w_amount. The withdraw click passes w_amount on in its bundle, so what that screen receives
 * depends on the last balance reply.
 */
package com.welsario.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welsario.activity.operativeModules.FastLoginActivity;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BalanceProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.PaymentDetailProxy2;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IncomeHomeActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_right)
    private TextView mTvHistory;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;

    @ViewInject(R.id.tr_withdraw_detail)
    private TableRow trWithdrawDetail;
    @ViewInject(R.id.tr_will_get_money)
    private TableRow trWillGetMoney;
    @ViewInject(R.id.tr_account_manager)
    private TableRow trAccountManager;

    @ViewInject(R.id.iv_recive_money_arrow)
    private ImageView ivReciveArrow;
    @ViewInject(R.id.iv_account_manager_arrow)
    private ImageView ivAccountManagerArrow;
    @ViewInject(R.id.iv_withdraw_detail_arrow)
    private ImageView toWithdrawAbleArrow;
    @ViewInject(R.id.tv_will_get_money)
    private TextView tvWillGetMoney;
    @ViewInject(R.id.tv_wallet_money)
    private TextView tvWalletMoney;

    @ViewInject(R.id.rl_to_recharege)
    private RelativeLayout rl_to_recharege;
    @ViewInject(R.id.rl_to_withdraw)
    private RelativeLayout rl_to_withdraw;

    /** 常见问题 */
    @ViewInject(R.id.withdraw_infomation)
    private TextView tvWithdrawInfomation;

    /**
     * Available balance as a number, set by the balance requests and sent as "all_money" to the
     * withdrawal screen; it is 0 until a reply sets it.
     */
    private float w_amount;
    /**
     * Builds the intent that opens this screen from the given activity.
     */
    public static Intent getIntent(Activity act) {
        return new Intent(act, IncomeHomeActivity.class);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_income_home);
        x.view().inject(this);

        mTvTitle.setText(R.string.str_my_income);
        mTvHistory.setText("常见问题");
        // The right-hand label is kept hidden, yet it is still wired in onClick to open the same
        // help page as tvWithdrawInfomation.
        mTvHistory.setVisibility(View.GONE);

        mTvHistory.setTextColor(getResources().getColor(R.color.col_text_gray2));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume rather than once, so returning from another screen refreshes both
        // amounts and a missing login is caught.
        String token = UserInfoEntity.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            ToastUtil.showToastSafe("请先登录");
            AppUtils.collectLogin();
            JumpActivity(FastLoginActivity.class, true);
        } else {
            httpGetWalletV2();
            httpGetCurrentIncome();
        }
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvHistory.setOnClickListener(this);
        rl_to_withdraw.setOnClickListener(this);
        trWithdrawDetail.setOnClickListener(this);
        trWillGetMoney.setOnClickListener(this);
        trAccountManager.setOnClickListener(this);
        tvWithdrawInfomation.setOnClickListener(this);
        rl_to_recharege.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_to_withdraw:
                Bundle bundle =new Bundle();
                // Passes the last stored balance; if the balance reply has not arrived yet, this
                // is the earlier value, 0 on first open.
                bundle.putFloat("all_money", w_amount);
                LogUtils.d("--------------------w_amount:"+w_amount);
                JumpActivity(WithdrawalActivity.class,bundle,false);
                break;
            case R.id.rl_to_recharege:
                startActivity(IncomeToBalanceActivity.getIntent(this));
                break;
            case R.id.tr_withdraw_detail:
                JumpActivity(IncomeDetailsActivity.class,false);
                break;
            case R.id.tr_will_get_money:
                JumpActivity(WillReciveMoneyActivity.class,false);
                break;
            case R.id.tr_account_manager:
                JumpActivity(AccountManagerActivity.class,false);
                break;
            case R.id.withdraw_infomation:
                UrlTools.processAction(Constant.URL_WALLET_INFORMATION);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                UrlTools.processAction(Constant.URL_WALLET_INFORMATION);
                break;
        }
    }


    //获取钱包信息
    public void httpgetWalletInfo(String token){
        // Reads the available and incoming amounts when the reply code is 0. Empty strings count
        // as 0, negative values are raised to 0, and both are shown with two decimals, the
        // incoming one through the str_format_money template. Example: "-5" shows 0.00, "12.3"
        // shows 12.30.
        HttpClient.httpGetBalance(token, new HttpUtils.HttpCallback<BalanceProxy>() {
            @Override
            public void onOk(BalanceProxy result) {
                if (result.getCode() == 0) {
                    PaymentDetailProxy2.PaymentDetailEntity2 data = result.getData();

                    String amountStr = data.getAvailable_amount();

                    if (TextUtils.isEmpty(amountStr)){
                        w_amount = 0;
                    }else {
                        w_amount = Float.valueOf(amountStr);
                        w_amount = (w_amount<=0?0:w_amount);
                    }

                    LogUtils.d("before amountStr = "+ amountStr);
                    amountStr = data.getIncoming_amount();
                    float will_income;
                    if (TextUtils.isEmpty(amountStr)){
                        will_income = 0;
                    }else {
                        will_income = Float.valueOf(amountStr);
                        will_income = (will_income <=0?0:will_income);
                    }
                    LogUtils.d("after amountStr = "+ amountStr);

                    if (w_amount>=0){
                        String money_text = String.format("%.2f",w_amount);
                        tvWalletMoney.setText(money_text);
                    }

                    if (will_income>=0){
                        String str_format_money = getString(R.string.str_format_money);
                        String money_text = String.format("%.2f",will_income);
                        tvWillGetMoney.setText(String.format(str_format_money,money_text));
                    }
                }
            }

            // Only a transport error resets both amounts through showFailedView; a non-zero code
            // leaves the screen as it was.
            @Override
            public void onError() {
                super.onError();
                showFailedView();
            }
        });
    }

    //获取钱包信息
    public void httpGetWalletV2() {
        // Parses the raw response text itself and reads data.incoming_amount; a parse failure, a
        // failed reply or an error all fall back to showIncomingFailedView.
        HttpClient.httpGetWalletV2(new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    JSONObject reslut = new JSONObject(result.getRespondStr());
                    // getString throws when "incoming_amount" is missing. The catch then shows
                    // 0.00 with an error message.
                    String incoming_amount = reslut.getJSONObject("data").getString("incoming_amount");
                    if (!TextUtils.isEmpty(incoming_amount)) {
                        // This path adds a "￥" prefix, whereas showIncomingFailedView writes
                        // "0.00" without one.
                        tvWillGetMoney.setText("￥" + incoming_amount);
                    } else {
                        tvWillGetMoney.setText("￥0.00");
                    }

                } catch (Exception e) {
                    showIncomingFailedView();
                }
            }
            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                showIncomingFailedView();
            }

            @Override
            public void onError() {
                super.onError();
                showIncomingFailedView();
            }
        });
    }

    /**
     * Resets only the incoming amount and shows a network message; the balance text and w_amount
     * are left alone.
     */
    private void showIncomingFailedView(){
        tvWillGetMoney.setText("0.00");
        ToastUtil.showToastSafe("查询钱包信息失败请检查网络或重试");
    }

    //查询钱包信息失败，显示为0.00
    public void showFailedView(){
        // Resets both amounts, unlike showIncomingFailedView, but leaves w_amount unchanged.
        tvWalletMoney.setText("0.00");
        tvWillGetMoney.setText("0.00");
        ToastUtil.showToastSafe("查询钱包信息失败请检查网络或重试");
    }

    //获取当前的收入
    private void httpGetCurrentIncome() {
        // Reads data.amount from the raw reply, shows it as written, and stores a numeric copy in
        // w_amount.
        HttpClient.httpGetCurrentIncome(new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    JSONObject reslut = new JSONObject(result.getRespondStr());
                    String amount = reslut.getJSONObject("data").getString("amount");
                    if (!TextUtils.isEmpty(amount)) {
                        tvWalletMoney.setText(amount);
                        // Thousands separators are removed before parsing, so "1,234.50" is shown
                        // as written and stored as 1234.5. If parsing throws here, the text
                        // already set stays while the catch sets w_amount to 0.
                        amount = amount.replaceAll(",","");
                        w_amount = Float.valueOf(amount);
                    } else {
                        tvWalletMoney.setText("0.00");
                        w_amount = 0;
                    }

                } catch (Exception e) {
                    ToastUtil.showToastSafe("查询收入出错");
                    w_amount = 0;
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                // Prefers the server message, else a fixed text; w_amount and the balance text are
                // not changed on this path.
                if (!TextUtils.isEmpty(result.getMessage())){
                    ToastUtil.showToastSafe(result.getMessage());
                }else {
                    ToastUtil.showToastSafe("查询收入失败");
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("查询收入出错,请检查网络或重试");
            }
        });
    }
}

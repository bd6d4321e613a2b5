/*
 * Lets the user top up their balance by WeChat, by Alipay, or by moving income into it. On each
 * resume it fetches the income available for top-up into amount and whether a pay password exists
 * into ifSetPassword. These shared fields, together with the typed money, decide through
 * validateIncomeMoney whether the income option and the confirm button are enabled. The confirm
 * button runs switchPay, which follows the checked option. The two external routes fetch payment
 * info from the server and pass it to WXYPayFactory. The income route first goes through a
 * pay-password dialog, or a prompt to set one, before the income recharge request. Each confirmed
 * choice is also recorded through zhugeRechargeBalance.
 */
package com.welsario.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.activity.operativeModules.SetPayPasswordActivity;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.WXYPaymentInfoProxy;
import com.welsario.model.BaseDialog;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.view.ClearEditText;
import com.welsario.view.CusPayPasswordDialog;
import com.welsario.view.CustomBaseDialog;
import com.welsario.wxy.R;
import com.welsario.wxy.WXYPayFactory;
import com.welsario.wxy.WXYPaymentInfo;
import com.welsario.wxy.WXYPayActivity;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RechargeBalanceActivity extends BaseActivity {
    /**
     * In yuan. Both the typed money and the available income are compared with it, so typing 0.5
     * disables the button and income below 1 disables the income option.
     */
    private static float MIN_RECHARGE_MONEY = 1F;//允许的最小充值额度(元)
    public static Intent getIntent(Activity act) {
        return act == null ? null : new Intent(act, RechargeBalanceActivity.class);
    }

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.tv_right)
    private TextView mTvQuestion;

    @ViewInject(R.id.et_recharge_money)
    private ClearEditText et_recharge_money;
    @ViewInject(R.id.cb_pay_wechat)
    private CheckBox cb_pay_wechat;
    @ViewInject(R.id.cb_pay_alipay)
    private CheckBox cb_pay_alipay;
    @ViewInject(R.id.cb_pay_balance)
    private CheckBox cb_pay_balance;
    @ViewInject(R.id.tv_recharge_money_able)
    private TextView tv_recharge_money_able;
    @ViewInject(R.id.bt_recharge_sure)
    private Button bt_recharge_sure;

    /**
     * With its 0 default, initAfterUI's check 0 >= 1 fails and the button starts disabled;
     * validateIncomeMoney then sets it from the text.
     */
    private float recharge_money_all = 0;
    /**
     * Filled by httpGetCurrentIncome. Until that response arrives it stays 0, which is below the
     * minimum, so the income option stays disabled.
     */
    private float amount = 0F;//可用于充值的收入金额


    @Override
    protected void initView() {
        setContentView(R.layout.activity_recharge_balance);
        x.view().inject(this);
        mTvTitle.setText("充值");
        mTvQuestion.setText(R.string.str_recharge_balance_normal_question);
        mTvQuestion.setVisibility(View.GONE);
    }


    /**
     * Set from "is_password_set". It is false until that response arrives, so an early income
     * payment shows the set-password prompt.
     */
    private boolean ifSetPassword = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on each resume, so coming back from the password setup screen
        // refreshes the password flag and the income. Their answers can arrive in either order.
        httpGetCurrentIncome();
        httpGetExistPayPassword();
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvQuestion.setOnClickListener(this);
        et_recharge_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs the checks, so the button and income option always follow the
                // current text.
                validateIncomeMoney();
            }


        });
        bt_recharge_sure.setOnClickListener(this);
        cb_pay_wechat.setOnClickListener(this);
        cb_pay_alipay.setOnClickListener(this);
        cb_pay_balance.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {

        if (recharge_money_all >= MIN_RECHARGE_MONEY) {
            bt_recharge_sure.setEnabled(true);
        } else {
            bt_recharge_sure.setEnabled(false);
        }
        // The tips dialog is shown first, and then the button and income option are set from any
        // text already in the field.
        showRechargeBalanceDialog();
        validateIncomeMoney();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only PAY_REQUEST_CODE is handled here. Any result code other than PAY_RESULT_OK is reported as a
        // failure.
        if (requestCode == WXYPayActivity.PAY_REQUEST_CODE) {
            if (resultCode == WXYPayActivity.PAY_RESULT_OK) {
                ToastUtil.showToastSafe("充值成功!");
                // After a successful payment the screen closes itself.
                onBackPressed();
            } else {
                ToastUtil.showToastSafe("充值失败!");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_recharge_sure:
                switchPay();
                break;
            case R.id.cb_pay_wechat:
                switchCheckBox(cb_pay_wechat);
                break;
            case R.id.cb_pay_alipay:
                switchCheckBox(cb_pay_alipay);
                break;
            case R.id.cb_pay_balance:
                switchCheckBox(cb_pay_balance);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // This text is set to GONE in initView, so this case fires only if it is shown
                // again.
                UrlTools.processAction(Constant.URL_WALLET_INFORMATION);
                break;
        }
    }

    /**
     * Traced with amount 30.0: an empty field or "0.5" disables the button and the income option.
     * "50" shows "(30.0)余额不足" and disables the income option. "20" shows "(￥30.0)" and enables
     * both.
     */
    private void validateIncomeMoney() {
        String money_str = et_recharge_money.getText().toString().trim();
        try {
            // Float.valueOf throws on text such as "." or "abc". The exception lands in the catch,
            // leaving the button and option as they were.
            if (!TextUtils.isEmpty(money_str) && !(Float.valueOf(money_str) < MIN_RECHARGE_MONEY)) {
            } else {
                //输入金额为空或输入金额低于充值最小值
                bt_recharge_sure.setEnabled(false);
                showIncomeRecharge(false);
                return;
            }
            // Available income below the minimum takes this branch for any typed amount, including
            // zero income.
            if (Float.valueOf(money_str) > amount || amount < MIN_RECHARGE_MONEY) {
                //金额>账户余额 或 账户余额<充值最小值
                tv_recharge_money_able.getText().toString().trim();
                tv_recharge_money_able.setText("(" + amount + ")" + "余额不足");
                showIncomeRecharge(false);
                if (cb_pay_balance.isChecked()) {
                    bt_recharge_sure.setEnabled(false);
                } else {
                    bt_recharge_sure.setEnabled(true);
                }
            } else {
                //输入金额在可用余额范围内 显示可用金额
                tv_recharge_money_able.setText("(￥" + amount + ")");
                showIncomeRecharge(true);
                bt_recharge_sure.setEnabled(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * true enables the income box without checking it. false also unchecks it, so a disabled
     * income option can never stay selected.
     */
    private void showIncomeRecharge(boolean flag) {
        //没有可充值余额时,余额充值选项不可用
        if (flag) {
            cb_pay_balance.setBackgroundResource(R.drawable.check_selectced);
            cb_pay_balance.setEnabled(true);
        } else {
            cb_pay_balance.setChecked(false);
            cb_pay_balance.setEnabled(false);
            cb_pay_balance.setBackgroundResource(R.drawable.icon_radio_select_enable);
        }
    }

    /**
     * Makes the three boxes behave as a single choice. Any other id leaves them unchanged.
     */
    public void switchCheckBox(CheckBox cb) {
        switch (cb.getId()) {
            case R.id.cb_pay_wechat:
                cb_pay_wechat.setChecked(true);
                cb_pay_alipay.setChecked(false);
                cb_pay_balance.setChecked(false);
                break;
            case R.id.cb_pay_alipay:
                cb_pay_wechat.setChecked(false);
                cb_pay_alipay.setChecked(true);
                cb_pay_balance.setChecked(false);
                break;
            case R.id.cb_pay_balance:
                cb_pay_wechat.setChecked(false);
                cb_pay_alipay.setChecked(false);
                cb_pay_balance.setChecked(true);
                break;
        }
    }

    /**
     * If parsing fails, a_str stays 0, so bad text gets the same toast as zero or a negative
     * value.
     */
    private void switchPay() {
        String amount_str = et_recharge_money.getText().toString().trim();
        float a_str = 0;
        try {
            a_str = Float.valueOf(amount_str);
        } catch (Exception e) {
        }
        if (a_str <= 0) {
            ToastUtil.showToastSafe("请输入正确充值金额");
            return;
        }
        if (cb_pay_wechat.isChecked()) {//微信
            httpReBalanceByWechat(amount_str);
            zhugeRechargeBalance(amount_str,"微信");
        } else if (cb_pay_alipay.isChecked()) {//支付宝
            httpReBalanceByAli(amount_str);
            zhugeRechargeBalance(amount_str,"支付宝");
        } else if (cb_pay_balance.isChecked()) {//收入
            // Checked again at click time, because onResume may have refreshed amount since the
            // last text edit.
            if (a_str > amount || amount < MIN_RECHARGE_MONEY) {
                ToastUtil.showToastSafe("请输入正确充值金额");
                return;
            }
            if (ifSetPassword) {
                showInputPasswordDialog(amount_str);
            } else {
                showSetPasswordDialog();
            }
            // Recorded as soon as a dialog is shown, before any payment has been made.
            zhugeRechargeBalance(amount_str,"收入");
        } else {
            ToastUtil.showToastSafe("请先选择支付方式");
        }
    }

    private void showRechargeBalanceDialog() {
        // A stored true means "don't show again". The dialog's checkbox writes the flag each time
        // it changes, so unticking it restores the tip.
        boolean ifShowRechargeDialog = AppUtils.getSPBoolean(this, "show_recharge_tips");
        if (!ifShowRechargeDialog) {
            CustomBaseDialog dialog = new CustomBaseDialog(this);
            dialog.setTitleStr(getString(R.string.str_uploade_order_title))
                    .setContentStr(getString(R.string.str_dialog_show_recharge_info))
                    .setCheckBoxStr(getString(R.string.str_not_notice_next))
                    .setBtn1Str(getString(R.string.str_i_see))
                    .setCheckBoxListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                AppUtils.setSPBoolean(RechargeBalanceActivity.this, "show_recharge_tips", true);

                            } else {
                                AppUtils.setSPBoolean(RechargeBalanceActivity.this, "show_recharge_tips", false);

                            }
                        }
                    });
            dialog.show();
        }
    }

    /**
     * 输入支付密码Dialog
     */
    private void showInputPasswordDialog(final String amount) {
        // The amount parameter hides the float field of the same name. Here it is the typed text
        // that is sent to the server.
        final CusPayPasswordDialog cusPayPasswordDialog = new CusPayPasswordDialog(this);
        cusPayPasswordDialog.setOnInputedPassword(new CusPayPasswordDialog.OnInputedPasswordListener() {
            @Override
            public void onValidateSuccess() {
                // The income recharge runs only after the dialog reports a valid password. A
                // failure only clears the dialog's input.
                httpReBalanceByIncome(amount);
            }

            @Override
            public void onValidateFailed() {
                cusPayPasswordDialog.clearInput();
            }
        });
        cusPayPasswordDialog.showDialog();
    }


    /**
     * 空密码提示跳转Dialog
     */
    private void showSetPasswordDialog() {
        UIUtils.showDefaultDialog(new BaseDialog.Builder()
                .setMsgStr("首次支付，为保障资金安全请设置支付密码")
                .setBtn1Str("去设置")
                .setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.closeDialogSafe();
                        // The prompt is closed before opening the password setup screen with true
                        // as its flag. ifSetPassword refreshes in onResume on return.
                        startActivity(SetPayPasswordActivity.getIntent(RechargeBalanceActivity.this,true));
                    }
                }).build());
    }

    /**
     * 微信充值
     */
    private void httpReBalanceByWechat(String amount) {
        HttpClient.httpReBalanceByWechat(amount, new HttpUtils.HttpCallback<WXYPaymentInfoProxy>() {
            @Override
            public void onOk(WXYPaymentInfoProxy result) {
                WXYPaymentInfoProxy.WXYPaymentDetailEntity payDetails = result.getData();
                WXYPaymentInfo paymentInfo = payDetails.getPayment_info();
                // The server's payment info is passed to WXYPayFactory to start the external
                // payment; this callback does not touch the screen.
                WXYPayFactory.getInstance().WXPay(paymentInfo);//获取weChat数据,开启微信支付
            }

            @Override
            public void onFailed(WXYPaymentInfoProxy result) {
                super.onFailed(result);
                if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                    ToastUtil.showToastSafe(result.getMessage());
                } else {
                    ToastUtil.showToastSafe("充值失败");
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("充值出错，请检查网络或重试。");
            }
        });
    }


    /**
     * 收入充值
     */
    private void httpReBalanceByIncome(String amount) {
        HttpClient.httpReBalanceByIncome(amount, new HttpUtils.HttpCallback<WXYPaymentInfoProxy>() {
            @Override
            public void onOk(WXYPaymentInfoProxy result) {
                ToastUtil.showToastSafe("余额充值成功");
                // The income transfer needs no external app, so success closes the screen at once.
                onBackPressed();
            }

            @Override
            public void onFailed(WXYPaymentInfoProxy result) {
                super.onFailed(result);
                if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                    ToastUtil.showToastSafe(result.getMessage());
                } else {
                    ToastUtil.showToastSafe("充值失败");
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("充值出错，请检查网络或重试。");
            }
        });
    }

    /**
     * 支付宝充值
     */
    private void httpReBalanceByAli(String amount) {
        HttpClient.httpReBalanceByAli(amount, new HttpUtils.HttpCallback<WXYPaymentInfoProxy>() {
            @Override
            public void onOk(WXYPaymentInfoProxy result) {
                WXYPaymentInfoProxy.WXYPaymentDetailEntity payDetails = result.getData();
                WXYPaymentInfo paymentInfo = payDetails.getPayment_info();
                WXYPayFactory.getInstance().aliPay(paymentInfo);//获取ali数据,开启支付宝支付
            }

            @Override
            public void onFailed(WXYPaymentInfoProxy result) {
                super.onFailed(result);
                if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                    ToastUtil.showToastSafe(result.getMessage());
                } else {
                    ToastUtil.showToastSafe("充值失败，请返回重试");
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("充值出错，请检查网络或重试。");
            }
        });
    }

    /**
     * 获取当前可用于充值的收入金额
     */
    private void httpGetCurrentIncome() {
        HttpClient.httpGetCurrentIncome(new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                String data = result.getRespondStr();
                try {
                    JSONObject json2 = new JSONObject(data).getJSONObject("data");
                    // Commas are removed so "1,234.50" parses as 1234.5. A missing key or
                    // unparsable number throws, leaving amount at its previous value.
                    String amount_str = json2.getString("amount");
                    if (amount_str == null) {
                        amount_str = "";
                    }
                    amount_str = amount_str.replace(",", "");
                    amount = Float.valueOf(amount_str);
                    // Only the label is updated here. The button and income option keep their
                    // state until the next text edit triggers validateIncomeMoney.
                    tv_recharge_money_able.setText("(￥" + amount + ")");
                } catch (Exception e) {
                    ToastUtil.showToastSafe("查询收入出错");
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                    ToastUtil.showToastSafe(result.getMessage());
                } else {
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


    /**
     * 获取是否存在支付密码
     */
    private void httpGetExistPayPassword() {
        HttpClient.httpGetExistPayPassword(new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                String data = result.getRespondStr();
                try {
                    JSONObject json2 = new JSONObject(data).getJSONObject("data");
                    // If parsing fails, ifSetPassword keeps its previous value.
                    ifSetPassword = json2.getBoolean("is_password_set");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /**
     * Builds key/value pairs for the amount text and payment type, then passes them with the event
     * name to AppUtils.zhugeCollect.
     */
    public static void zhugeRechargeBalance(final String amount,final String type) {
        String[][] params = new String[][] {
                {"amount",amount},{"type",type},
        };
        AppUtils.zhugeCollect("充值", params);
    }
}

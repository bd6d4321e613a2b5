/*
 * Runs the wallet withdrawal screen: it shows the balance passed in by the caller, loads the
 * user's payout accounts and shows the first usable one. It checks the entered amount against a
 * per-account-type minimum and shows the bank-card fee. It sends an SMS code to the bound phone,
 * verifies it with the server, and only then submits the withdrawal. The account and the balance
 * field are shared state that the click handlers, the text watcher and the network callbacks all
 * read. Touch on the screen is switched off with switchAllClickListener(false) before
 * verification, and every end of the verify/withdraw chain switches it back on.
 */
package com.welsario.activity.wallet;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welsario.activity.PhoneBindActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AccountsProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.CaptchaCheckRespProxy;
import com.welsario.httpentity.WithdrawResultProxy;
import com.welsario.model.Account;
import com.welsario.model.BaseDialog;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.view.CustomBaseDialog;
import com.welsario.view.GetcodeView;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现页面
 */
public class WithdrawalActivity extends BaseActivity {
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.tv_right)
    private TextView mIvRight;
    /**
     * Used both as the request code in toSelectAccount and as the result code checked in
     * onActivityResult, so the selection screen must return 1 as its result code.
     */
    public static final int RESIVE_ACCOUNT_NUMBER_CODE = 1;
    /**
     * Like the code above, this is the request code in toAddAccount and the result code that
     * onActivityResult checks, so the account-manager screen must return 2 for the list to be
     * reloaded.
     */
    public static final int ADD_ACCOUNT_NUMBER_CODE = 2;
    /**
     * The payout account currently shown. It stays null until httpGetAccountList returns at least
     * one valid account, and getAccount later overwrites its fields in place.
     */
    private Account account;
    @ViewInject(R.id.tv_withdraw_all_money)
    private TextView tvWithrawAllMoney;

    @ViewInject(R.id.btn_getCode_action)
    private GetcodeView mBtnGetCode;
    @ViewInject(R.id.et_input_smscode_text)
    private EditText etSmsCode;

    @ViewInject(R.id.tv_input_moneye_text)
    private EditText etWithdrawMoney;
    @ViewInject(R.id.tv_all_moneye_text)
    private TextView tvAllMoney;
    /**
     * Available balance taken from the launching intent and forced to be non-negative. Both the
     * SMS-code path and the withdrawal path compare against it as the upper bound.
     */
    private float amount = 0;
    @ViewInject(R.id.tv_to_add_account)
    private TextView tvAddAccount;
    @ViewInject(R.id.tv_show_mine_phone)
    private TextView tvSMSPhone;
    @ViewInject(R.id.tv_bank_title)

    private TextView tv_bank_title;
    @ViewInject(R.id.iv_bank_logo)

    private ImageView iv_bank_logo;
    @ViewInject(R.id.iv_wechat_img)

    private ImageView iv_wechat_img;
    @ViewInject(R.id.tv_wechat_name)

    private TextView tv_wechat_name;


    @ViewInject(R.id.btn_withdrawal)
    private Button mBtnWithdrawal;
    @ViewInject(R.id.tr_to_select_account)
    private TableRow rlToSelectAccount;

    //fee info
    @ViewInject(R.id.ll_fee_content)
    private LinearLayout ll_fee_content;
    @ViewInject(R.id.tv_fee)
    private TextView tv_fee;
    @ViewInject(R.id.tv_real_get)
    private TextView tv_real_get;
    UserInfoEntity userInfo;
    /**
     * Lowest amount accepted for Alipay and WeChat accounts and by the generic range check before
     * sending a code or withdrawing. Bank cards use their own stricter rule of more than 2.
     */
    private float min_money = 1;
    /**
     * Set to true only after the server confirms the SMS code, and reset to false on every failed
     * verification path.
     */
    protected boolean isPhoneOk = false;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdrawal);
        x.view().inject(this);
        UIUtils.setViewLayouParams(mRlTopBar, -1,
                128, 1);
        UIUtils.setTextSize(mTvTitle, 40.0F, 1);
        mTvTitle.setText(R.string.str_withdrawal);
        UIUtils.setViewPadding(mIvback, 30, 0, 30, 0, 1);

        mIvRight.setText("提现规则");
        //传入余额
        amount = getIntent().getExtras().getFloat("all_money");
        LogUtils.d("--------------------w_amount:" + amount);
        // The launching intent must carry extras, because getExtras() is dereferenced directly. A
        // missing "all_money" reads as 0, and any value of 0 or less leaves the balance label
        // untouched and the balance at 0.
        if (amount > 0) {
            tvAllMoney.setText(String.format("%.2f", amount));
        } else {
            amount = 0;
        }

    }

    @Override
    protected void initAfterUI() {
        // The singleton is cached here because the click handlers and the SMS requests read the
        // mobile number and country code from it later. The account list request then fills in the
        // default account asynchronously.
        userInfo = UserInfoEntity.getInstance();
        //初始化账户数据
        httpGetAccountList();
    }

    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mBtnWithdrawal.setOnClickListener(this);

        mBtnGetCode.setOnClickListener(this);
        tvAddAccount.setOnClickListener(this);//添加账号页面
        rlToSelectAccount.setOnClickListener(this);
        tvWithrawAllMoney.setOnClickListener(this);
        tvSMSPhone.setOnClickListener(this);
        mBtnWithdrawal.setOnClickListener(this);

        //对金额设置监控
        etWithdrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The fee preview and the enabled state of the withdraw button are recomputed after
            // every edit of the amount field.
            @Override
            public void afterTextChanged(Editable s) {
                showFeeInfo2();
            }
        });


    }

    /**
     * Validates the typed amount for the current account type and toggles the withdraw button. For
     * bank cards it also fills in the fee and net-amount labels. An empty field only disables the
     * button, without a toast.
     */
    private void showFeeInfo2() {
        String input_money = etWithdrawMoney.getText().toString().trim();
        try {
            if (!TextUtils.isEmpty(input_money)) {
                // A non-numeric entry such as "." throws here, and any exception in this block
                // goes to the catch branch, which shows the minimum fee and disables the button.
                double imoney = Double.valueOf(input_money);
                //是否小于限制金额
                if (account.getType() == 20) {
                    //可以限制
                    if (imoney >= min_money) {
                        // Type 20 is the Alipay branch. With min_money = 1, an entry of 1 enables
                        // the button and 0.5 disables it and shows a toast.
                        mBtnWithdrawal.setEnabled(true);
                    } else {
                        mBtnWithdrawal.setEnabled(false);
                        ToastUtil.showToastSafe("支付宝提现金额不能少于" + min_money + "元");
                    }
                } else if (account.getType() == 10) {
                    //银行卡提现  金额必须大于2块
                    if (imoney <= 2) {
                        // The bank-card limit is strict: 2 is rejected, while 2.01 is accepted
                        // with fee 2.00 and net 0.01.
                        mBtnWithdrawal.setEnabled(false);
                        ToastUtil.showToastSafe("银行卡提现金额必须大于2元");
                    } else {
                        // Example: 500 gives 500 * 0.002 = 1.0, raised to 2, so the net amount is
                        // 498.00. An amount of 20000 gives 40, capped at 25, so the net amount is
                        // 19975.00.
                        double fee = getFee(imoney);
                        double real_get_money = imoney - fee;
                        tv_fee.setText("手续费：" + String.format("%.2f", fee < 2 ? 2 : fee));
                        tv_real_get.setText("实际到账：" + String.format("%.2f", real_get_money < 0 ? 0 : real_get_money));
                        mBtnWithdrawal.setEnabled(true);
                    }

                } else {
                    // Types other than 10 and 20 (WeChat, per the toast) show no fee, so the
                    // labels are cleared and only the minimum is applied.
                    tv_fee.setText("");
                    tv_real_get.setText("");
                    //可以限制
                    if (imoney >= min_money) {
                        mBtnWithdrawal.setEnabled(true);
                    } else {
                        mBtnWithdrawal.setEnabled(false);
                        ToastUtil.showToastSafe("微信提现金额不能少于" + min_money + "元");
                    }
                }
            } else {
                mBtnWithdrawal.setEnabled(false);
            }
        } catch (Exception e) {
            // The fallback shows the minimum fee and zero net, so the labels never keep a stale
            // figure after bad input.
            tv_fee.setText("手续费：2.00");
            tv_real_get.setText("实际到账：0.00");
            mBtnWithdrawal.setEnabled(false);
        }

    }

    /**
     * The bank-card fee is 0.2 % of the amount, clamped to the range 2 to 25. The 2 floor holds up
     * to 1000, because 1000 * 0.002 = 2, and the 25 cap starts above 12500.
     */
    public double getFee(double imoney) {
        double fee = imoney * 0.002;
        if (fee < 2) {
            fee = 2;
        } else if (fee > 25) {
            //大于25 都是手续费 25元
            fee = 25;
        }
        return fee;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so after returning from the phone-binding screen the masked
        // number is refreshed or the prompt is shown again.
        String phone = UserInfoEntity.getInstance().getMobile();
        if (TextUtils.isEmpty(phone)) {
            // With no phone bound, a dialog that cannot be dismissed by an outside touch offers to
            // open PhoneBindActivity with PHONE_FLAG 2.
            UIUtils.showDefaultDialog(new BaseDialog.Builder().setTitleStr("没有绑定手机号")
                    .setMsgStr("为了您的账户安全请先绑定手机号")
                    .setBtn1Str("去绑定").setBtn1Listener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("PHONE_FLAG", 2);
                            BaseActivity.JumpActivity(PhoneBindActivity.class, bundle);
                        }
                    }).build()).setCanceledOnTouchOutside(false);
        } else if (phone.length() > 4) {
            // Keeps the first 3 and the last 4 digits, so 13812345678 becomes 138****5678. Numbers
            // of 4 characters or fewer leave the label unchanged.
            String phone_text = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
            tvSMSPhone.setText("短信验证码将发送到手机号" + phone_text);
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // Each branch returns early with a toast when a precondition fails. Only the code button
        // and the withdraw button lead to network calls.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_getCode_action:
                //获取验证码
                if (amount < min_money) {
                    // Sending a code is refused outright when the balance is below the minimum,
                    // before the amount field is even read.
                    ToastUtil.showToastSafe("余额不足!");
                    return;
                }

                // An unparsable or empty amount stays 0 and so fails the range check below.
                float amount_money = 0;
                try {
                    amount_money = Float.valueOf(etWithdrawMoney.getText().toString().trim());
                } catch (Exception e) {
                }
                // The amount must lie between min_money and the balance, inclusive. With a balance
                // of 50, entries of 0.5 and 60 are both rejected.
                if (amount_money < min_money || amount_money > amount) {
                    ToastUtil.showToastSafe("请输入正确提现金额");
                    return;
                }

                // A negative id counts as no account selected.
                if (account == null || account.getBank_account_id() < 0) {
                    ToastUtil.showToastSafe("请先选择收款账户");
                    return;
                }
                String money = etWithdrawMoney.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    ToastUtil.showToastSafe("请输入提现金额");
                    return;

                }

                // The SMS code is sent only to a number that StringUtils accepts as a phone
                // number, and only when a network connection exists. Without a connection nothing
                // is shown.
                if (!StringUtils.isPhoneNumber(userInfo.getMobile())) {
                    ToastUtil.showToastSafe("请先绑定手机号");
                    return;
                }

                if (AppUtils.isNetworkConnected(mContext)) {
                    sendSmsCode();
                }
                break;
            case R.id.tr_to_select_account:
                // The current account number is passed on so the selection screen can see which
                // account is active. This dereferences account, so it relies on the list having
                // loaded.
                toSelectAccount(account.getAccount());
                break;
            case R.id.tv_withdraw_all_money://点击全部提现
                // The balance is truncated to whole units, so a balance of 123.75 fills in "123".
                // Setting the text fires the watcher, which recomputes the fee.
                etWithdrawMoney.setText(String.valueOf((int) amount));
                break;

            case R.id.btn_withdrawal://提现


                // Submitting checks only the balance and the code field here. The amount and the
                // account are checked again in withdrawal() after the code is verified.
                if (amount < min_money) {
                    ToastUtil.showToastSafe("余额不足!");
                    return;
                }
                //进行验证码校验
                if (AppUtils.isNetworkConnected(getApplicationContext())) {

                    // An empty code field stops the submission before any request is made.
                    if (StringUtils.isEmpty(StringUtils.getTextStr(etSmsCode))) {
                        ToastUtil.showToastSafe(R.string.str_code_tip_value);
                        return;
                    }
                    if (StringUtils.isPhoneNumber(userInfo.getMobile())) {
                        // Clicks are switched off before verification starts. Every failure path
                        // in checkSmsCode and the onFinish of the withdraw request switch them
                        // back on.
                        switchAllClickListener(false);
                        checkSmsCode();
                    }

                }

                break;
            case R.id.tv_right:
                // The header's right-hand text opens the withdrawal rules page through the app's
                // URL handler.
                UrlTools.processAction(Constant.URL_WITHDRAW_RULES);
                break;

            case R.id.tv_to_add_account:
                toAddAccount();
                break;
        }
    }

    //第一条数据的展示
    public void showAccountFirst(Account account) {
        // Switches the account row between three layouts: Alipay (type 20), bank card (type 10,
        // with the fee section), and a round avatar with a name for other types.
        if (account.getType() == 20) {
            iv_wechat_img.setVisibility(View.GONE);
            tv_wechat_name.setVisibility(View.GONE);
            iv_bank_logo.setVisibility(View.VISIBLE);
            iv_bank_logo.setImageResource(R.drawable.icon_alipay_logo);
            //隐藏
            ll_fee_content.setVisibility(View.GONE);
        } else if (account.getType() == 10) {
            //手续费 2元 到25元 封顶 微信和支付宝提现不需要手续费
            iv_wechat_img.setVisibility(View.GONE);
            tv_wechat_name.setVisibility(View.GONE);
            iv_bank_logo.setVisibility(View.VISIBLE);
            ll_fee_content.setVisibility(View.VISIBLE);
            //银行卡显示银行图标
            if (!TextUtils.isEmpty(account.getBank_logo())) {
                // A remote bank logo is loaded with the card icon used as both placeholder and
                // failure image. An empty logo URL uses the card icon directly.
                ImageOptions options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                        .setFailureDrawableId(R.drawable.icon_iccard)
                        .setLoadingDrawableId(R.drawable.icon_iccard).build();
                x.image().bind(iv_bank_logo, account.getBank_logo(), options);
            } else {
                iv_bank_logo.setImageResource(R.drawable.icon_iccard);
            }
            // A bank account triggers the fee notice each time it is shown, unless the user has
            // ticked "do not show again".
            showFeeDialog();
        } else {
            //显示圆形图标
            iv_bank_logo.setVisibility(View.GONE);
            // The avatar is cropped to a circle, with the default user icon shown while loading
            // and on failure.
            iv_wechat_img.setVisibility(View.VISIBLE);
            tv_wechat_name.setVisibility(View.VISIBLE);
            ll_fee_content.setVisibility(View.GONE);
            ImageOptions options = new ImageOptions.Builder().setCircular(true).setImageScaleType(ImageView.ScaleType.FIT_CENTER).setFailureDrawableId(R.drawable.usericon_default)
                    .setLoadingDrawableId(R.drawable.usericon_default).build();
            x.image().bind(iv_wechat_img, account.getBank_logo(), options);

        }
        //显示提现手续费
        showFeeInfo2();

        //显示银行卡的帐号 逻辑
        String bankNumStr = account.getAccount();
        // A null bank name falls back to the generic "银行卡" label in the title.
        String bank_name = account.getBank_name();
        if (bank_name == null) {
            bank_name = "银行卡";
        }
        // The title is set only when the account number is non-empty. Otherwise the previous title
        // text stays.
        if (!TextUtils.isEmpty(bankNumStr)) {
            if (account.getType() == 10) {
                String sun_text = "";
                // Bank cards show only the last 4 digits, for example "(6789)". Numbers shorter
                // than 4 characters are shown whole.
                if (bankNumStr.length() < 4) {
                    sun_text = bankNumStr;
                } else {
                    sun_text = bankNumStr.substring(bankNumStr.length() - 4, bankNumStr.length());
                }
                LogUtils.d("------------------------bank_name:" + bank_name);

                tv_bank_title.setText(bank_name + "(" + sun_text + ")");

            } else if (account.getType() == 20) {


                String sun_text = "";
                // An Alipay account without "@" is formatted as a phone number, and one with "@"
                // is formatted as an email.
                if (bankNumStr.lastIndexOf("@") < 0) {
                    sun_text = StringUtils.formatPhone(bankNumStr);
                } else {
                    sun_text = StringUtils.formatEmail(bankNumStr);
                }
                tv_bank_title.setText("支付宝(" + sun_text + ")");

            } else if (account.getType() == 30) {
                // For type 30 the bank name field serves as the title and the account user name
                // appears under the avatar, with null shown as empty.
                tv_bank_title.setText(account.getBank_name());
                String wechat_name = account.getAccount_user_name();
                tv_wechat_name.setText(wechat_name == null ? "" : wechat_name);
            }
        }
        // Once an account is shown, the selector row replaces the "add account" link.
        rlToSelectAccount.setVisibility(View.VISIBLE);
        tvAddAccount.setVisibility(View.GONE);
    }

    /**
     * Shows a one-button notice about bank-card fees, guarded by the shared-preference flag
     * "show_fee_tips".
     */
    private void showFeeDialog() {
        // An unset flag reads as false here, which is why the notice appears until the box is
        // checked.
        boolean ifShowFeeDialog = AppUtils.getSPBoolean(this, "show_fee_tips");
        LogUtils.d("------------------------ifShowFeeDialog:" + ifShowFeeDialog);
        if (!ifShowFeeDialog) {
            CustomBaseDialog dialog = new CustomBaseDialog(this);
            dialog.setTitleStr(getString(R.string.str_uploade_order_title))
                    .setContentStr(getString(R.string.str_dialog_show_fee_info))
                    .setCheckBoxStr(getString(R.string.str_not_notice_next))
                    .setBtn1Str(getString(R.string.str_i_see))
                    .setCheckBoxListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The flag follows the checkbox state at the moment it changes, so
                            // unticking it again before closing keeps the notice on.
                            if (isChecked) {
                                AppUtils.setSPBoolean(WithdrawalActivity.this, "show_fee_tips", true);
                            } else {
                                AppUtils.setSPBoolean(WithdrawalActivity.this, "show_fee_tips", false);
                            }
                        }
                    });
            dialog.show();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void toSelectAccount(String account_number) {
        Intent intent = new Intent(this, SelectAccountActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("account", account_number);
        intent.putExtras(bundle);
        // The same bundle is attached as intent extras and passed as the options argument of the
        // Jelly Bean overload of startActivityForResult, which is why the method is annotated for
        // that API level.
        startActivityForResult(intent, RESIVE_ACCOUNT_NUMBER_CODE, bundle);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void toAddAccount() {
        //进入绑定账户管理页面
        Intent intent = new Intent(this, AccountManagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_account", true);
        intent.putExtras(bundle);
        // The "need_account" flag tells the account-manager screen it was opened from here, and
        // the screen must return ADD_ACCOUNT_NUMBER_CODE for the list to be reloaded.
        startActivityForResult(intent, ADD_ACCOUNT_NUMBER_CODE, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("----------activityresult resultCode：" + resultCode);
        // The branch is chosen by the child screen's result code, not by the request code. Any
        // other result, such as a cancel, leaves the screen unchanged.
        switch (resultCode) {
            case RESIVE_ACCOUNT_NUMBER_CODE:
                LogUtils.d("------------------------RESIVE_ACCOUNT_NUMBER_CODE:");
                // The selection result carries the chosen account's fields as extras. They are
                // copied into the existing account object, which is then redrawn.
                Bundle extras = data.getExtras();
                getAccount(extras);
                showAccountFirst(account);
                break;
            // After an account is added, the list is fetched again and its first valid entry
            // becomes the shown account.
            case ADD_ACCOUNT_NUMBER_CODE:
                //添加账户后重新获取账户列表
                httpGetAccountList();
                break;
        }
    }

    /**
     * Overwrites the current account in place with the selection screen's extras, so an account
     * object must already exist. Missing int or long keys read as 0 and missing strings read as
     * null.
     */
    public void getAccount(Bundle bundle) {
        account.setBank_account_id(bundle.getInt("bank_account_id"));
        account.setType(bundle.getInt("type"));
        account.setAccount(bundle.getString("account_num"));
        account.setAccount_user_name(bundle.getString("account_user_name"));
        account.setBank_logo(bundle.getString("bank_logo"));
        account.setBank_name(bundle.getString("bank_name"));
        account.setCreated_at(bundle.getLong("create_at"));
    }

    /**
     * 检查手机验证码
     */
    private void checkSmsCode() {
        String phone = userInfo.getMobile();
        String phone_code = userInfo.getCountry_code();
        // A null country code is sent as an empty string rather than the text "null".
        phone_code = phone_code == null ? "" : phone_code;
        String code = etSmsCode.getText().toString().trim();
        // Only a 6-character code is sent. Any other length shows a toast and switches clicks back
        // on.
        if (code.length() == 6) {

            // The JSON is built with String.format, with lang fixed at 0, so the values are
            // inserted as they are without escaping.
            String json = String.format("{\"lang\":%d,\"country_code\":\"%s\", " +
                    "\"mobile\":\"%s\", \"code\":\"%s\"}", (0), phone_code, phone, code);

            // On a valid code, onOk hands control to withdrawal() without switching clicks back
            // on, because that request's onFinish does it. Every other outcome switches them back
            // on here.
            HttpUtils.post(Constant.API_CheckPhoneCaptcha, json, false,
                    new HttpUtils.HttpCallback<CaptchaCheckRespProxy>() {

                        @Override
                        public void onError() {
                            super.onError();
                            isPhoneOk = false;
                            ToastUtil.showToastSafe("验证码校验失败！");
                            switchAllClickListener(true);
                        }

                        @Override
                        public void onFailed(CaptchaCheckRespProxy result) {
                            super.onFailed(result);

                            // A null failure result skips the toast and the flag reset, but clicks
                            // are still switched back on.
                            if (result != null) {
                                isPhoneOk = false;
                                ToastUtil.showToastSafe(result.getMsg());
                            }
                            switchAllClickListener(true);
                        }

                        @Override
                        public void onOk(CaptchaCheckRespProxy result) {
                            if (result.getCode() == 0) {
                                // A response code of 0 only means the request succeeded. The code
                                // itself is valid only when is_valid equals 1.
                                if (result.getData().getIs_valid() == 1) {
                                    isPhoneOk = true;
                                    //提现
                                    withdrawal();
                                } else {
                                    isPhoneOk = false;
                                    ToastUtil.showToastSafe("验证码错误！");
                                    switchAllClickListener(true);
                                }
                            } else {
                                isPhoneOk = false;
                                switchAllClickListener(true);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();

                        }
                    }, true);

        } else {
            ToastUtil.showToastSafe("请输入6位有效验证码！");
            switchAllClickListener(true);
        }
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode() {
        // The countdown on the button starts before the request, and the focus moves to the code
        // field so the user can type as soon as the SMS arrives.
        if (StringUtils.isPhoneNumber(userInfo.getMobile())) {
            String phone = userInfo.getMobile();
            String phone_code = userInfo.getCountry_code();
            phone_code = phone_code == null ? "" : phone_code;
            mBtnGetCode.startGetCode();
            etSmsCode.requestFocus();
            // The request body has the same shape as the verification body, minus the code.
            String json = String.format("{\"lang\":%d,\"country_code\":\"%s\", " +
                    "\"mobile\":\"%s\"}", (0), phone_code, phone);

            HttpUtils.post(Constant.API_SendPhoneCaptcha, json, false,
                    new HttpUtils.HttpCallback<BaseRespProxy>() {

                        @Override
                        public void onError() {
                            super.onError();
                            // A transport error stops the countdown so the user can request a new
                            // code at once.
                            mBtnGetCode.stop();
                            ToastUtil.showToastSafe(BaseApplication.getCurruntContext()
                                    .getString(R.string.str_send_code_failed));
                        }

                        @Override
                        public void onFailed(BaseRespProxy result) {
                            super.onFailed(result);
                            // The countdown is stopped only for a non-null failure result. A null
                            // result leaves it running.
                            if (result != null) {
                                mBtnGetCode.stop();
                                ToastUtil.showToastSafe(BaseApplication.getCurruntContext()
                                        .getString(R.string.str_send_code_failed));
                            }

                        }

                        @Override
                        public void onOk(BaseRespProxy result) {
                            // The success toast is shown only for a response code of 0.
                            if (result.getCode() == 0) {
                                ToastUtil.showToastSafe(BaseApplication.getCurruntContext()
                                        .getString(R.string.str_send_code_success));

                            }
                        }
                    }, true);

        }
    }

    //提交提现数据 ------------------------------------------------------ http start

    public void httpGetAccountList() {
        HttpClient.httpGetAccountList(UserInfoEntity.getInstance().getToken(),
                new HttpUtils.HttpCallback<AccountsProxy>() {

                    @Override
                    public void onOk(AccountsProxy result) {
                        // Accounts with status 20 are dropped first. An empty or null list swaps
                        // the selector row for the "add account" link.
                        List<Account> accounts = result.getData();
                        accounts = getValidAccount(accounts);
                        if (accounts == null || accounts.size() <= 0) {
                            // 隐藏账户管理
                            rlToSelectAccount.setVisibility(View.GONE);
                            tvAddAccount.setVisibility(View.VISIBLE);
                        } else {
                            //默认只要第一个账号
                            account = accounts.get(0);
                            // The first valid account becomes the default, and the fee preview and
                            // title are refreshed through showAccountFirst.
                            showAccountFirst(account);
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        ToastUtil.showToastSafe("获取数据失败！");

                    }
                });
    }


    /**
     * Submits the withdrawal after the SMS code is verified. It checks the account and the amount
     * again because they may have changed while verification was running.
     */
    private void withdrawal() {

        // Each early return here switches clicks back on, since the caller left them off.
        if (account == null || account.getBank_account_id() < 0) {
            ToastUtil.showToastSafe("请先选择收款账户");
            switchAllClickListener(true);
            return;
        }
        float amount_money = 0;
        try {
            amount_money = Float.valueOf(StringUtils.getTextStr(etWithdrawMoney));
        } catch (Exception e) {
        }
        // Uses the same inclusive range as the code button: min_money up to the balance.
        if (amount_money < min_money || amount_money > amount) {
            ToastUtil.showToastSafe("请输入正确提现金额");
            switchAllClickListener(true);
            return;
        }
        String token = UserInfoEntity.getInstance().getToken();
        String mobile = UserInfoEntity.getInstance().getMobile();
        // A missing token or phone number stops the submission with a toast, and clicks are
        // switched back on.
        if (TextUtils.isEmpty(token)) {

            ToastUtil.showToastSafe("用户token错误");
            switchAllClickListener(true);

        } else if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToastSafe("请先绑定手机号");
            switchAllClickListener(true);
        } else {
            // Only the account id and the parsed amount are sent. The fee shown earlier is display
            // only.
            HttpClient.httptAccountWithdraw(token, account.getBank_account_id(), amount_money,
                    new HttpUtils.HttpCallback<WithdrawResultProxy>() {

                        @Override
                        public void onOk(WithdrawResultProxy result) {
                            // Success is recognised only when the message equals "OK" exactly. The
                            // amount field is then cleared, which also refreshes the fee preview
                            // through the watcher.
                            if (result.getMsg().equals("OK")) {
                                etWithdrawMoney.setText("");
                                showResultDialog();
                            }

                        }

                        @Override
                        public void onFailed(WithdrawResultProxy result) {
                            super.onFailed(result);

                            if (result != null) {
                                ToastUtil.showToastSafe(result.getMsg());
                            }
                        }

                        @Override
                        public void onError() {
                            super.onError();
                            ToastUtil.showToastSafe("sorry提现出错");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // onFinish is the single place that switches clicks back on after a
                            // submitted withdrawal, whatever the outcome.
                            switchAllClickListener(true);
                        }
                    });
        }
    }

//提现成功处理
    public void showResultDialog() {
        // A confirmation dialog that cannot be dismissed by an outside touch closes the screen
        // when confirmed.
        UIUtils.showDefaultDialog(new BaseDialog.Builder()
                .setMsgStr("您已成功提交提现申请!提现金额将于10个工作日内转入您的账户中。")
                .setBtn1Str("确认").setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.closeDialogSafe();
                        finish();
                    }
                }).build()).setCanceledOnTouchOutside(false);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no view consumes hides the keyboard for both input fields.
        UIUtils.closeKeybord(etSmsCode,getApplicationContext());
        UIUtils.closeKeybord(etWithdrawMoney,getApplicationContext());
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the UIUtils helper before normal dispatch, so the helper sees events
        // even when a child view consumes them.
        UIUtils.dispathTouchEventUtil(ev,this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the countdown on destroy ends the button's timer together with the screen.
        mBtnGetCode.stop();
    }

    /**
     * Returns null for null or empty input. Otherwise it returns a new list without status-20
     * accounts, which may be empty if all of them were dropped. The caller treats null and empty
     * alike.
     */
    public List<Account> getValidAccount(List<Account> accounts) {
        List<Account> newAccount = null;
        if (accounts == null || accounts.size() == 0) {
            return newAccount;
        }

        newAccount = new ArrayList<>();
        //过滤掉状态为20的无效账户
        for (Account ac : accounts) {
            if (ac.getStatus() != 20) {
                newAccount.add(ac);
            }

        }

        return newAccount;
    }

}

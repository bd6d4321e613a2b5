/*
 * Moves an amount from the user's income into the wallet balance. Each onResume fetches two server
 * values into fields: the income available to move and whether a pay password exists. A
 * TextWatcher checks every edit of the amount against a minimum and that income, and turns the
 * confirm button on or off. Confirming either opens a password dialog whose success posts the
 * transfer, or asks the user to set a password first. Because both values are fetched again on
 * every resume, coming back from the password setup screen reads the new password state.
 */
package com.welsario.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 某项收入转到余额界面
 */

public class IncomeToBalanceActivity extends BaseActivity {

    /**
     * Smallest amount accepted; both validate and initAfterUI compare against it.
     */
    private static float MIN_RECHARGE_MONEY = 1f;

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.tv_right)
    private TextView mTvQuestion;

    @ViewInject(R.id.et_recharge_money)
    private ClearEditText et_recharge_money;



    @ViewInject(R.id.tv_recharge_money_able)
    private TextView tv_recharge_money_able;

    @ViewInject(R.id.tv_recharge_all_money)
    private TextView tv_recharge_all_money;

    @ViewInject(R.id.bt_recharge_sure)
    private Button bt_recharge_sure;

    /**
     * Available income, filled asynchronously by httpGetCurrentIncome; 0 until that reply is
     * parsed.
     */
    private float recharge_money_all = 0;

    /**
     * Filled by httpGetExistPayPassword; stays false if that request fails or cannot be parsed,
     * which sends a confirm to the set-password prompt.
     */
    private boolean ifSetPassword = false;

    /**
     * Returns null for a null activity instead of building an Intent.
     */
    public static Intent getIntent(Activity act){
        return (act==null)? null:
                (new Intent(act,IncomeToBalanceActivity.class));
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_income_to_balance);
        x.view().inject(IncomeToBalanceActivity.this);
        mTvTitle.setText(R.string.str_recharge_balance_title);
        mTvQuestion.setText(R.string.str_recharge_balance_normal_question);
        mTvQuestion.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run again on every resume, and neither waits for the other.
        httpGetCurrentIncome();
        httpGetExistPayPassword();
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvQuestion.setOnClickListener(this);
        tv_recharge_all_money.setOnClickListener(this);

        et_recharge_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the text set by the "all money" shortcut, so that
                // shortcut also turns the button on or off.
                if(validate()){
                    bt_recharge_sure.setEnabled(true);
                }else{
                    bt_recharge_sure.setEnabled(false);
                }
            }
        });
        bt_recharge_sure.setOnClickListener(this);
    }

    /**
     * Returns true only for a parsable amount between MIN_RECHARGE_MONEY and recharge_money_all
     * inclusive. With 100 available, "0.5" shows the wrong-amount toast, "150" shows the
     * not-enough-income toast, and "50" passes; "" or "abc" throws inside Float.valueOf and
     * returns false without a toast.
     */
    private boolean validate(){
        boolean result = false;
        String rechargeMoney = et_recharge_money.getText().toString().trim();
        try{
            float rechargeFloat = Float.valueOf(rechargeMoney);
            if(rechargeFloat < MIN_RECHARGE_MONEY){
                ToastUtil.showToastSafe("请输入正确充值金额");
            }else if(rechargeFloat>recharge_money_all){
                ToastUtil.showToastSafe("收入不足");
            }else{
                result = true;
            }
        }catch(Exception e){

        }
        return result;
    }

    @Override
    protected void initAfterUI() {
        // The tips dialog is shown before the amount label is written.
        showRechargeBalanceDialog();


        String money_format = getResources().getString(R.string.str_recharge_balance_money_able);
        // Uses whatever recharge_money_all holds now; 0.0 before the income reply arrives, after
        // which httpGetCurrentIncome rewrites the label.
        tv_recharge_money_able.setText(String.format(money_format,""+recharge_money_all));

        // The button's starting state depends only on the available income; typing then re-runs
        // validate.
        if(recharge_money_all >= MIN_RECHARGE_MONEY){
            bt_recharge_sure.setEnabled(true);
        }else{
            bt_recharge_sure.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge_all_money:
                // The int cast drops the fraction, so 12.75 available fills in "12".
                et_recharge_money.setText(""+(int)recharge_money_all);
                break;
            case R.id.bt_recharge_sure:
                // Only emptiness is checked here; range checking relies on the button having been
                // enabled by validate.
                String amount = et_recharge_money.getText().toString().trim();
                if(TextUtils.isEmpty(amount)){
                    ToastUtil.showToastSafe("请输入正确金额");
                    return;
                }

                // The amount is sent exactly as typed, after the pay password is checked. The
                // analytics call below runs before the result is known.
                if (ifSetPassword) {
                    showInputPasswordDialog();
                } else {
                    showSetPasswordDialog();
                }
                // Records the typed amount with the source label for income.
                RechargeBalanceActivity.zhugeRechargeBalance(amount,"收入");

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Handler for the help text, which initView hides.
                UrlTools.processAction(Constant.URL_WALLET_INFORMATION);
                break;
        }
    }


    /**
     * Shows the tips dialog unless the stored "show_recharge_tips" flag reads true. Ticking the
     * box stores true, so the dialog is skipped on later visits; unticking stores false again.
     */
    private void showRechargeBalanceDialog(){
        boolean ifShowRechargeDialog = AppUtils.getSPBoolean(IncomeToBalanceActivity.this, "show_recharge_tips");
        if(!ifShowRechargeDialog){
            CustomBaseDialog dialog = new CustomBaseDialog(IncomeToBalanceActivity.this);
            dialog.setTitleStr(getString(R.string.str_uploade_order_title))
                    .setContentStr(getString(R.string.str_dialog_show_recharge_info))
                    .setCheckBoxStr(getString(R.string.str_not_notice_next))
                    .setBtn1Str(getString(R.string.str_i_see))
                    .setCheckBoxListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        AppUtils.setSPBoolean(IncomeToBalanceActivity.this,"show_recharge_tips",true);
                    }else {
                        AppUtils.setSPBoolean(IncomeToBalanceActivity.this,"show_recharge_tips",false);
                    }
                }
            });
            dialog.show();
        }
    }

    private void showInputPasswordDialog() {
        // Final so the failure callback can clear the input of this same dialog.
        final CusPayPasswordDialog cusPayPasswordDialog = new CusPayPasswordDialog(IncomeToBalanceActivity.this);
        cusPayPasswordDialog.setOnInputedPassword(new CusPayPasswordDialog.OnInputedPasswordListener() {
            @Override
            public void onValidateSuccess() {
                // Reads the field again at success time, so the amount posted is what the field
                // holds after the password check.
                String amount = et_recharge_money.getText().toString().trim();
                //验证成功
                httpReBalanceByIncome(amount );
            }

            @Override
            public void onValidateFailed() {
                //验证失败
                cusPayPasswordDialog.clearInput();
            }
        });
        cusPayPasswordDialog.showDialog();
    }

    private void showSetPasswordDialog(){
        UIUtils.showDefaultDialog(
                new BaseDialog.Builder()
                        .setMsgStr("首次支付，为保障资金安全请设置支付密码")
                        .setBtn1Str("去设置")
                        .setBtn1Listener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes the prompt before opening the password screen; the next
                                // onResume re-reads the password state.
                                UIUtils.closeDialogSafe();
                                startActivity(SetPayPasswordActivity.getIntent(IncomeToBalanceActivity.this,true));
                            }
                        })
                        .build()
        );
    }

    private void httpGetCurrentIncome(){
        HttpClient.httpGetCurrentIncome(new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                try{
                    // Reads data.amount as a string and strips thousands separators before
                    // parsing, so "1,234.50" becomes 1234.5.
                    JSONObject j2 = new JSONObject(result.getRespondStr());
                    String incomeStr = j2.getJSONObject("data").getString("amount");
                    incomeStr = incomeStr.replaceAll(",","");

                    recharge_money_all = Float.valueOf(incomeStr);
                    String money_format = getResources().getString(R.string.str_recharge_balance_money_able);
                    tv_recharge_money_able.setText(String.format(money_format,""+recharge_money_all));
                }catch(Exception e){
                    // Any missing key or unparsable number ends here, and recharge_money_all keeps
                    // its previous value.
                    ToastUtil.showToastSafe("查询收入出错");
                }

            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                if(!TextUtils.isEmpty(result.getMessage())){
                    ToastUtil.showToastSafe(result.getMessage());
                }else{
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

    private void httpReBalanceByIncome(String amount1x ){
        HttpClient.httpReBalanceByIncome(amount1x,new HttpUtils.HttpCallback<WXYPaymentInfoProxy>() {
            @Override
            public void onOk(WXYPaymentInfoProxy result) {
                ToastUtil.showToastSafe("余额充值成功");
                // After a successful transfer the screen closes.
                onBackPressed();
            }

            @Override
            public void onFailed(WXYPaymentInfoProxy result) {
                super.onFailed(result);
                // Prefers the server message and falls back to a generic failure toast when there
                // is none.
                if(result!=null && !TextUtils.isEmpty(result.getMessage())){
                    ToastUtil.showToastSafe(result.getMessage());
                }else{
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


    private void httpGetExistPayPassword(){
        HttpClient.httpGetExistPayPassword(new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                // Expects data.is_password_set in the reply; any error leaves ifSetPassword
                // unchanged.
                String data = result.getRespondStr();
                try{
                    JSONObject json2 = new JSONObject(data);
                    json2 = json2.getJSONObject("data");
                    ifSetPassword = json2.getBoolean("is_password_set");
                }catch(Exception e){
                    e.printStackTrace();
                }

            }

            // A network error leaves ifSetPassword unchanged, with no toast.
            @Override
            public void onError() {
                super.onError();


            }
        });
    }
}

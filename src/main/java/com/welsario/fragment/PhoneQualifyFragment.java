/*
 * Lets the signed-in user confirm their stored mobile number with an SMS code before moving on to
 * a bind screen. onResume reads the number from the UserInfoEntity singleton into phone and shows
 * it masked. The get-code button posts a send request with that number and its country code, and
 * the next button posts the typed code for checking. The next button is enabled only while the
 * code box holds non-blank text. A passing check calls toNextAction, which picks the target
 * activity from the static TYPE.
 */
package com.welsario.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welsario.activity.EmailBindActivity;
import com.welsario.activity.PhoneBindActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.BaseFragment;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.CaptchaCheckRespProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.ClearEditText;
import com.welsario.view.GetcodeView;
import com.welsario.wxy.R;

/**
 * 手机号验证码界面
 */
public class PhoneQualifyFragment extends BaseFragment implements TextWatcher {
    private ClearEditText mEdit_sncode;
    private GetcodeView getSNCode;
    private Button btn_next_action;
    private TextView tv_account_email;
    /**
     * Loaded in onResume and read by both request methods, which send it only when
     * StringUtils.isPhoneNumber accepts it.
     */
    private String phone;

    /**
     * Static and not final, so every instance shares it and sees whatever value was last assigned;
     * toNextAction treats FLAG_PHONE_CHANGE as the phone route and any other value as the email
     * route.
     */
    public static int TYPE = 1;
    public static final int FLAG_PHONE_CHANGE = 1;
    public static final int FLAG_EMAIL_CREATE = 2;


    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_phone_qualify);
        mEdit_sncode = (ClearEditText) findViewById(R.id.mEdit_sncode);
        getSNCode = (GetcodeView) findViewById(R.id.btn_getCode_action);
        btn_next_action = (Button) findViewById(R.id.btn_next_action);
        tv_account_email = (TextView) findViewById(R.id.tv_account_email);
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取手机号信息
        phone = UserInfoEntity.getInstance().getMobile();
        // With no stored number the hint keeps the text the layout gave it.
        if (!TextUtils.isEmpty(phone))
            tv_account_email.setText("验证码将发送到手机" + StringUtils.formatPhone(phone));
    }

    protected void initAfterUI() {
        //监听输入事件
        mEdit_sncode.addTextChangedListener(this);
        // The fragment's own onClick handles both buttons, while the text watcher added above
        // drives the next button's enabled state.
        getSNCode.setOnClickListener(this);
        btn_next_action.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getCode_action:
                //获取验证码 请求接口
                sendSmsCode();
                break;
            case R.id.btn_next_action:
                //校验短信验证码接口
                checkPhoneCodeValible();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field rather than s, and trims it, so a code of only spaces ("  " becomes "")
        // still leaves the button disabled and grey.
        String sncode = mEdit_sncode.getText().toString().trim();
        if (!TextUtils.isEmpty(sncode)) {
            btn_next_action.setEnabled(true);
            btn_next_action.setTextColor(getActivity().getResources().getColor(R.color.white));
        } else {
            btn_next_action.setEnabled(false);
            btn_next_action.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        final String phone_code = UserInfoEntity.getInstance().getCountry_code();
        if (StringUtils.isPhoneNumber(phone)) {
            // The countdown starts before the request goes out, and both failure paths below call
            // stop() so the user can request a code again.
            getSNCode.startGetCode();
            mEdit_sncode.requestFocus();
            // The JSON is built by String.format with lang fixed at 0, and the country code and
            // number are inserted as-is between quotes.
            String json = String.format("{\"lang\":0,\"country_code\":\"%s\", \"mobile\":\"%s\"}", phone_code, phone);
            HttpUtils.post(Constant.API_SendPhoneCaptcha, json, false, new HttpUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onError() {
                    super.onError();
                    getSNCode.stop();
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                }

                @Override
                public void onOk(BaseRespProxy result) {
                    // A response code of 0 means the send was accepted; the countdown keeps
                    // running and a confirmation dialog is shown.
                    if (result.getCode() == 0) {
                        final BaseDialog dialog = new BaseDialog.Builder()
                                .setTitleStr(getString(R.string.str_code_dialog_title))
                                .setMsgStr(getString(R.string.str_code_dialog_mobile_content))
                                .setBtn1Str(getString(R.string.str_sure))
                                .build();
                        UIUtils.showDefaultDialog(dialog);
                    } else {
                        getSNCode.stop();
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }
                }
            });
        }
    }

    /**
     * 校验手机验证码
     */
    private void checkPhoneCodeValible() {
        String sncode = mEdit_sncode.getText().toString().trim();
        String phone_code = UserInfoEntity.getInstance().getCountry_code();
        if (StringUtils.isPhoneNumber(phone)) {
            // Only a trimmed code of exactly six characters is sent; for example "123456" is
            // posted, while "12345" only shows a toast and makes no request.
            if (sncode.length() == 6) {
                String json = String.format("{\"lang\":0, \"country_code\":\"%s\",\"mobile\":\"%s\", \"code\":\"%s\"}", phone_code, phone, sncode);
                HttpUtils.post(Constant.API_CheckPhoneCaptcha, json, false, new HttpUtils.HttpCallback<CaptchaCheckRespProxy>() {
                    @Override
                    public void onError() {
                        // Defers to the base error handling, so this screen shows no message of
                        // its own.
                        super.onError();
                    }

                    @Override
                    public void onOk(CaptchaCheckRespProxy result) {
                        // Needs both a zero response code and is_valid equal to 1; any other
                        // result leaves the user on this screen without a message.
                        if (result.getCode() == 0 && result.getData().getIs_valid() == 1) {
                            //验证成功，跳入下一个界面
                            toNextAction();
                        }
                    }
                });
            } else {
                ToastUtil.showToastSafe("请输入正确验证码");
            }

        } else {
            ToastUtil.showToastSafe("请输入有效手机号");
        }
    }

    /**
     * 跳到下一个界面
     */
    public void toNextAction() {
        // In both branches the "PHONE_FLAG" extra repeats the chosen flag for the target activity.
        if (TYPE == FLAG_PHONE_CHANGE) {
            Bundle bundle = new Bundle();
            bundle.putInt("PHONE_FLAG", FLAG_PHONE_CHANGE);
            JumpActivity(PhoneBindActivity.class, bundle, true);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("PHONE_FLAG", FLAG_EMAIL_CREATE);
            JumpActivity(EmailBindActivity.class, bundle, true);
        }
    }
}

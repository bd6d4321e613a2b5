/*
 * Shows the verification step that sends a captcha to the user's bound email and checks the
 * entered code before moving to the next bind screen. The email is reloaded from the
 * UserInfoEntity singleton on each resume, and both network calls use it. Typing enables the next
 * button. The send button starts a countdown and posts a send request. The next button posts the
 * code for checking, and a valid result hands off to toNextAction. The static TYPE chooses whether
 * that hand-off opens email rebinding or phone creation.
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
 * 进入编辑手机号界面  邮箱验证
 */
public class EmailQualifyFragment extends BaseFragment implements TextWatcher {

    public static final int FLAG_EMAIL_CHANGE = 1;
    public static final int FLAG_PHONE_CREATE = 2;
    /**
     * Static, so it is shared by every instance and survives between screens; whoever sets it must
     * do so before the code check succeeds. Any value other than FLAG_EMAIL_CHANGE, not just
     * FLAG_PHONE_CREATE, leads to the phone bind screen.
     */
    public static int TYPE = FLAG_EMAIL_CHANGE;

    private ClearEditText mEdit_sncode;// 验证码
    private GetcodeView getSNCode;// 获取验证码按钮
    private Button btn_next_action;//下一步按钮
    /**
     * Filled in onResume, so it reflects the latest account data each time the screen returns;
     * sendEmailCode and checkEmailValiable both read it.
     */
    private String email;//绑定的邮箱
    private TextView tv_account_email;


    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_email_qualify);
        mEdit_sncode = (ClearEditText) findViewById(R.id.mEdit_sncode);
        getSNCode = (GetcodeView) findViewById(R.id.btn_getCode_action);
        btn_next_action = (Button) findViewById(R.id.btn_next_action);
        tv_account_email = (TextView) findViewById(R.id.tv_account_email);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The label is only updated when an email exists, so an empty account keeps the layout's
        // default text.
        email = UserInfoEntity.getInstance().getEmail();
        if (!TextUtils.isEmpty(email))
            tv_account_email.setText("验证码将发送到邮箱" + StringUtils.formatEmail(email));
    }

    @Override
    protected void initAfterUI() {
        mEdit_sncode.addTextChangedListener(this);
        getSNCode.setOnClickListener(this);
        btn_next_action.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getCode_action://获取验证码
                sendEmailCode();
                break;
            case R.id.btn_next_action://下一步
                checkEmailValiable();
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
        // The watcher reads the field itself rather than s, and trims it, so a code of only spaces
        // keeps the button disabled and grey.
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
     * 发送邮箱验证码
     */
    private void sendEmailCode() {
        // Without a well-formed email nothing is sent and the countdown never starts.
        if (StringUtils.isEmail(email)) {//邮箱格式正确
            // 开始计时
            getSNCode.startGetCode();
            mEdit_sncode.requestFocus();
            String json = String.format("{\"lang\":0, \"email\":\"%s\"}", email);
            HttpUtils.post(Constant.API_SendEmailCaptcha, json, false, new HttpUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onError() {
                    super.onError();
                    getSNCode.stop();
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                }

                @Override
                public void onOk(BaseRespProxy result) {
                    if (result.getCode() == 0) {
                        // Code 0 means the mail was sent; the countdown keeps running and a
                        // confirmation dialog is shown.
                        BaseDialog dialog = new BaseDialog.Builder().setTitleStr(getString(R.string.str_code_dialog_title)).setMsgStr(getString(R.string.str_code_dialog_email_content)).setBtn1Str(getString(R.string.str_sure)).build();
                        UIUtils.showDefaultDialog(dialog);
                    } else {
                        getSNCode.stop();
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }
                }
            });
        } else {
            ToastUtil.showToastSafe("请请先绑定邮箱账号");
        }
    }

    /**
     * 验证邮箱验证码是否有效
     */
    private void checkEmailValiable() {
        String snCode = mEdit_sncode.getText().toString().trim();
        // Only an exact length of 6 after trimming is sent to the server; for example " 12345 "
        // trims to 5 characters and gets the toast instead.
        if (snCode.length() == 6) {
            String json = String.format("{\"email\":\"%s\", \"code\":\"%s\"}", email, snCode);
            HttpUtils.post(Constant.API_CheckEmailCaptcha, json, false, new HttpUtils.HttpCallback<CaptchaCheckRespProxy>() {
                @Override
                public void onError() {
                    // A network error produces no message, and the user stays on this screen.
                    super.onError();
                }

                @Override
                public void onOk(CaptchaCheckRespProxy result) {
                    // Both a zero response code and is_valid equal to 1 are required; any other
                    // result is silently ignored.
                    if (result.getCode() == 0 && result.getData().getIs_valid() == 1) {
                        toNextAction();
                    }
                }
            });
        } else {
            ToastUtil.showToastSafe("请输入有效验证码");
        }
    }

    public void toNextAction() {
        if (TYPE == FLAG_EMAIL_CHANGE) {//修改邮箱
            Bundle bundle = new Bundle();
            // The receiving activity reads this int under the key "PHONE_FLAG", so the key and
            // values must match what it expects.
            bundle.putInt("PHONE_FLAG", FLAG_EMAIL_CHANGE);
            JumpActivity(EmailBindActivity.class, bundle, true);
        } else {//添加手机号
            Bundle bundle = new Bundle();
            bundle.putInt("PHONE_FLAG", FLAG_PHONE_CREATE);
            JumpActivity(PhoneBindActivity.class, bundle, true);
        }
    }
}

/*
 * Resets a forgotten password by email, using the same captcha flow as the bind screen but
 * requiring the address to belong to an existing account. When a user is logged in, onResume fills
 * the email from the stored profile and makes it non-focusable. After the code, a new password and
 * its confirmation pass validation, the reset request is sent. On success the screen closes, a
 * toast asks for a new login, and logout wipes local session data before jumping to
 * FastLoginActivity.
 */
package com.welsario.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.activity.operativeModules.FastLoginActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.SerializeObject;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AccountExistRespProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.ResetPasswordProxy;
import com.welsario.model.AlumniAuthEntity;
import com.welsario.model.BaseDialog;
import com.welsario.model.CreateOrderEntity;
import com.welsario.model.LoginUserInfo;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.ClearEditText;
import com.welsario.view.GetcodeView;
import com.welsario.wxy.R;

import io.rong.imkit.RongIM;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 邮箱找回密码
 */
public class EmailFoundPwdActivity extends BaseActivity implements TextWatcher {
    /**
     * Null until x.view().inject(this) in initView; the four ClearEditText fields feed both
     * validate and the button-enable watcher.
     */
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.btn_bind_action)
    private Button btBindAction;
    @ViewInject(R.id.btn_getCode_action)
    private GetcodeView gvGetCode;
    @ViewInject(R.id.mEdit_email)
    private ClearEditText cetemail;
    @ViewInject(R.id.mEdit_sncode)
    private ClearEditText cetCode;
    @ViewInject(R.id.mEdit_pwd)
    private ClearEditText cetPwd;
    @ViewInject(R.id.mEdit_re_pwd)
    private ClearEditText cetRePwd;

    public static int type = 1;
    public static final int FLAG_CHANGE = 1;
    public static final int FLAG_CREATE = 2;
    @Override
    protected void initView() {
        // The content view must be in place before injection resolves the annotated ids.
        setContentView(R.layout.activity_email_found_password);
        x.view().inject(this);

        UIUtils.setViewPadding(findViewById(R.id.lin_inner),80,94,80,0, 1);

        UIUtils.setViewLayouParams(mRlTopBar, -1,128, 1);
        UIUtils.setTextSize(mTvTitle,40f, 1);
        UIUtils.setViewPadding(mIvback,30,0,30,0, 1);

        mIvRight.setVisibility(View.GONE);

        mTvTitle.setText("邮箱找回");

    }

    /**
     * Runs on every return to the screen, so the prefill repeats each time, and setText also fires
     * afterTextChanged. If no user is logged in or the stored email is empty, the field is left as
     * it is and stays editable.
     */
    @Override

    protected void onResume() {
        super.onResume();
        if (AppUtils.isUserLogin()){
            String email = UserInfoEntity.getInstance().getEmail();
            if (!TextUtils.isEmpty(email)){
                cetemail.setText(email);
                // setFocusable(false) keeps the user from typing into the prefilled address, so
                // the code request uses the profile's own email.
                cetemail.setFocusable(false);
            }
        }
    }

    @Override
    protected void initAfterUI() {

    }

    @Override
    protected void initListener() {
        // Every field shares one watcher, and clicks from the back, reset and get-code buttons all
        // land in onClick.
        mIvback.setOnClickListener(this);
        btBindAction.setOnClickListener(this);
        gvGetCode.setOnClickListener(this);
        cetemail.addTextChangedListener(this);
        cetCode.addTextChangedListener(this);
        cetPwd.addTextChangedListener(this);
        cetRePwd.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:  //返回
                onBackPressed();
                break;
            case R.id.btn_bind_action:
                // The password is trimmed before sending, so leading or trailing spaces the user
                // typed are not part of the new password.
                if (validate()) {
                    String code = cetCode.getText().toString().trim();
                    String account = cetemail.getText().toString().trim();
                    String new_pasword = cetPwd.getText().toString().trim();
                    httpResetPassword(code, new_pasword, account);
                }
                break;
            case R.id.btn_getCode_action:
                // An empty field stops here with a toast; format checking is deferred to
                // sendEmailCode after the existence lookup.
                String email = cetemail.getText().toString().trim();
                if (TextUtils.isEmpty(email)){
                    ToastUtil.showToastSafe("请输入有效邮箱账号");
                    return;
                }
                checkAccountExist(email);
                break;
            default:
                break;
        }
    }

    /**
     * 发送邮箱验证码
     */
    private void sendEmailCode() {
        // Same request and countdown handling as on the bind screen, except that onFailed stops
        // the countdown and toasts only for a non-null result, so a null failure leaves the
        // countdown running with no message.
        final String email = cetemail.getText().toString().trim();
        if (StringUtils.isEmail(email)) {
            gvGetCode.startGetCode();   //开始倒计时
            gvGetCode.requestFocus();
            String params = String.format("{\"lang\":0, \"email\":\"%s\"}", email);
            HttpUtils.post(Constant.API_SendEmailCaptcha, params, false,
                    new HttpUtils.HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onError() {
                            super.onError();
                            gvGetCode.stop();
                            ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                        }

                        @Override
                        public void onFailed(BaseRespProxy result) {
                            super.onFailed(result);
                            if (result != null) {
                                gvGetCode.stop();
                                ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                            }
                        }

                        @Override
                        public void onOk(BaseRespProxy result) {
                            // Only result code 0 counts as sent; the countdown then continues
                            // while an informational dialog is shown.
                            if(result.getCode() == 0){
                                BaseDialog baseDialog = new BaseDialog.Builder()
                                        .setTitleStr(getString(R.string.str_code_dialog_title))
                                        .setMsgStr(getString(R.string.str_code_dialog_email_content))
                                        .setBtn1Str(getString(R.string.str_sure))
                                        .build();
                                UIUtils.showDefaultDialog(baseDialog);
                            }else{
                                gvGetCode.stop();    //停止倒计时
                                ToastUtil.showToastSafe(BaseApplication.getCurruntContext().
                                        getString(R.string.str_send_code_failed));
                            }
                        }
                    });
        }else{
            ToastUtil.showToastSafe("请输入有效邮箱账号");
        }
    }

    /**
     * 判断邮箱账号是否已经存在
     */
    private void checkAccountExist(String account) {
        // Here the check runs the other way from binding: is_exist equal to 1 proceeds to
        // sendEmailCode, and any other value reports that the user does not exist. As in
        // sendEmailCode, a null failure result shows nothing.
        if (!StringUtils.isEmpty(account)) {
            String params = String.format("{\"account\":\"%s\"}", account);
            HttpUtils.post(Constant.API_IsAccountExist, params, false,
                    new HttpUtils.HttpCallback<AccountExistRespProxy>() {
                        @Override
                        public void onError() {
                            super.onError();
                            ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_operation_failed));
                        }

                        @Override
                        public void onFailed(AccountExistRespProxy result) {
                            super.onFailed(result);
                            if (result != null) {
                                ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                            }
                        }

                        @Override
                        public void onOk(AccountExistRespProxy result) {
                            if (result.getCode() == 0) {
                                if (result.getData().getIs_exist() == 1) {
                                    sendEmailCode();
                                } else {
                                    ToastUtil.showToastSafe("用户不存在");
                                }
                            } else {
                                ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                            }
                        }
                    });
        }
    }

    /**
     * Stops at the first failing rule in this order: email empty, code empty, new password length
     * outside 6 to 18 inclusive after trimming, confirmation empty, confirmation not equal. For
     * example a 5-character password fails, an 18-character one passes and a 19-character one
     * fails; an empty password fails the length rule before the confirmation is looked at.
     */
    public boolean validate() {
        boolean valid = false;
        String new_pasword = cetPwd.getText().toString().trim();
        String re_pwd = cetRePwd.getText().toString().trim();
        String account = cetemail.getText().toString().trim();
        String code = cetCode.getText().toString().trim();

        if (TextUtils.isEmpty(account)){
            ToastUtil.showToastSafe("请输入有效邮箱账号");
        }else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToastSafe("请输入有效验证码");
        } else if (new_pasword.length() < 6 ||new_pasword.length()> 18) {
            ToastUtil.showToastSafe("请输入6-12位(数字/字母/组合)密码");
        } else if (TextUtils.isEmpty(re_pwd)) {
            ToastUtil.showToastSafe("请输入确认密码");
        } else if (!new_pasword.equals(re_pwd)) {
            ToastUtil.showToastSafe("两次密码不一致");
        } else {
            valid = true;
        }
        return valid;
    }


    /**
     * 重置密码
     */
    public void httpResetPassword(String code, String new_pasword, String email) {
        // The arguments are code, new password, two nulls and the email, so the reset is addressed
        // by the email alone.
        HttpClient.httpResetPasswordV2(code, new_pasword, null, null, email,
                new HttpUtils.HttpCallback<ResetPasswordProxy>() {

                    @Override
                    public void onError() {
                        ToastUtil.showToastSafe("设置密码失败");
                    }

                    @Override
                    public void onFailed(ResetPasswordProxy result) {
                        super.onFailed(result);
                        if (result != null) {
                            ToastUtil.showToastSafe("设置密码失败"+result.getMsg());
                        }
                    }

                    @Override
                    public void onOk(ResetPasswordProxy obj) {
                        // A non-zero code is treated as failure, and the server's message is
                        // appended to the toast.
                        if (obj.getCode() != 0) {
                            ToastUtil.showToastSafe("设置密码失败"+obj.getMessage());
                        }else{
                            // The screen is closed and the toast queued before logout, which then
                            // clears local session data and opens FastLoginActivity.
                            onBackPressed();
                            ToastUtil.showToastSafe("密码重置成功,请重新登录");
                            logout();
                        }
                    }
                });
    }

    //点击非EditText控件,则关闭软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child consumed reach this method, so tapping blank space hides the
        // keyboard for whichever of the four fields has it.
        UIUtils.closeKeybord(cetemail, getApplicationContext());
        UIUtils.closeKeybord(cetCode, getApplicationContext());
        UIUtils.closeKeybord(cetPwd, getApplicationContext());
        UIUtils.closeKeybord(cetRePwd, getApplicationContext());
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the code countdown so it does not keep ticking after the screen is gone.
        gvGetCode.stop();
    }


    /**
     * 退出登录
     */
    public void logout() {
        // Local state is cleared in order: the cached profile, the RongIM session, the password
        // held by LoginUserInfo, then the serialized AlumniAuthEntity and CreateOrderEntity
        // objects, before AppUtils.collectLogin and the jump to the fast-login screen.
        UserInfoEntity.getInstance().clearUserInfo();
        //断开融云连接
        RongIM.getInstance().logout();
        LoginUserInfo.clearPassword();
        SerializeObject.clearObject(AlumniAuthEntity.class);
        SerializeObject.clearObject(CreateOrderEntity.class);
        AppUtils.collectLogin();

        JumpActivity(FastLoginActivity.class, true);//跳转到快速登录界面
    }

    @Override

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // All four fields are re-read on each edit; the button becomes enabled and white only when
        // every one is non-blank after trimming, and is otherwise disabled and gray. The prefill
        // in onResume also passes through here.
        String code = cetCode.getText().toString().trim();
        String email = cetemail.getText().toString().trim();
        String pwd = cetPwd.getText().toString().trim();
        String re_pwd = cetRePwd.getText().toString().trim();
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(email)
                && !TextUtils.isEmpty(pwd)&& !TextUtils.isEmpty(re_pwd)) {
            btBindAction.setEnabled(true);
            btBindAction.setTextColor(getResources().getColor(R.color.white));
        } else {
            btBindAction.setEnabled(false);
            btBindAction.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }
}

/*
 * Lets a logged-in user change the password from three text fields. A shared text watcher enables
 * the submit button only when all fields are filled and the new password is long enough. On click,
 * validate checks the fields again and checks that the two new entries match, and then the request
 * is sent with the stored token. On success the local session is wiped and the user is sent to the
 * login screen. The forgot-password link opens phone or email recovery, depending on whether a
 * mobile number is on record.
 */
package com.welsario.activity.personModules;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.activity.EmailFoundPwdActivity;
import com.welsario.activity.PhoneFoundPwdActivity;
import com.welsario.activity.operativeModules.FastLoginActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.SerializeObject;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.AlumniAuthEntity;
import com.welsario.model.CreateOrderEntity;
import com.welsario.model.LoginUserInfo;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.ClearEditText;
import com.welsario.wxy.R;

import io.rong.imkit.RongIM;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangePasswordActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.btn_update_password)
    private Button btUpdatePassword;

    @ViewInject(R.id.mEdit_old_pass)
    private ClearEditText mOldPassText;
    @ViewInject(R.id.medit_newpass)
    private ClearEditText mNewPassText;
    @ViewInject(R.id.medit_repeat_pass)
    private ClearEditText mRepeatPassText;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;

    @ViewInject(R.id.tv_account_error_tip3)
    private TextView tvForgetPwd;


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_update_password:
                if (validate()) {
                    // Both values are trimmed before sending, so leading or trailing spaces never
                    // become part of the password.
                    String old_password = mOldPassText.getText().toString().trim();
                    String new_password = mNewPassText.getText().toString().trim();
                    httpChangePassword(old_password, new_password);
                }
                break;
            case R.id.tv_account_error_tip3:
                String phone = UserInfoEntity.getInstance().getMobile();
                // Any stored mobile number selects phone recovery; a null or empty one falls
                // through to email recovery.
                if (!TextUtils.isEmpty(phone)) {
                    JumpActivity(PhoneFoundPwdActivity.class, true);
                } else {
                    JumpActivity(EmailFoundPwdActivity.class, true);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_change_password);
        x.view().inject(this);
        UIUtils.setTextSize(mTvTitle, 40, 1);
        mTvTitle.setText("修改密码");
        UIUtils.setViewPadding(mIvback, 30, 0, 30, 0, 1);
        mIvRight.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
        btUpdatePassword.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        //修改监听
        mOldPassText.addTextChangedListener(this);
        mNewPassText.addTextChangedListener(this);
        mRepeatPassText.addTextChangedListener(this);
    }

    @Override
    protected void initAfterUI() {

    }

    /**
     * Checks run in order: old password, new password, repeat, then the match. The first failure
     * shows one toast and returns false, so each tap gives at most one message. The six-character
     * minimum is not checked here; only afterTextChanged enforces it.
     */
    public boolean validate() {

        String oldPwd = StringUtils.getTextStr(mOldPassText);
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.showToastSafe("请输入当前密码");
            return false;
        }

        String newPwd = StringUtils.getTextStr(mNewPassText);
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showToastSafe("请输入新密码");
            return false;
        }

        String rePwd = StringUtils.getTextStr(mRepeatPassText);
        if (TextUtils.isEmpty(rePwd)) {
            ToastUtil.showToastSafe("请重复确认新密码");
            return false;
        }

        // The match is exact and case-sensitive, so "Abc123" and "abc123" are rejected.
        if (!newPwd.equals(rePwd)) {
            ToastUtil.showToastSafe("两次密码输入不一致");
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        // The button is enabled only when all three trimmed fields are non-empty and the new
        // password has at least 6 characters; "abc12" keeps it disabled and "abc123" enables it.
        // The repeat field's length and any mismatch are left to validate.
        String oldPwd = mOldPassText.getText().toString().trim();
        String newPwd = mNewPassText.getText().toString().trim();
        String rePwd = mRepeatPassText.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || newPwd.length() < 6 || TextUtils.isEmpty(rePwd) || newPwd.length() < 6) {
            btUpdatePassword.setEnabled(false);
        } else {
            btUpdatePassword.setEnabled(true);
        }
    }


    public void httpChangePassword(final String old_password, final String new_password) {

        // The token is read from the user singleton at call time, so it must still be present when
        // the request is made.
        String token = UserInfoEntity.getInstance().getToken();

        LogUtils.d("-----------------chang pwd");

        HttpClient.httpChangePassword(token, old_password, new_password, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                // Only code 0 counts as success; any other code shows the failure toast and keeps
                // the user signed in.
                if (result.getCode() != 0) {
                    ToastUtil.showToastSafe("修改密码失败");
                } else {
                    ToastUtil.showToastSafe("密码修改成功");
                    // After a successful change the session is ended, so the user signs in again
                    // with the new password.
                    logout();
                }
            }

            @Override
            public void onError() {
                // Errors fall back to the default HttpCallback handling, with no message of this
                // screen's own.
                super.onError();
            }
        });

    }


    /**
     * Clears the cached user info, the RongIM session, the saved password and the serialized auth
     * and order objects, then opens the fast login screen.
     */
    public void logout(){

        UserInfoEntity.getInstance().clearUserInfo();
        RongIM.getInstance().logout();
        LoginUserInfo.clearPassword();
        SerializeObject.clearObject(AlumniAuthEntity.class);
        SerializeObject.clearObject(CreateOrderEntity.class);
        AppUtils.collectLogin();
        JumpActivity(FastLoginActivity.class, true);

    }

}

/*
 * Drives the reset-password-by-phone screen, where the user picks a country code, requests an SMS
 * code and then submits a new password. Requesting a code takes two network calls in order:
 * checkAccountExist runs first, and only when the server reports the account exists does
 * sendSmsCode start the countdown and send the code. Submitting runs validate before
 * httpResetPassword. A successful reset ends in logout, which clears the stored session and opens
 * the fast login screen. The submit button stays disabled until all four input fields hold text.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.welsario.utils.LogUtils;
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
 * The activity is its own TextWatcher for all four input fields, so one afterTextChanged handles
 * every edit and rereads each field itself.
 */
public class PhoneFoundPwdActivity extends BaseActivity implements TextWatcher{
    public final static int FLAG_CHANGE = 1;
    /**
     * Derived from FLAG_CHANGE, so it equals 2.
     */
    public final static int FLAG_CREATE = FLAG_CHANGE + 1;
    /**
     * Static, so one value is shared by every instance of this activity rather than held per
     * screen.
     */
    public static  int type = FLAG_CHANGE;
    @ViewInject(R.id.mEdit_phone)
    private ClearEditText cetPhone;
    @ViewInject(R.id.mEdit_pwd)
    private ClearEditText cetPwd;
    @ViewInject(R.id.mEdit_re_pwd)
    private ClearEditText cetRePwd;
    @ViewInject(R.id.mEdit_sncode)
    private ClearEditText cetCode;
    /**
     * Code request button with a countdown: sendSmsCode starts it, and it is stopped on a send
     * error, on a non-null failure result and in onDestroy.
     */
    @ViewInject(R.id.btn_getCode_action)
    private GetcodeView gvGetCode;
    @ViewInject(R.id.btn_bind_action)
    private Button btBindAction;
    /**
     * Country code label whose trimmed text goes into both the SMS request and the reset call; it
     * is filled from the logged-in user in onResume or from the PhoneAreaActivity result.
     */
    @ViewInject(R.id.tv_phone_code)
    private TextView tvPhoneCode;
    @ViewInject(R.id.tv_click_here)
    private TextView tvEmailFound;

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_phone_found_password);
        // Must come after setContentView, because the ViewInject fields are looked up in this
        // layout and stay null until injection runs.
        x.view().inject(this);

        UIUtils.setViewPadding(findViewById(R.id.lin_inner), 80, 94, 80, 0, 1);

        UIUtils.setViewLayouParams(mRlTopBar, ViewGroup.LayoutParams.MATCH_PARENT, 128, 1);

        UIUtils.setTextSize(mTvTitle, 40, 1);
        UIUtils.setViewPadding(mIvback, 30, 0, 30, 0 , 1);

        mIvRight.setVisibility(View.GONE);
        mTvTitle.setText("手机找回");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A logged-in user can only reset the password of their own number, so the phone field is
        // filled from the user entity and locked; logged-out users type a number freely.
        if(AppUtils.isUserLogin()){
            String phone = UserInfoEntity.getInstance().getMobile();
            String phone_code = UserInfoEntity.getInstance().getCountry_code();
            if(!TextUtils.isEmpty(phone)){
                cetPhone.setText(phone);
                if(!TextUtils.isEmpty(phone_code)){
                    tvPhoneCode.setText(phone_code);
                }
                //设置该控件不可获取焦点
                cetPhone.setFocusable(false);
                // setOnClickListener marks a view clickable, so this lock only holds if it runs
                // after the listener is attached in initListener.
                tvPhoneCode.setClickable(false);
            }
        }

    }

    @Override
    protected void initAfterUI() {
    }

    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
        btBindAction.setOnClickListener(this);
        gvGetCode.setOnClickListener(this);
        tvEmailFound.setOnClickListener(this);
        tvPhoneCode.setOnClickListener(this);

        // All four fields share one watcher, so a change in any of them re-evaluates whether
        // submit is enabled.
        cetPhone.addTextChangedListener(this);
        cetCode.addTextChangedListener(this);
        cetPwd.addTextChangedListener(this);
        cetRePwd.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        String phonenum = "";
        switch (v.getId()) {
            case R.id.btn_getCode_action:
                phonenum = cetPhone.getText().toString().trim();
                // Only a number that passes the format check reaches the server; the account
                // existence check must succeed before any SMS is sent.
                if (StringUtils.isPhoneNumber(phonenum)){
                    checkAccountExist(phonenum);
                }else{
                    ToastUtil.showToastSafe("请输入有效手机号码");
                }

                break;
            case R.id.btn_bind_action:
                // validate shows its own toast on failure, so nothing more is needed here when it
                // returns false.
                if(validate()){
                    // The country code comes from the label text, not from an input field, so it
                    // carries whatever onResume or the area picker last set.
                    String code = tvPhoneCode.getText().toString().trim();
                    String mobile = cetPhone.getText().toString().trim();
                    String sms_code = cetCode.getText().toString().trim();
                    String new_password = cetPwd.getText().toString().trim();
                    httpResetPassword(sms_code,new_password,code,mobile);
                }
                break;
            case R.id.tv_phone_code:
                getPhoneCode();
                break;
            case R.id.tv_click_here: //点击此处
                String email = UserInfoEntity.getInstance().getEmail();
                // The user is blocked only when logged in with no bound email; a logged-out user
                // always reaches the email recovery screen.
                if(AppUtils.isUserLogin() && TextUtils.isEmpty(email)){
                    ToastUtil.showToastSafe("您还未绑定邮箱");
                    return;
                }
                JumpActivity(EmailFoundPwdActivity.class,true);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    public void getPhoneCode(){
        Intent intent = new Intent(PhoneFoundPwdActivity.this, PhoneAreaActivity.class);
        // Request code 1 is the key onActivityResult matches to pick up the chosen country code.
        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // The result code is not checked, so any returned Intent with a non-empty phone_code
            // extra replaces the label; an empty or missing extra leaves the previous code in
            // place.
            case 1:
                if(data!=null){
                    Bundle bundle = data.getExtras();
                    if(bundle != null){
                        String phone_code = bundle.getString("phone_code");
                        LogUtils.d("------------------phone_code:"+phone_code);
                        if(!TextUtils.isEmpty(phone_code)){
                            tvPhoneCode.setText(phone_code);
                        }
                    }
                }

                break;
            default:
                    break;
        }
    }

    private void sendSmsCode() {
        String phonenum = cetPhone.getText().toString().trim();
        String phone_code = tvPhoneCode.getText().toString().trim();
        phone_code = phone_code==null?"":phone_code;
        if (StringUtils.isPhoneNumber(phonenum)) {
            // The countdown starts before the request is sent, so the button is locked while the
            // call is pending and is released by the error and failure callbacks.
            gvGetCode.startGetCode();
            cetCode.requestFocus();

            // Both values are put into the JSON text as they are; an empty country code label
            // yields "country_code":"".
            String json = String.format("{\"lang\":0,\"country_code\":\"%s\", \"mobile\":\"%s\"}", phone_code , phonenum);
            HttpUtils.post(Constant.API_SendPhoneCaptcha, json, false, new HttpUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onError() {
                    super.onError();
                    gvGetCode.stop();
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                }

                @Override
                public void onFailed(BaseRespProxy result) {
                    super.onFailed(result);
                    // The countdown is stopped only for a non-null failure result; a null result
                    // leaves it running.
                    if (result != null) {
                        gvGetCode.stop();
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }
                }

                @Override
                public void onOk(BaseRespProxy result) {
                    // A zero code only shows the confirmation dialog. The countdown keeps running
                    // so the user cannot request another code right away.
                    if (result.getCode() == 0) {
                        BaseDialog dialog2 = new BaseDialog.Builder().setTitleStr(PhoneFoundPwdActivity.this.getString(R.string.str_code_dialog_title)).setMsgStr(PhoneFoundPwdActivity.this.getString(R.string.str_code_dialog_mobile_content)).setBtn1Str(PhoneFoundPwdActivity.this.getString(R.string.str_sure)).build();
                        UIUtils.showDefaultDialog(dialog2);
                    }
                }
            });
        }
    }

    private void checkAccountExist(String account){
        if(!StringUtils.isEmpty(account)){
            String json = String.format("{\"account\":\"%s\"}", account);
            HttpUtils.post(Constant.API_IsAccountExist, json, false, new HttpUtils.HttpCallback<AccountExistRespProxy>() {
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
                    // Only a zero response code with is_exist equal to 1 leads on to sendSmsCode;
                    // any other is_exist value shows the not-found toast, and a non-zero code
                    // shows nothing.
                    if (result.getCode() == 0) {
                        if (result.getData().getIs_exist() == 1) { // 用户存在
                           sendSmsCode();
                        } else { //用户不存在
                            ToastUtil.showToastSafe("用户不存在!");
                        }
                    }
                }
            });

        }
    }

    public boolean validate(){
        String new_pwd = cetPwd.getText().toString().trim();
        String repeat_pwd = cetRePwd.getText().toString().trim();

        String mobile = cetPhone.getText().toString().trim();
        String smscode = cetCode.getText().toString().trim();

        // The checks run in field order and stop at the first failure, each with its own toast.
        // For example, an empty SMS code with a mismatched password reports only the code.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToastSafe("请输入有效手机号码");
        }else if(TextUtils.isEmpty(smscode)){
            ToastUtil.showToastSafe("请输入有效验证码");
        }else if (TextUtils.isEmpty(new_pwd)) {
            ToastUtil.showToastSafe("请输入密码");
        }else if(!(new_pwd.length()>=6 && new_pwd.length()<=18)){
            ToastUtil.showToastSafe("请输入6-12位(数字/字母/组合)密码");
        }else if(TextUtils.isEmpty(repeat_pwd)){
            ToastUtil.showToastSafe("请输入确认密码");
        }else if(!new_pwd.equals(repeat_pwd)){
            ToastUtil.showToastSafe("两次密码不一致");
        }else{
            return true;
        }
        return false;
    }

    /**
     * The new password travels with the SMS code, country code and mobile in one call; success
     * ends the session through logout.
     */
    public void httpResetPassword(String sms_code, String new_password , String code, String mobile){

        HttpClient.httpResetPasswordV2(sms_code, new_password , code ,mobile ,null, new HttpUtils.HttpCallback<ResetPasswordProxy>() {
            @Override
            public void onError() {
                ToastUtil.showToastSafe("设置密码失败");
            }

            @Override
            public void onFailed(ResetPasswordProxy result) {
                super.onFailed(result);
                if (result != null) {
                    // onFailed reads getMsg while onOk's error branch reads getMessage, so the
                    // text shown depends on which callback the response reaches.
                    ToastUtil.showToastSafe("设置密码失败"+result.getMsg());
                }
            }

            @Override
            public void onOk(ResetPasswordProxy obj) {
                // Only code 0 counts as success; any other code in an OK response is shown as a
                // failure with the server message appended.
                if(obj.getCode()==0) {//成功
                    ToastUtil.showToastSafe("密码重置成功！请重新登录");
                    logout();
                }else{
                    ToastUtil.showToastSafe("设置密码失败"+obj.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches that no child view consumed, such as taps on empty areas, and
        // hides the keyboard whichever of the four fields holds it.
        UIUtils.closeKeybord(cetPhone, this.getApplicationContext());
        UIUtils.closeKeybord(cetCode, this.getApplicationContext());
        UIUtils.closeKeybord(cetPwd, this.getApplicationContext());
        UIUtils.closeKeybord(cetRePwd, this.getApplicationContext());
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the code countdown so it does not keep running after the screen is gone.
        gvGetCode.stop();
    }

    /**
     * Clears the user entity, the RongIM session, the saved password and the serialized auth and
     * order objects before jumping to FastLoginActivity, so the next screen starts with no cached
     * login state.
     */
    public void logout() {
        // 退出
        UserInfoEntity.getInstance().clearUserInfo();
        RongIM.getInstance().logout();
        LoginUserInfo.clearPassword();
        SerializeObject.clearObject(AlumniAuthEntity.class);
        SerializeObject.clearObject(CreateOrderEntity.class);  // 清除订单
        AppUtils.collectLogin();
        JumpActivity(FastLoginActivity.class, true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The Editable argument is ignored because it belongs to whichever field changed; all four
        // fields are read again so the button state reflects the whole form.
        String sncode = cetCode.getText().toString().trim();
        String phone  = cetPhone.getText().toString().trim();
        String password = cetPwd.getText().toString().trim();
        String rePwd = cetRePwd.getText().toString().trim();
        // Only emptiness is checked here; length and match rules are left to validate when the
        // button is pressed.
        if (TextUtils.isEmpty(sncode)
                || TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(rePwd)
                ) {
            btBindAction.setEnabled(false);
            btBindAction.setTextColor(getResources().getColor(R.color.text_gray));
            return;
        }

        btBindAction.setEnabled(true);
        btBindAction.setTextColor(getResources().getColor(R.color.white));
    }
}

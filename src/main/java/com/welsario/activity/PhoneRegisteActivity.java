/*
 * Runs phone-number registration: the user picks a country prefix, requests an SMS code, enters a
 * password twice, and on success the new account is logged in. The get-code button first asks the
 * server whether the number is already an account, and sends the SMS only when it is not. The
 * register button asks the server to check the entered code, then validates the passwords locally,
 * registers, and logs in with the same phone and password. isMasterMode, set in eventBundle from
 * the launch bundle or the action params, hides the email-registration link and decides where a
 * successful login leads. One TextWatcher on all four input fields keeps the register button
 * enabled only while every field holds enough input.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.activity.operativeModules.FastLoginActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AccountExistRespProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.CaptchaCheckRespProxy;
import com.welsario.httpentity.UserRespProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.LoginRegisterEntity;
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

import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类: PhoneRegisteActivity
 * 描述: 手机号注册页面
 */
public class PhoneRegisteActivity extends BaseActivity implements TextWatcher {

    /**
     * Key read from both the launch bundle and the action params map; a value equal to KEY_MASTER
     * (1) turns on master mode.
     */
    public final static String KEY_REGISTER_TYPE = "type";
    public final static int KEY_MASTER = 1;

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.cet_phone)
    private ClearEditText cetPhone;
    @ViewInject(R.id.medit_input_pass)
    private ClearEditText cetPwd;
    @ViewInject(R.id.medit_repeat_pass)
    private ClearEditText cetRePwd;
    @ViewInject(R.id.to_register)
    private Button btRigster;

    @ViewInject(R.id.cet_input_code)
    private ClearEditText cetCode;
    @ViewInject(R.id.btn_getCode_action)
    private GetcodeView mGetCode;

    @ViewInject(R.id.tv_email_register)
    private TextView tvEmailRegister;
    @ViewInject(R.id.tv_user_protocol)
    private TextView tvProtocol;
    @ViewInject(R.id.tv_to_login)
    private TextView tvLogin;

    @ViewInject(R.id.tv_phone_code)
    private TextView tvPhoneCode;
    /**
     * Starts false and is only set to true in eventBundle; it is read in initAfterUI and in the
     * login result handler.
     */
    private boolean isMasterMode;

    @Override
    protected void initView() {
        // The layout must be set before x.view().inject(this), so that the @ViewInject fields can
        // be found in the inflated views.
        setContentView(R.layout.activity_phone_register);
        x.view().inject(this);

        //适配修改
        UIUtils.setViewPadding(findViewById(R.id.lin_inner), 80, 94, 80, 0, 1);
        UIUtils.setViewLayouParams(mRlTopBar, -1, 128, 1);
        UIUtils.setTextSize(mTvTitle, 40.0F, 1);
        mTvTitle.setText(R.string.str_regist_value);
        UIUtils.setViewPadding(mIvback, 30, 0, 30, 0, 1);
        // The back arrow is hidden, so the close icon on the right, which calls onBackPressed, is
        // how the user leaves this screen.
        mIvback.setVisibility(View.GONE);

        mIvRight.setImageResource(R.drawable.pic_close);
    }

    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        // Bundle.getInt returns 0 when the key is absent, so a bundle without "type" leaves master
        // mode off.
        if (bundle != null && bundle.getInt(KEY_REGISTER_TYPE) == KEY_MASTER)
            isMasterMode = true;
        // The action params are a fallback, consulted only when the bundle did not turn on master
        // mode. For example, a "type" of "1" parses to 1 and sets the flag, while "abc" or a null
        // value throws NumberFormatException, which is caught and leaves the flag false.
        if (!isMasterMode) {
            Map<String, String> map = getActionParams();
            if (map != null && map.containsKey(KEY_REGISTER_TYPE)) {
                try {
                    isMasterMode = Integer.valueOf(map.get(KEY_REGISTER_TYPE)) == KEY_MASTER;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void initAfterUI() {
        // In master mode only phone registration is offered, so the link to the email registration
        // screen is hidden.
        if (isMasterMode) {
            tvEmailRegister.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        mIvRight.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        btRigster.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvPhoneCode.setOnClickListener(this);
        tvEmailRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);

        // All four fields share one afterTextChanged, which re-reads every field rather than only
        // the Editable that changed.
        cetPhone.addTextChangedListener(this);
        cetCode.addTextChangedListener(this);
        cetPwd.addTextChangedListener(this);
        cetRePwd.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The code is not sent from here directly. checkAccountExist runs first and calls
            // sendSmsCode only when the number is not already an account. This branch checks only
            // for empty text, and sendSmsCode checks the number's format.
            case R.id.btn_getCode_action://发送验证码
                String phone_text = cetPhone.getText().toString().trim();
                if (!StringUtils.isEmpty(phone_text)) {
                    checkAccountExist(phone_text);
                } else {
                    ToastUtil.showToastSafe("请输入有效手机号");
                }
                break;
            case R.id.tv_user_protocol://用户协议
                Bundle bdl = new Bundle();
                bdl.putString("urltools.action", Constant.STATIC_USER_TERMS);
                JumpActivity(WebViewActivity2.class, bdl);
                break;
            case R.id.tv_to_login:
                AppUtils.collectLogin();
                JumpActivity(FastLoginActivity.class, true);
                break;
            case R.id.tv_phone_code://获取手机前缀
                getPhoneCode();
                break;
            case R.id.tv_email_register:
                JumpActivity(EmailRegisteActivity.class, true);
                break;
            case R.id.to_register:
                // When there is no network connection the tap does nothing and no message is
                // shown.
                if (AppUtils.isNetworkConnected(getApplicationContext()))
                    checkPhoneCodeValible();
                break;
            case R.id.iv_right:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 获取手机号前缀
     */
    public void getPhoneCode() {
        Intent intent = new Intent(this, PhoneAreaActivity.class);
        // Request code 1 is the case that onActivityResult handles.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // resultCode is not checked. Any returned Intent whose extras hold a non-empty
            // "phone_code" replaces the shown prefix, and later requests send that text as
            // country_code.
            case 1:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String phone_code = bundle.getString("phone_code");
                        LogUtils.d("------------------phone_code:" + phone_code);
                        if (!TextUtils.isEmpty(phone_code)) {
                            tvPhoneCode.setText(phone_code);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查编辑框的输入框是否合法
     */
    public boolean validate() {
        // Returns true only when both password fields are non-empty after trimming and equal; each
        // failing case shows its own toast and returns false. For example, "abc123" and "abc123 "
        // count as equal after trim. The six-character minimum is enforced only by the button
        // state in afterTextChanged.
        boolean flag = false;
        cetPhone.getText().toString().trim();
        String password = cetPwd.getText().toString().trim();
        String repwd = cetRePwd.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastSafe("请输入密码");
            return flag;
        } else if (TextUtils.isEmpty(repwd)) {
            ToastUtil.showToastSafe("请输入确认密码");
            return flag;
        } else if (!password.equals(repwd)) {
            ToastUtil.showToastSafe("两次密码不一致");
            return flag;
        } else {
            return true;
        }
    }

    /**
     * 发送手机验证码
     */
    private void sendSmsCode() {
        String phonenum = cetPhone.getText().toString().trim();
        String phone_code = tvPhoneCode.getText().toString();
        if (phone_code == null) {
            phone_code = "";
        }
        // This analytics event is recorded before the format check, so it also fires for numbers
        // that isPhoneNumber rejects.
        AppUtils.zhugeCollect("注册-发送验证码", new String[][]{{"mobile", phonenum}});
        // When the number fails this check, the method returns without a toast and the countdown
        // does not start.
        if (StringUtils.isPhoneNumber(phonenum)) {
            // The countdown starts before the request is sent. Every failure path below (onError,
            // onFailed, and onOk with a non-zero code) calls mGetCode.stop() to reset it.
            mGetCode.startGetCode();
            cetCode.requestFocus();
            String json = String.format("{\"lang\":0,\"country_code\":\"%s\", \"mobile\":\"%s\"}", phone_code, phonenum);
            HttpUtils.post(Constant.API_SendPhoneCaptcha, json, false, new HttpUtils.HttpCallback<BaseRespProxy>() {

                @Override
                public void onError() {
                    super.onError();
                    AppUtils.zhugeCollect("注册-发送验证码失败", new String[][]{{"why", "请求没有成功，不知道详细错误"}});
                    mGetCode.stop();
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                }

                @Override
                public void onFailed(BaseRespProxy result) {
                    super.onFailed(result);
                    AppUtils.zhugeCollect("注册-发送验证码失败", new String[][]{{"why", result.getMsg()}});
                    mGetCode.stop();
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                }

                @Override
                public void onOk(BaseRespProxy result) {
                    // The confirmation dialog appears only for code 0. Any other code in onOk
                    // stops the countdown and shows a failure toast.
                    if (result.getCode() == 0) {
                        BaseDialog dialog = new BaseDialog.Builder()
                                .setTitleStr(getString(R.string.str_code_dialog_title))
                                .setMsgStr(getString(R.string.str_code_dialog_mobile_content))
                                .setBtn1Str(getString(R.string.str_sure)
                                ).build();
                        UIUtils.showDefaultDialog(dialog);
                    } else {
                        mGetCode.stop();
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }

                }
            });
        }


    }

    /**
     * 校验手机验证码是否有效
     */
    private void checkPhoneCodeValible() {
        final String phone_code = tvPhoneCode.getText().toString().trim();
        final String phone = cetPhone.getText().toString().trim();
        String sncode = cetCode.getText().toString().trim();

        // The checks run in this order: phone format, then a code of exactly 6 characters after
        // trimming, then the server check. The passwords are validated only after the server
        // accepts the code.
        if (StringUtils.isPhoneNumber(phone)) {
            if (sncode.length() == 6) {
                String json = String.format("{\"lang\":0, \"country_code\":\"%s\",\"mobile\":\"%s\", \"code\":\"%s\"}", phone_code, phone, sncode);
                // The prefix and phone are captured as final locals, so the callback uses the
                // values read at the time of the tap even if the fields are edited while the
                // request is in flight.
                HttpUtils.post(Constant.API_CheckPhoneCaptcha, json, false, new HttpUtils.HttpCallback<CaptchaCheckRespProxy>() {

                    @Override
                    public void onError() {
                        super.onError();
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_operation_failed));
                    }

                    @Override
                    public void onFailed(CaptchaCheckRespProxy result) {
                        super.onFailed(result);
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_operation_failed));
                    }

                    @Override
                    public void onOk(CaptchaCheckRespProxy result) {
                        if (result.getCode() == 0) {
                            if (result.getData().getIs_valid() == 1) {
                                // When validate fails here, the user must tap register again, and
                                // that sends the code to the server for checking again before the
                                // passwords are rechecked.
                                if (validate()) {
                                    // The phone and prefix registered are the ones whose code was
                                    // checked. The password is read when the response arrives.
                                    String password = cetPwd.getText().toString().trim();
                                    register(phone_code == null ? "" : phone_code, phone, password);
                                }
                            } else {
                                ToastUtil.showToastSafe("请输入正确验证码");
                            }
                        } else {
                            ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_operation_failed));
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
     * 验证该账号是否存在
     *
     * @param account 手机号或邮箱
     */
    private void checkAccountExist(String account) {
        // An empty account sends no request and shows no message.
        if (!StringUtils.isEmpty(account)) {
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
                    // The send-failure toast is shown only when a response object came back.
                    if (result != null) {
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }
                }

                @Override
                public void onOk(AccountExistRespProxy result) {
                    if (result.getCode() == 0) {
                        // An is_exist of 1 stops the flow with an "account exists" toast; any
                        // other value goes on to sendSmsCode.
                        if (result.getData().getIs_exist() == 1) {
                            ToastUtil.showToastSafe("用户已存在");
                        } else {
                            sendSmsCode();
                        }
                    } else {
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }
                }
            });
        }
    }

    /**
     * 注册方法
     */
    private void register(final String code, final String phone, final String password) {
        LoginRegisterEntity regEntity = new LoginRegisterEntity();
        regEntity.setMobile(phone);
        regEntity.setCountry_code(code);
        regEntity.setPassword(password);
        // On success the same phone and password are passed to login; the country code is not
        // passed on.
        HttpClient.httpRegister(regEntity, new HttpUtils.HttpCallback<UserRespProxy>() {
            @Override
            public void onError() {
                ToastUtil.showToastSafe("注册失败");
            }

            @Override
            public void onFailed(UserRespProxy result) {
                super.onFailed(result);
                if (result != null) {
                    AppUtils.zhugeCollect("注册-注册失败", new String[][]{{"why", result.getMsg()}});
                    ToastUtil.showToastSafe(result.getMsg());
                }
            }

            @Override
            public void onOk(UserRespProxy obj) {
                // A response that reaches onOk can still carry a non-zero code, and in that case
                // the server message is appended to the failure toast.
                if (obj.getCode() != 0) {
                    ToastUtil.showToastSafe("注册失败：" + obj.getMsg());
                } else {
                    AppUtils.zhugeCollect("注册-注册成功", (String[][]) null);
                    login(phone, password);
                }
            }
        });
    }

    /**
     * 注册成功进行登录
     */
    private void login(final String username, String password) {
        // The login entity holds only the mobile (when non-empty) and the password.
        // loginEntity.check() decides whether the request goes out, and getErroInfo() supplies the
        // toast text when it does not.
        Gson gson = new Gson();
        LoginRegisterEntity loginEntity = new LoginRegisterEntity();
        LogUtils.d("loginEntity = " + loginEntity.toString());
        if (!StringUtils.isEmpty(username)) {
            loginEntity.setMobile(username);
        }
        loginEntity.setPassword(password);

        String json = gson.toJson(loginEntity, LoginRegisterEntity.class);
        if (!loginEntity.check()) {
            ToastUtil.showToastSafe(loginEntity.getErroInfo());
        } else {
            // The result comes back as a Message on this Handler. The no-argument Handler binds to
            // the Looper of the thread that calls login.
            HttpUtils.login(json, username, password, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // When msg.what is 34, a success toast is shown,
                    // BaseApplication.IS_SHOW_REGISTER_OK is set, and the screen either closes or,
                    // in master mode, jumps to ToBeAlumniActivityV3. When msg.what is 17, an arg1
                    // of 0 shows a generic failure toast and any other arg1 shows msg.obj as a
                    // String. All other what values are ignored.
                    if (34 == msg.what) {
                        ToastUtil.showToastSafe("登录成功");
                        BaseApplication.IS_SHOW_REGISTER_OK = true;
                        if (!isMasterMode) {
                            PhoneRegisteActivity.this.finish();
                        } else {
                            JumpActivity(ToBeAlumniActivityV3.class, true);
                        }
                    } else if (17 == msg.what) {
                        if (msg.arg1 == 0)
                            ToastUtil.showToastSafe("登录失败");
                        else {
                            ToastUtil.showToastSafe((String) msg.obj);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The Activity receives touch events that no child view consumed, so tapping empty space
        // hides the keyboard for the input fields. The event is still passed on to super.
        UIUtils.closeKeybord(cetPhone, getApplicationContext());
        UIUtils.closeKeybord(cetPwd, getApplicationContext());
        UIUtils.closeKeybord(cetPwd, getApplicationContext());
        UIUtils.closeKeybord(cetRePwd, getApplicationContext());
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the code countdown when the screen is destroyed.
        mGetCode.stop();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String code = cetCode.getText().toString().trim();
        String phone = cetPhone.getText().toString().trim();
        String cetpwd = cetPwd.getText().toString().trim();
        String cetrepwd = cetRePwd.getText().toString().trim();
        // The button is enabled only when the code and phone are non-empty and both password
        // fields hold at least 6 characters after trimming. For example, the password "12345"
        // keeps it disabled. Whether the two passwords match is checked later, in validate.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(cetpwd) && cetpwd.length() >= 6 && !TextUtils.isEmpty(cetrepwd) && cetrepwd.length() >= 6) {
            btRigster.setEnabled(true);
            btRigster.setTextColor(getResources().getColor(R.color.white));
        } else {
            btRigster.setEnabled(false);
            btRigster.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }
}

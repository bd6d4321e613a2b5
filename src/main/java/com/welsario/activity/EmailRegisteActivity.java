/*
 * Runs e-mail sign-up. Pressing the code button first asks the server whether the address is
 * already an account. Only when it is not does it send a mail captcha and start the GetcodeView
 * countdown. The register button is enabled by afterTextChanged. Pressing it has the server check
 * the code, validates the two password fields locally, registers the address and password, then
 * logs in with the same pair and closes the screen. Each network step starts the next from the
 * success branch of its HttpUtils callback: checkAccountExist → sendEmailCode, and
 * checkEmailValiable → validate → register → login. Failure branches stop the chain, usually with
 * a toast.
 */
package com.welsario.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.ClearEditText;
import com.welsario.view.GetcodeView;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EmailRegisteActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.tv_to_login)
    private TextView btLogin;//去登陆
    @ViewInject(R.id.tv_user_protocol)
    private TextView tvProtocol;//用户阅读协议
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_phone_register)
    private TextView tvEmailRegister;//去注册
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.cet_email)
    private ClearEditText cetEmail;//邮箱地址
    @ViewInject(R.id.cet_input_code)
    private ClearEditText cetCode;//验证码
    @ViewInject(R.id.medit_input_pass)
    private ClearEditText cetPwd;//密码
    @ViewInject(R.id.medit_repeat_pass)
    private ClearEditText cetRePwd;//重复密码
    @ViewInject(R.id.bt_to_registe)
    private Button btRegiste;//注册
    /**
     * Countdown button: sendEmailCode starts it, and its failure branches and onDestroy stop it.
     */
    @ViewInject(R.id.btn_getCode_action)
    private GetcodeView mGetCode;//获取验证码

    @Override
    protected void initView() {
        setContentView(R.layout.activity_email_register);
        x.view().inject(this);
        // Padding, top bar height and title size are passed to UIUtils as fixed numbers; how they
        // are scaled is left to UIUtils.
        UIUtils.setViewPadding(findViewById(R.id.lin_inner), 80, 94, 80, 0, 1);
        UIUtils.setViewLayouParams(mRlTopBar, ViewGroup.LayoutParams.MATCH_PARENT, 128, 1);
        UIUtils.setTextSize(mTvTitle, 40.0f, 1);
        mTvTitle.setText(R.string.str_regist_value);
        UIUtils.setViewPadding(mIvback, 30, 0, 30, 0, 1);
        // The back arrow is hidden, so the close icon on the right (iv_right) is the only
        // on-screen way out, handled in onClick through onBackPressed.
        mIvback.setVisibility(View.GONE);
        mIvRight.setImageResource(R.drawable.pic_close);
    }

    @Override
    protected void initAfterUI() {

    }

    @Override
    protected void initListener() {
        // All clickable views share the single onClick below. All four text fields report to
        // afterTextChanged, which re-evaluates the register button on every edit.
        mIvRight.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        btRegiste.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvEmailRegister.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        cetEmail.addTextChangedListener(this);
        cetCode.addTextChangedListener(this);
        cetPwd.addTextChangedListener(this);
        cetRePwd.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getCode_action://获取验证码
                // An empty field does nothing and shows no toast. The address format is only
                // checked later, in sendEmailCode, after the existence check has replied.
                if (!StringUtils.isEmpty(cetEmail.getText().toString().trim())) {
                    checkAccountExist(cetEmail.getText().toString().trim());
                }
                break;
            case R.id.tv_user_protocol://用户协议
                Bundle bdl = new Bundle();
                // The web screen receives the terms address under the key "urltools.action".
                bdl.putString("urltools.action", Constant.STATIC_USER_TERMS);
                JumpActivity(WebViewActivity2.class, bdl);
                break;
            case R.id.tv_phone_register://去注册
                JumpActivity(PhoneRegisteActivity.class, true);
                break;
            case R.id.bt_to_registe://注册
                // Without a network the tap returns silently, with no toast.
                if (!AppUtils.isNetworkConnected(getApplicationContext()))
                    return;

                checkEmailValiable();
                break;
            case R.id.tv_to_login://去登陆
                AppUtils.collectLogin();
                JumpActivity(FastLoginActivity.class, true);
                break;
            case R.id.iv_right:
                onBackPressed();
                break;
        }
    }

    /**
     * The countdown starts before the request is sent, so each failure branch calls
     * mGetCode.stop() to reset the button. A successful reply only shows a confirmation dialog.
     * The local variable named phone holds the e-mail address.
     */
    private void sendEmailCode() {
        String phone = cetEmail.getText().toString().trim();
        if (StringUtils.isEmail(phone)) {
            mGetCode.startGetCode();
            cetCode.requestFocus();
            String json = String.format("{\"lang\":0, \"email\":\"%s\"}", phone);
            HttpUtils.post(Constant.API_SendEmailCaptcha, json, false, new HttpUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onOk(BaseRespProxy result) {
                    if (result.getCode() == 0) {
                        BaseDialog dialog = new BaseDialog.Builder().setTitleStr(getString(R.string.str_code_dialog_title)).setMsgStr(getString(R.string.str_code_dialog_email_content)).setBtn1Str(getString(R.string.str_sure)).build();
                        UIUtils.showDefaultDialog(dialog);
                    } else {
                        mGetCode.stop();
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }
                }

                @Override
                public void onFailed(BaseRespProxy result) {
                    super.onFailed(result);
                    // A null result leaves the countdown running and shows nothing; onError always
                    // resets it and toasts.
                    if (result != null) {
                        mGetCode.stop();
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }
                }

                @Override
                public void onError() {
                    super.onError();
                    mGetCode.stop();
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                }
            });
        } else {
            ToastUtil.showToastSafe("请输入有效邮箱账号");
        }
    }

    /**
     * Local checks come first: a valid address and a code of exactly six characters, so "12345" or
     * "1234567" is rejected before any request is made.
     */
    private void checkEmailValiable() {
        final String email = cetEmail.getText().toString().trim();
        if (!StringUtils.isEmail(email)) {
            ToastUtil.showToastSafe("请输入有效邮箱账号");
            return;
        }
        if (cetCode.getText().toString().trim().length() != 6) {
            ToastUtil.showToastSafe("请输入有效验证码");
            return;
        }
        // The server checks the address and code as a pair. The password fields are not examined
        // until its reply arrives.
        String json = String.format("{\"email\":\"%s\", \"code\":\"%s\"}", email, cetCode.getText().toString().trim());
        HttpUtils.post(Constant.API_CheckEmailCaptcha, json, false, new HttpUtils.HttpCallback<CaptchaCheckRespProxy>() {
            @Override
            public void onOk(CaptchaCheckRespProxy result) {
                // Registration continues only when the reply has code 0 and is_valid 1, with the
                // e-mail whose code was checked. Any other reply, and onError, show a toast.
                if (result.getCode() == 0 && result.getData().getIs_valid() == 1) {
                    // Passwords are validated only after the code has passed. A mismatch is
                    // therefore reported after a network round trip, and pressing register again
                    // repeats the code check.
                    if (validate()) {
                        String pwd = cetPwd.getText().toString().trim();
                        register(email, pwd);
                    }
                } else {
                    ToastUtil.showToastSafe("请输入正确验证码");
                }
            }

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
        });

    }

    /**
     * Checks in order: empty password, empty confirmation, mismatch; only the first failing rule
     * shows a toast. Length is not checked here; the six-character minimum is enforced only
     * through the button state in afterTextChanged.
     */
    public boolean validate() {
        boolean valid = false;

        String repwd = cetRePwd.getText().toString().trim();
        String pwd = cetPwd.getText().toString().trim();

        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToastSafe("请输入密码");
        } else if (TextUtils.isEmpty(repwd)) {
            ToastUtil.showToastSafe("请确认密码");
        } else if (!pwd.equals(repwd)) {
            ToastUtil.showToastSafe("密码不一致");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 检查账号是否已存在，不存在时发送邮箱验证码
     */
    private void checkAccountExist(String account) {
        // The caller already skips empty input; this guard repeats that check so an empty account
        // never sends a request.
        if (!StringUtils.isEmpty(account)) {
            String json = String.format("{\"account\":\"%s\"}", account);
            HttpUtils.post(Constant.API_IsAccountExist, json, false, new HttpUtils.HttpCallback<AccountExistRespProxy>() {
                @Override
                public void onOk(AccountExistRespProxy result) {
                    if (result.getCode() == 0) {
                        // is_exist 1 stops with a "user exists" toast. Any other value continues
                        // to sendEmailCode, which applies its own format check.
                        if (result.getData().getIs_exist() == 1) {
                            ToastUtil.showToastSafe("用户已存在");
                        } else {
                            sendEmailCode();
                        }
                    } else {
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }
                }

                @Override
                public void onFailed(AccountExistRespProxy result) {
                    super.onFailed(result);
                    if (result != null) {
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }
                }

                @Override
                public void onError() {
                    super.onError();
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_operation_failed));
                }
            });
        }
    }

    /**
     * userName is the e-mail address. A reply with code 0 reuses the same pair to log in at once,
     * so the user does not have to log in separately after signing up.
     */
    private void register(final String userName, final String password) {
        LoginRegisterEntity regEntity = new LoginRegisterEntity();
        regEntity.setEmail(userName);
        regEntity.setPassword(password);
        HttpClient.httpRegister(regEntity, new HttpUtils.HttpCallback<UserRespProxy>() {
                    @Override
                    public void onOk(UserRespProxy obj) {
                        if (obj.getCode() != 0) {
                            ToastUtil.showToastSafe("注册失败：" + obj.getMsg());
                        } else {
                            login(userName, password);
                        }
                    }

                    @Override
                    public void onFailed(UserRespProxy result) {
                        super.onFailed(result);
                        if (result != null) {
                            ToastUtil.showToastSafe("注册失败：" + result.getMsg());
                        }
                    }

                    @Override
                    public void onError() {
                        // Unlike the other callbacks, this one does not call super.
                        ToastUtil.showToastSafe("注册失败");
                    }
                }
        );
    }

    /**
     * The e-mail is set only when username is non-empty. The entity's own check() decides whether
     * to send; if it fails, getErroInfo is shown and no request is made. The JSON is built before
     * that check.
     */
    public void login(String username, String password) {
        Gson gson = new Gson();
        LoginRegisterEntity entity = new LoginRegisterEntity();
        if (!StringUtils.isEmpty(username))
            entity.setEmail(username);
        entity.setPassword(password);

        String json = gson.toJson(entity, LoginRegisterEntity.class);
        if (!entity.check()) {
            ToastUtil.showToastSafe(entity.getErroInfo());
        } else {
            // HttpUtils.login reports through this Handler. For msg.what 34 it sets
            // IS_SHOW_REGISTER_OK and closes the screen. For 17 it shows msg.obj when arg1 is
            // non-zero, and otherwise a generic failure toast. Other values are ignored.
            HttpUtils.login(json, username, password, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (34 == msg.what) {
                        ToastUtil.showToastSafe("登录成功");
                        BaseApplication.IS_SHOW_REGISTER_OK = true;
                        onBackPressed();
                    } else if (17 == msg.what) {
                        if (msg.arg1 != 0)
                            ToastUtil.showToastSafe((String) msg.obj);
                        else
                            ToastUtil.showToastSafe("登录失败");
                    }
                }
            });
        }
    }

    /**
     * Any touch that reaches the activity itself, and is not consumed by a child view, hides the
     * keyboard for all four fields before the default handling runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        UIUtils.closeKeybord(cetEmail, getApplicationContext());
        UIUtils.closeKeybord(cetCode, getApplicationContext());
        UIUtils.closeKeybord(cetPwd, getApplicationContext());
        UIUtils.closeKeybord(cetRePwd, getApplicationContext());
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep running for a destroyed screen.
        mGetCode.stop();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after an edit to any of the four fields and recomputes the button from all of them. For
     * example, a five-character password keeps the button disabled. The code only needs to be
     * non-empty here; its six-character rule is applied in checkEmailValiable.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String email = cetEmail.getText().toString().trim();
        String code = cetCode.getText().toString().trim();
        String pwd = cetPwd.getText().toString().trim();
        String repwd = cetRePwd.getText().toString().trim();
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(code)
                && !TextUtils.isEmpty(pwd) && pwd.length() >= 6
                && !TextUtils.isEmpty(repwd) && repwd.length() >= 6) {
            btRegiste.setEnabled(true);
            btRegiste.setTextColor(getResources().getColor(R.color.white));
        } else {
            btRegiste.setEnabled(false);
            btRegiste.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }
}

/*
 * Lets the logged-in user attach an email address to their account through a two-step server
 * exchange. Tapping the get-code button asks the server whether the address is already registered,
 * and only for an unregistered one requests a captcha, running the GetcodeView countdown while
 * that request is pending. Once both the email and code fields hold text the bind button is
 * enabled. Tapping it sends the user's token, the code and the address; on success the address is
 * written into the UserInfoEntity singleton, persisted, and the screen closes. The static type,
 * read from the launch intent, only selects the title text.
 */
package com.welsario.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AccountExistRespProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.UserInfoEntity;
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

/**
 * 绑定邮箱界面
 */
public class EmailBindActivity extends BaseActivity implements TextWatcher {
    /**
     * These views stay null until x.view().inject(this) runs in initView, so no listener or lookup
     * may touch them earlier.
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

    /**
     * 更换/绑定标识符
     */
    public static int type = 1;
    /**
     * type is static, so it outlives any single instance: a launch without extras reuses whatever
     * the previous launch set, starting from FLAG_CHANGE.
     */
    public static final int FLAG_CHANGE = 1;
    public static final int FLAG_CREATE = 2;
    @Override
    protected void initView() {
        // The layout must be set before inject, because injection looks the annotated ids up in
        // the content view.
        setContentView(R.layout.activity_email_bind);
        x.view().inject(this);

        UIUtils.setViewPadding(findViewById(R.id.lin_inner),80,94,80,0, 1);

        UIUtils.setViewLayouParams(mRlTopBar, -1,128, 1);
        UIUtils.setTextSize(mTvTitle,40f, 1);
        UIUtils.setViewPadding(mIvback,30,0,30,0, 1);

        mIvRight.setVisibility(View.GONE);

        //更换绑定 其余绑定
        Bundle bundle = getIntent().getExtras();
        // A bundle lacking PHONE_FLAG falls back to FLAG_CHANGE; a value other than 1 or 2 leaves
        // the title as the layout defines it.
        if (bundle != null) {
            type = bundle.getInt("PHONE_FLAG", FLAG_CHANGE);
        }
        if(type == FLAG_CHANGE){//更换绑定邮箱
            mTvTitle.setText("绑定新邮箱");
        }else if(type == FLAG_CREATE){//绑定邮箱
            mTvTitle.setText("绑定邮箱");
        }

    }

    @Override
    protected void initAfterUI() {

    }

    @Override
    protected void initListener() {
        // All clicks route to onClick below, and both fields share afterTextChanged so the bind
        // button reflects the pair after every edit.
        mIvback.setOnClickListener(this);
        btBindAction.setOnClickListener(this);
        gvGetCode.setOnClickListener(this);
        cetemail.addTextChangedListener(this);
        cetCode.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_bind_action:
                // validate shows a toast for the first empty field and returns false, so nothing
                // is sent until both fields hold text.
                if (validate()) {
                    String account = cetemail.getText().toString().trim();
                    String code = cetCode.getText().toString().trim();
                    String token = UserInfoEntity.getInstance().getToken();
                    httpBindInfo(token, code, account);
                }
                break;
            // Only emptiness is checked here; a non-empty but malformed address still goes to the
            // existence check, and the format is tested later in sendEmailCode.
            case R.id.btn_getCode_action:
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
        // The countdown starts before the request goes out and is stopped on a transport error, on
        // a failure callback, or on a non-zero result code; on code 0 it keeps running while a
        // confirmation dialog is shown.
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
                            gvGetCode.stop();
                            ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                        }

                        @Override
                        public void onOk(BaseRespProxy result) {
                            if(result.getCode() == 0){
                                BaseDialog baseDialog = new BaseDialog.Builder()
                                        .setTitleStr(getString(R.string.str_code_dialog_title))
                                        .setMsgStr(getString(R.string.str_code_dialog_email_content))
                                        .setBtn1Str(getString(R.string.str_sure))
                                        .build();
                                UIUtils.showDefaultDialog(baseDialog);
                            }else{
                                gvGetCode.stop();   //停止倒计时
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
        // Binding needs an address nobody owns yet: a server code of 0 with is_exist equal to 1
        // ends in a toast, and any other is_exist value proceeds to sendEmailCode. An empty
        // account sends nothing and shows nothing.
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
                            ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                        }

                        @Override
                        public void onOk(AccountExistRespProxy result) {
                            if (result.getCode() == 0) {
                                if (result.getData().getIs_exist() == 1) {
                                    ToastUtil.showToastSafe("用户已存在");
                                } else {
                                    sendEmailCode();
                                }
                            } else {
                                ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                            }
                        }
                    });
        }
    }

    /**
     * Checks only that the email and then the code are non-empty after trimming, toasting for the
     * first one missing; it does not test the email format.
     */
    public boolean validate() {
        boolean valid = false;
        String account = cetemail.getText().toString().trim();
        String code = cetCode.getText().toString().trim();

        if (TextUtils.isEmpty(account)){
            ToastUtil.showToastSafe("请输入有效邮箱账号");
        }else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToastSafe("请输入有效验证码");
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * 绑定邮箱
     *
     * @param verificationCode 验证码
     */
    private void httpBindInfo(String token, String verificationCode, String email) {
        // Argument order is token, code, two nulls, email, then the callback, so only the email
        // identifies what is being bound.
        HttpClient.httpBindAccount(token, verificationCode, null, null, email, //绑定邮箱 phone 置null
                new HttpUtils.HttpCallback<BaseRespProxy>() {

                    @Override
                    public void onError() {
                        ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
                    }

                    @Override
                    public void onFailed(BaseRespProxy result) {
                        super.onFailed(result);
                        if (result != null) {
                            ToastUtil.showToastSafe("绑定邮箱失败"+result.getMsg());
                        }
                    }

                    @Override
                    public void onOk(BaseRespProxy obj) {
                        // A response can reach onOk with a non-zero code; that is treated as a
                        // failure and shown with the server message appended.
                        if (obj.getCode()!= 0) { //绑定失败
                            ToastUtil.showToastSafe("绑定邮箱失败"+obj.getMsg());
                        }else {//绑定成功
                            if (!StringUtils.isEmpty(email)){
                                // The profile is changed only after the server confirms, and
                                // saveObject then persists the singleton so the stored profile
                                // carries the new address before the screen closes.
                                UserInfoEntity.getInstance().setEmail(email);
                            }
                            UserInfoEntity.getInstance().saveObject();  //保存
                            onBackPressed();
                        }
                    }
                });
    }

    //点击非EditText控件,则关闭软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An Activity's onTouchEvent only receives touches that no child view consumed, so tapping
        // blank space hides the keyboard from whichever field owns it.
        UIUtils.closeKeybord(cetemail, getApplicationContext());
        UIUtils.closeKeybord(cetCode, getApplicationContext());
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Stopping the countdown here keeps its timer from running on after the screen is
        // destroyed.
        super.onDestroy();
        gvGetCode.stop();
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
        // Both fields are re-read on every change regardless of which one fired, so the button is
        // enabled and white only while both hold non-blank text, and disabled and gray otherwise;
        // before the first edit its state comes from the layout.
        String code = cetCode.getText().toString().trim();
        String account = cetemail.getText().toString().trim();
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(account)) {
            btBindAction.setEnabled(true);
            btBindAction.setTextColor(getResources().getColor(R.color.white));
        } else {
            btBindAction.setEnabled(false);
            btBindAction.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }
}

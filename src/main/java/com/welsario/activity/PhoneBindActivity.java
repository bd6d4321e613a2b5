/*
 * Binds a phone number to the current account: the user enters a number, picks a country code,
 * requests an SMS code and then submits it. Both the get-code and bind buttons first ask the
 * server whether the number is already an account. Only a "not existing" reply posts IS_N0_EXIST
 * to a Handler, which then sends the SMS or the bind request. The country code comes from
 * PhoneAreaActivity, started with request code 1. The text watcher keeps the bind button enabled
 * only while both fields hold text.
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
import android.view.ViewGroup;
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

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 验证手机号码
 */
public class PhoneBindActivity extends BaseActivity implements TextWatcher{
    /**绑定新的手机号*/
    public static final int FLAG_CHANGE = 1;
    /**创建手机号*/
    public static final int FLAG_CREATE=2;
    /**
     * Static, so the value outlives this instance; a launch without extras keeps whatever value an
     * earlier launch set.
     */
    public static int type = FLAG_CHANGE;
    @ViewInject(R.id.btn_getCode_action)
    private GetcodeView gvGetCode;
    @ViewInject(R.id.mEdit_sncode)
    private ClearEditText cetCode;
    @ViewInject(R.id.btn_bind_action)
    private Button btBindAction;
    @ViewInject(R.id.tv_phone_code)
    private TextView tvPhoneCode;
    @ViewInject(R.id.mEdit_phone)
    private ClearEditText cetPhone;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    /**
     * Message code checkAccountExist sends when the account does not exist; the handlers in
     * onClick compare against it.
     */
    private int IS_N0_EXIST = 2134;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_phone_bind);
        x.view().inject(this);
        //统计：开始绑定
        AppUtils.zhugeCollect("绑定手机号-开始绑定", (String[][]) null);
        UIUtils.setViewPadding(findViewById(R.id.lin_inner),80,94,80,0, 1);
        UIUtils.setViewLayouParams(mRlTopBar,ViewGroup.LayoutParams.MATCH_PARENT,128, 1);
        UIUtils.setTextSize(mTvTitle,40.0F, 1);
        UIUtils.setViewPadding(mIvback,30,0,30,0,1);
        mIvRight.setVisibility(View.GONE);

        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            // A bundle without "PHONE_FLAG" falls back to FLAG_CHANGE.
            type=bundle.getInt("PHONE_FLAG",FLAG_CHANGE);

        }
        // Any flag value other than the two constants leaves the title from the layout.
        if(type==FLAG_CHANGE){
            mTvTitle.setText("绑定新手机号");
        }else if(type==FLAG_CREATE){
            mTvTitle.setText("绑定手机号");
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

        tvPhoneCode.setOnClickListener(this);

        // Both fields share one watcher, because afterTextChanged reads both fields whichever one
        // changed.
        cetPhone.addTextChangedListener(this);
        cetCode.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getCode_action:
                final String phonenum = cetPhone.getText().toString().trim();
                // A badly formatted number only shows a toast, and no network request is made.
                if (StringUtils.isPhoneNumber(phonenum)) {
                    // A Handler built with no arguments is bound to the current thread's looper,
                    // here the UI thread, so the follow-up request starts there.
                    checkAccountExist(phonenum, new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if(msg.what == IS_N0_EXIST){
                                sendSmsCode();
                            }
                        }
                    });
                } else {
                    ToastUtil.showToastSafe("请输入有效手机号码");
                }
                break;
            case R.id.btn_bind_action:
                // validate only checks that both fields are non-empty; the number format is not
                // checked on this path.
                if(validate()){
                    // Read before the asynchronous existence check, so the bind uses the values
                    // shown when the button was tapped.
                    final String phone_code = tvPhoneCode.getText().toString().trim();
                    final String phone = cetPhone.getText().toString().trim();
                    final String code = cetCode.getText().toString().trim();
                    final String token = UserInfoEntity.getInstance().getToken();
                    checkAccountExist(phone, new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if(msg.what == IS_N0_EXIST){
                                httpBindInfo(token, code, phone_code, phone);
                            }
                        }
                    });
                }
                break;
            case R.id.tv_phone_code:
                getPhoneCode();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode(){
        final String phonenum = cetPhone.getText().toString().trim();
        String phone_code0 = tvPhoneCode.getText().toString().trim();
        if(phone_code0 == null){
            phone_code0 = "";
        }
        final String phone_code = phone_code0;
        // The number is checked again because it is re-read from the field after the asynchronous
        // existence check, and the user may have edited it meanwhile.
        if (StringUtils.isPhoneNumber(phonenum)) {
            // The countdown starts before the request. onError, onFailed and a non-zero response
            // code stop it; a successful response leaves it running.
            gvGetCode.startGetCode();
            cetCode.requestFocus();
            // lang is fixed at 0, and the country code and number are placed into the JSON text as
            // they stand.
            String json = String.format("{\"lang\":0,\"country_code\":\"%s\", \"mobile\":\"%s\"}", phone_code, phonenum);
            HttpUtils.post(Constant.API_SendPhoneCaptcha, json, false, new HttpUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onError() {
                    super.onError();
                    AppUtils.zhugeCollect("绑定手机号-发送验证码失败",
                            new String[][]{new String[]{"why", "请求没有成功，不知道详细错误"}});
                    gvGetCode.stop();
                    ToastUtil.showToastSafe(R.string.str_send_code_failed);
                }

                @Override
                public void onOk(BaseRespProxy result) {
                    // Code 0 means the SMS was accepted, and only a notice dialog is shown.
                    if (result.getCode() == 0) {
                        BaseDialog dialog = new BaseDialog.Builder()
                                .setTitleStr(getString(R.string.str_code_dialog_title))
                                .setMsgStr(getString(R.string.str_code_dialog_mobile_content))
                                .setBtn1Str(getString(R.string.str_sure))
                                .build();
                        UIUtils.showDefaultDialog(dialog);
                    } else {
                        gvGetCode.stop();
                        ToastUtil.showToastSafe(R.string.str_send_code_failed);
                    }
                }

                @Override
                public void onFailed(BaseRespProxy result) {
                    super.onFailed(result);
                    AppUtils.zhugeCollect("绑定手机号-发送验证码失败",
                            new String[][]{new String[]{"why", result.getMsg()}});
                    gvGetCode.stop();
                    ToastUtil.showToastSafe(R.string.str_send_code_failed);
                }
            });
        }
    }

    /**
     * 校验账号是否已存在，不存在时通知handler
     */
    private void checkAccountExist(final String account, final Handler handler) {
        // An empty account returns without calling the handler, so the caller's next step never
        // runs.
        if(StringUtils.isEmpty(account)){
            return;
        }
        // JSONObject.quote adds the surrounding quotes and escapes the account, so the body stays
        // valid JSON.
        String json = String.format("{\"account\":%s}", JSONObject.quote(account));
        HttpUtils.post(Constant.API_IsAccountExist, json, false, new HttpUtils.HttpCallback<AccountExistRespProxy>() {
            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_operation_failed));
            }

            @Override
            public void onOk(AccountExistRespProxy result) {
                if(result.getCode() == 0){
                   // is_exist 1 ends the chain with a toast, and any other value lets the caller
                   // continue. A non-zero response code shows the send-code-failed text even when
                   // the bind button started the check.
                   if(result.getData().getIs_exist() == 1){
                       ToastUtil.showToastSafe("用户已存在");
                   }
                   else{
                       if(handler != null){
                           handler.sendEmptyMessage(IS_N0_EXIST);
                       }
                   }
                }
                else{
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                }
            }
        });
    }

    public void getPhoneCode() {
        Intent intent = new Intent(this,PhoneAreaActivity.class);
        // Request code 1 is the case onActivityResult handles.
        startActivityForResult(intent, 1);
    }

    public boolean validate(){
        boolean valid = false;
        String phone = cetPhone.getText().toString().trim();
        String code = cetCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastSafe("请输入有效手机号码");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToastSafe("请输入有效验证码");
        }else{
            valid = true;
        }
        return valid;
    }

    private void httpBindInfo(String token, String code, String country_code, final String mobile){
        HttpClient.httpBindAccount(token, code, country_code, mobile, null, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onError() {
                ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                if(result != null){
                    ToastUtil.showToastSafe(result.getMsg());
                }
            }

            @Override
            public void onOk(BaseRespProxy response) {
                // Code 114 shows the server's message, code 0 is success, and any other code shows
                // the message after a "binding failed" prefix.
                if(response.getCode() == 114){
                    ToastUtil.showToastSafe(response.getMsg());
                }
                else if(response.getCode() == 0){
                    // Only non-empty values overwrite the stored user fields; saveObject then
                    // stores the entity and the screen closes.
                    if(!StringUtils.isEmpty(mobile)){
                        UserInfoEntity.getInstance().setMobile(mobile);
                    }
                    if(!StringUtils.isEmpty(country_code)){
                        UserInfoEntity.getInstance().setCountry_code(country_code);
                    }
                    UserInfoEntity.getInstance().saveObject();
                    finish();
                }
                else{
                    ToastUtil.showToastSafe("绑定失败" + response.getMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Leaving PhoneAreaActivity with back sets no result, so
        // data is null and the current code stays.
        switch (requestCode) {
            case 1:
                if(data != null ){
                    Bundle bundle = data.getExtras();
                    if(bundle != null){
                        String phone_code = bundle.getString(PhoneAreaActivity.PHONE_CODE);
                        LogUtils.d("------------------phone_code:" + phone_code);
                        // An empty returned code keeps the code already shown.
                        if(!TextUtils.isEmpty(phone_code)){
                            tvPhoneCode.setText(phone_code);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity, outside the views that handle their own touches,
        // hides the keyboard for both fields.
        UIUtils.closeKeybord(cetPhone, getApplicationContext());
        UIUtils.closeKeybord(cetCode, getApplicationContext());
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started in sendSmsCode when the screen is destroyed.
        gvGetCode.stop();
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
        // Because of trim, a field holding only spaces counts as empty and keeps the button
        // disabled.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(phone)) {
            btBindAction.setEnabled(true);
            btBindAction.setTextColor(getResources().getColor(R.color.white));
        } else {
            btBindAction.setEnabled(false);
            btBindAction.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }
}

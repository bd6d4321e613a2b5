/*
 * Runs the phone-and-SMS-code login screen, which can switch into a tutor sign-up mode and also
 * offers QQ, WeChat and Weibo login. A phone login first checks whether the account exists
 * (recording whether this is a new member), then posts the fast-login request, saves the returned
 * user, sends analytics and connects IM. Third-party login goes from the Umeng auth listener
 * through ThirdLoginListner, which turns platform profile data into a LoginRegisterEntity handed
 * back through a Handler before the server login. Both successful paths end by refreshing alumni
 * status and then VIP level, and that last request's onFinish closes the screen.
 */
package com.welsario.activity.operativeModules;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welsario.activity.AuthenTeacherSuccessActivity;
import com.welsario.activity.PhoneAreaActivity;
import com.welsario.activity.PhoneBindActivity;
import com.welsario.activity.PhoneFoundPwdActivity;
import com.welsario.activity.PhoneRegisteActivity;
import com.welsario.activity.ToBeAlumniActivityV3;
import com.welsario.activity.WebViewActivity2;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AccountExistRespProxy;
import com.welsario.httpentity.AlumniAuthProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.OperationDataListProxy;
import com.welsario.httpentity.UserRespProxy;
import com.welsario.im.IMUtils;
import com.welsario.model.BaseDialog;
import com.welsario.model.LoginRegisterEntity;
import com.welsario.model.LoginUserInfo;
import com.welsario.model.OperationEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UmengOperationUtils;
import com.welsario.utils.UrlTools;
import com.welsario.view.ClearEditText;
import com.welsario.view.GetcodeView;
import com.welsario.wxy.R;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 快速登录界面
 */
public class FastLoginActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.tv_phone_code)
    private TextView tv_phone_code;
    @ViewInject(R.id.cet_phone)
    private ClearEditText cet_phone;
    @ViewInject(R.id.cet_input_code)
    private ClearEditText cet_input_code;
    @ViewInject(R.id.btn_getCode_action)
    private GetcodeView btn_getCode_action;
    @ViewInject(R.id.tv_user_protocol)
    private TextView tv_user_protocol;
    @ViewInject(R.id.btn_login)
    private Button btn_login;
    @ViewInject(R.id.tr_register_protocol)
    private TableRow tr_register_protocol;
    @ViewInject(R.id.tv_login_by_password)
    private TextView tv_login_by_password;

    @ViewInject(R.id.lin_wechat)
    private LinearLayout mLinWeChat;
    @ViewInject(R.id.lin_QQ)
    private LinearLayout mLinQQ;
    @ViewInject(R.id.lin_weibo)
    private LinearLayout mWeibo;
    @ViewInject(R.id.tv_to_registe)
    private TextView tvToRegiste;
    @ViewInject(R.id.iv_right)
    private ImageView ivCloser;
    /**
     * Request code for the password login screen; onActivityResult does not handle it, and
     * onResume closes this screen once a login is in place.
     */
    public static final int LOGIN_REQUEST_CODE = 2545;
    @ViewInject(R.id.ll_third_login_content)
    private LinearLayout ll_third_login_content;
    @ViewInject(R.id.tr_normal_login)
    private TableRow tr_normal_login;
    @ViewInject(R.id.tv_to_register_master)
    private TextView mTvRegisterMaster;
    /**
     * Mode flags kept in mTvRegisterMaster's tag: NORMAL for plain fast login, MASTER when the
     * form is in tutor sign-up mode; fastToLogin reads the tag back to choose what happens after
     * login.
     */
    private static final int FLAG_REGISTE_NORMAL = 1;
    private static final int FLAG_REGISTE_MASTER = 2;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_back)
    private ImageView mIvLeft;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_top_topic)
    private ImageView mIvTopTopic;

    /**
     * Auth callback for the platform buttons; a completed auth does not log in by itself but
     * triggers a profile fetch whose result comes back through ThirdLoginListner's handler.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onError(SHARE_MEDIA platform, int errorCode, Throwable throwable) {
            ToastUtil.showToastSafe(FastLoginActivity.this, "登录出错");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {

            // Each auth key and value is only written to the debug log.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                LogUtils.d("key= " + entry.getKey() + " and value= " + entry.getValue());
            }

            // A new ThirdLoginListner is built for each auth, so its profile fields start fresh;
            // its handler gets LOGIN_SUCCESS with a LoginRegisterEntity, or LOGIN_FAILED /
            // LOGIN_CANCEL with no payload.
            UmengOperationUtils.getThirdInfo(FastLoginActivity.this, platform,
                    new ThirdLoginListner(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case ThirdLoginListner.LOGIN_CANCEL:
                                    ToastUtil.showToastSafe(FastLoginActivity.this, "取消登录");
                                    break;
                                case ThirdLoginListner.LOGIN_FAILED:
                                    ToastUtil.showToastSafe(FastLoginActivity.this, "登录出错");
                                    break;
                                case ThirdLoginListner.LOGIN_SUCCESS:
                                    final LoginRegisterEntity entity = (LoginRegisterEntity) msg.obj;
                                    Gson gson = new Gson();
                                    // The whole entity, platform, puid, profile fields and
                                    // union_id, is serialized with Gson and sent as the request
                                    // body, with platform and puid also passed separately.
                                    String json = gson.toJson(entity, LoginRegisterEntity.class);
                                    HttpUtils.thirdLogin(json, entity.getPlatform(), entity.getPuid(), new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            // The what values 17 and 34 equal ThirdLoginListner's
                                            // LOGIN_FAILED (0x11) and LOGIN_SUCCESS (0x22); in the
                                            // failure case obj holds the error text and arg1 picks
                                            // the reaction.
                                            if (msg.what == 17) {
                                                String errorStr = (String) msg.obj;
                                                if (msg.arg1 == 0 || 117 == msg.arg1) {
                                                    ToastUtil.showToastSafe("出错了！");
                                                    LogUtils.e("error = " + errorStr);
                                                } else if (msg.arg1 == 113) {
                                                    ToastUtil.showToastSafe(errorStr);
                                                    JumpActivity(PhoneBindActivity.class, true);
                                                }
                                            } else if (msg.what == 34) {


                                                // Reads the stored user and merges the third-party
                                                // identity into it; profile fields are copied only
                                                // when the platform supplied them, so an empty nick
                                                // name or gender 0 keeps the stored value.
                                                UserInfoEntity user = UserInfoEntity.readObject(UserInfoEntity.class);
                                                if (user != null) {
                                                    user.setThirdPlatform(true);
                                                    user.setPlatform(entity.getPlatform());
                                                    user.setPuid(entity.getPuid());

                                                    if (!StringUtils.isEmpty(entity.getAddress())) {
                                                        user.setAddress(entity.getAddress());
                                                    }
                                                    if (!StringUtils.isEmpty(entity.getNick_name())) {
                                                        user.setNick_name(entity.getNick_name());
                                                    }
                                                    if (!StringUtils.isEmpty(entity.getUser_icon_url())) {
                                                        user.setUser_icon_url(entity.getUser_icon_url());
                                                    }

                                                    if (entity.getGender() != 0) {
                                                        user.setGender(entity.getGender());
                                                    }

                                                    // Saved only when a stored user exists; without one
                                                    // the platform data is not kept, but the alumni
                                                    // check still runs.
                                                    user.saveObject();

                                                }

                                                // Refreshes alumni status and then VIP level; the
                                                // VIP request's onFinish closes the screen, so
                                                // RESULT_OK set below is what the caller receives.
                                                checkAlumniQualify(false,true);

                                                ToastUtil.showToastSafe("登录成功");
                                                setResult(RESULT_OK);

                                            }
                                        }
                                    });

                                    break;
                            }
                        }
                    }));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int errorCode) {
            ToastUtil.showToastSafe(FastLoginActivity.this, "取消登陆");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a login finished in LoginActivity or elsewhere
        // also closes this one.
        if (AppUtils.isUserLogin()) {
            finish();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fast_user_login);
        // Injection must run right after setContentView so every @ViewInject field is set before
        // the UIUtils sizing calls and initListener use them.
        x.view().inject(this);
        UIUtils.setViewPadding(findViewById(R.id.lin_inner), 80, 94, 80, 0, 1);
        UIUtils.setViewLayouParams(mRlTopBar, -1, 128, 1);

        UIUtils.setTextSize(mTvTitle, 40.0F, 1);

        UIUtils.setViewPadding(ivCloser, 30, 0, 30, 0, 1);

        mTvTitle.setText(R.string.str_fast_login_value);
        mIvLeft.setVisibility(View.GONE);
        ivCloser.setImageResource(R.drawable.pic_close);

        // Starting in normal mode matters: fastToLogin unboxes this tag to an int and would fail
        // if it were never set.
        mTvRegisterMaster.setTag(FLAG_REGISTE_NORMAL);

        getTopTopic();

    }


    /**
     * Loads the top banner: only the first entry of the returned list is used, its image goes into
     * mIvTopTopic and its action string into the view's tag for the click handler; an empty or
     * null result leaves the banner as it is.
     */
    private void getTopTopic() {
        HttpClient.httpGetOperationData("9", new HttpUtils.HttpCallback<OperationDataListProxy>() {

            @Override
            public void onOk(OperationDataListProxy result) {

                if (result != null && result.getData() != null) {

                    if (!result.getData().isEmpty() && result.getData().get(0) != null) {
                        OperationEntity topTopicPic = result.getData().get(0);
                        x.image().bind(mIvTopTopic, topTopicPic.getAd_img_url());
                        mIvTopTopic.setTag(topTopicPic.getAction());
                    }
                }
            }

        });

    }

    /**
     * Every click goes through onViewClick; both text fields share this activity as TextWatcher so
     * either edit re-evaluates the login button.
     */
    @Override
    protected void initListener() {
        tv_user_protocol.setOnClickListener(this);
        tv_phone_code.setOnClickListener(this);
        tv_login_by_password.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        mLinWeChat.setOnClickListener(this);
        mLinQQ.setOnClickListener(this);
        mWeibo.setOnClickListener(this);
        ivCloser.setOnClickListener(this);
        btn_getCode_action.setOnClickListener(this);
        tvToRegiste.setOnClickListener(this);
        tr_normal_login.setOnClickListener(this);
        mTvRegisterMaster.setOnClickListener(this);
        mIvTopTopic.setOnClickListener(this);
        cet_phone.addTextChangedListener(this);
        cet_input_code.addTextChangedListener(this);
    }

    /**
     * Clears any saved password from the stored login info while keeping the record; nothing is
     * saved when the password is already empty.
     */
    @Override
    protected void initAfterUI() {
        LoginUserInfo cooki = LoginUserInfo.readObject(LoginUserInfo.class);
        if (cooki != null) {

            if (!StringUtils.isEmpty(cooki.getUsername())) {
            }
            // 清除已保存的登录密码
            if (!StringUtils.isEmpty(cooki.getPassword())) {
                cooki.setPassword("");
                cooki.saveObject();
            }
        }

    }

    /**
     * Dispatches all registered clicks by view id; the platform buttons log a sign-up start and
     * open Umeng auth, and the close icon behaves like the back key.
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {

            case R.id.btn_getCode_action:
                String phone_text = cet_phone.getText().toString().trim();
                // The SMS code button only requests a code for a valid phone number; sendSmsCode
                // repeats that check and also requires a country code.
                if (StringUtils.isPhoneNumber(phone_text)) {
                    sendSmsCode();
                } else {
                    ToastUtil.showToastSafe("请输入有效手机号");
                }
                break;

            case R.id.tv_user_protocol://用户协议
                Bundle bdl1 = new Bundle();
                bdl1.putString("urltools.action", Constant.STATIC_USER_TERMS);
                JumpActivity(WebViewActivity2.class, bdl1);
                break;

            case R.id.iv_top_topic:
                // The tag holds the banner action only after getTopTopic succeeded; until then a
                // click does nothing.
                if (mIvTopTopic != null && mIvTopTopic.getTag() != null
                        && mIvTopTopic.getTag() instanceof String) {
                    UrlTools.processAction((String) mIvTopTopic.getTag());
                }
                break;

            case R.id.tv_phone_code:
                getPhoneCode();
                break;

            case R.id.tr_register_protocol://用户注册协议
                Bundle bdl = new Bundle();
                bdl.putString("urltools.action", Constant.STATIC_USER_TERMS);
                JumpActivity(WebViewActivity2.class, bdl);
                break;

            case R.id.btn_login:
                fastToLogin();
                break;

            case R.id.tv_to_registe:
                collectRegister("注册");
                JumpActivity(PhoneRegisteActivity.class, true);
                break;

            case R.id.tv_to_register_master://注册成为师者

                materToRegister();

                break;

            case R.id.tr_normal_login://普通登录
                normalToLogin();

                break;
            case R.id.tv_login_by_password://跳转到账号密码登录界面
                // Opens password login for a result; the login state is picked up in onResume
                // rather than in onActivityResult.
                BaseActivity.JumpActivityForResult(LoginActivity.class, LOGIN_REQUEST_CODE);
                break;

            case R.id.lin_weibo://微博注册
                collectRegister("微博注册");
                UmengOperationUtils.thirdDoAuth(this, SHARE_MEDIA.SINA, umAuthListener);
                break;
            case R.id.lin_wechat://微信注册
                collectRegister("微信注册");
                UmengOperationUtils.thirdDoAuth(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.lin_QQ://QQ注册
                collectRegister("QQ注册");
                UmengOperationUtils.thirdDoAuth(this, SHARE_MEDIA.QQ, umAuthListener);
                break;

            case R.id.tv_reset_pwd:
                JumpActivity(PhoneFoundPwdActivity.class, true);
                break;

            case R.id.iv_right:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void closeKeyBoard() {
        UIUtils.closeKeybord(cet_phone, this);
        UIUtils.closeKeybord(cet_input_code, this);
    }

    /**
     * Validates country code, phone and code in that order and shows only the first problem; the
     * mode flag from the tag is passed on so the same button serves login and tutor sign-up.
     */
    private void fastToLogin() {
        String country_code = tv_phone_code.getText().toString().trim();
        String mobile = cet_phone.getText().toString().trim();
        String cerify_code = cet_input_code.getText().toString().trim();
        closeKeyBoard();
        // The cast unboxes the Integer stored by initView, normalToLogin or materToRegister.
        int flag = (int) mTvRegisterMaster.getTag();
        if (TextUtils.isEmpty(country_code)) {
            ToastUtil.showToastSafe("手机号码国家代码错误");
        } else if (!StringUtils.isPhoneNumber(mobile)) {
            ToastUtil.showToastSafe("请填写正确手机号码");
        } else if (TextUtils.isEmpty(cerify_code)) {
            ToastUtil.showToastSafe("请填写正确验证码");
        } else {

            // The account-exists check runs first; the login itself is fired from that request's
            // onFinish.
            checkAccountExist(country_code, mobile, cerify_code, flag);

        }
    }

    /**
     * 切换回快捷登录
     */
    private void normalToLogin() {

        // Restores the login layout: third-party logins and the tutor link are shown, the protocol
        // and back-to-login rows are hidden, and the mode tag returns to NORMAL.
        mTvTitle.setText("快捷登录");

        ll_third_login_content.setVisibility(View.VISIBLE);
        mTvRegisterMaster.setVisibility(View.VISIBLE);
        tr_register_protocol.setVisibility(View.GONE);
        tr_normal_login.setVisibility(View.GONE);
        mTvRegisterMaster.setTag(FLAG_REGISTE_NORMAL);
        btn_login.setText("登录");
    }

    /**
     * 注册成为师者
     */
    private void materToRegister() {
        // Mirror of normalToLogin: hides third-party login and the tutor link, shows the protocol
        // row and the way back, and sets the mode tag to MASTER so the next submit goes through
        // toRegisterMaster.
        ll_third_login_content.setVisibility(View.GONE);
        mTvRegisterMaster.setVisibility(View.GONE);
        tr_register_protocol.setVisibility(View.VISIBLE);
        tr_normal_login.setVisibility(View.VISIBLE);
        mTvRegisterMaster.setTag(FLAG_REGISTE_MASTER);

        mTvTitle.setText("导师注册");
        collectRegister("导师注册");


        btn_login.setText("注册");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1, the area-code picker from getPhoneCode, is handled; an empty or missing
        // phone_code extra leaves the current country code.
        switch (requestCode) {
            case 1:

                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String phone_code = bundle.getString("phone_code");
                        LogUtils.d("------------------phone_code:" + phone_code);
                        if (!TextUtils.isEmpty(phone_code)) {
                            tv_phone_code.setText(phone_code);
                        }
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The keyboard is closed before the view is torn down by super.onDestroy.
        UIUtils.closeKeybord(cet_input_code, this);
        super.onDestroy();
    }

    /**
     * 设置区号
     */
    public void getPhoneCode() {
        Intent intent = new Intent(this, PhoneAreaActivity.class);
        this.startActivityForResult(intent, 1);
    }

    /***
     * 注册统计
     */
    private void collectRegister(String type) {
        AppUtils.zhugeCollect("注册-开始注册", new String[][]{
                {"type", type},
        });
    }

    /**
     * 注册成为导师
     */
    public void toRegisterMaster() {
        // Does nothing unless a user is logged in, which httpFastLogin has just ensured on the
        // tutor path. With neither phone nor email the user goes to phone binding with PHONE_FLAG
        // 2; with only an email the email-binding dialog opens; with a phone, existing alumni see
        // the tutor success screen and others get a fresh alumni check that then opens the alumni
        // application.
        if (AppUtils.isUserLogin()) {
            String phone;
            String email;
            phone = UserInfoEntity.getInstance().getMobile();
            email = UserInfoEntity.getInstance().getEmail();

            if (TextUtils.isEmpty(phone)) {
                if (TextUtils.isEmpty(email)) {//邮箱和手机都没绑定
                    Bundle bundle = new Bundle();
                    bundle.putInt("PHONE_FLAG", 2);
                    JumpActivity(PhoneBindActivity.class, bundle);
                } else {
                    SettingsActivity.showBindEmail(2);
                }
            } else {
                if (AppUtils.isAlumni()) {
                    JumpActivity(AuthenTeacherSuccessActivity.class);
                } else {
                    // isJumpToBeAlumni true, ifFinish false: the application screen opens and this
                    // screen stays open.
                    checkAlumniQualify(true, false);
                }
            }
        }
    }

    /**
     * Activity.onTouchEvent only receives touches no child view used, so tapping empty space hides
     * the keyboard for both fields.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        UIUtils.closeKeybord(
                cet_input_code, getApplicationContext());
        UIUtils.closeKeybord(cet_phone, getApplicationContext());

        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Called for edits in either field, so both are read each time; the button is enabled with
     * white text only when the code is non-empty and the phone passes isPhoneNumber, otherwise it
     * is disabled and grey.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String code = cet_input_code.getText().toString().trim();
        String phone = cet_phone.getText().toString().trim();
        if (!TextUtils.isEmpty(code) && StringUtils.isPhoneNumber(phone)) {
            btn_login.setEnabled(true);
            btn_login.setTextColor(getResources().getColor(R.color.white));

        } else {
            btn_login.setEnabled(false);
            btn_login.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }

    /**
     * Requests an SMS code for the entered number; the analytics event is sent before the phone
     * check, so invalid numbers are counted too.
     */
    private void sendSmsCode() {

        final String phonenum = cet_phone.getText().toString().trim();

        final String phone_code = tv_phone_code.getText().toString();

        if (StringUtils.isEmpty(phone_code)) {
            ToastUtil.showToastSafe("请先选择国家码");
        } else {

            AppUtils.zhugeCollect("注册-发送验证码", new String[][]{{"mobile", phonenum}});

            if (!StringUtils.isPhoneNumber(phonenum)) {
                ToastUtil.showToastSafe("请输入正确手机号码");
            } else {
                // Puts the code button into its running state before the request; onError and
                // onFailed call stop() to undo it so the user can retry.
                btn_getCode_action.startGetCode();
                cet_input_code.requestFocus();
                // Builds the body by hand, e.g. country code 86 and mobile 13800000000 give
                // {"lang":0,"country_code":"86", "mobile":"13800000000"}; the values are inserted
                // without escaping.
                String json = String.format("{\"lang\":0,\"country_code\":\"%s\", \"mobile\":\"%s\"}", phone_code, phonenum);
                HttpUtils.post(Constant.API_SendPhoneCaptcha, json, false,
                        new HttpUtils.HttpCallback<BaseRespProxy>() {

                            @Override
                            public void onError() {
                                super.onError();
                                AppUtils.zhugeCollect("注册-发送验证码失败", new String[][]{{"why", "请求没有成功，不知道详细错误"}});
                                btn_getCode_action.stop();
                                ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                            }

                            @Override
                            public void onFailed(BaseRespProxy result) {
                                super.onFailed(result);
                                AppUtils.zhugeCollect("注册-发送验证码失败", new String[][]{{"why", result.getMsg()}});
                                btn_getCode_action.stop();
                                ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                            }

                            @Override
                            public void onOk(BaseRespProxy result) {

                                // A success response only shows the info dialog when its code is
                                // 0; other codes give no feedback here.
                                if (result.getCode() == 0) {
                                    BaseDialog dialog2 = new BaseDialog.Builder().setTitleStr(getString(R.string.str_code_dialog_title)).setMsgStr(getString(R.string.str_code_dialog_mobile_content)).setBtn1Str(getString(R.string.str_sure)).build();
                                    UIUtils.showDefaultDialog(dialog2);
                                }
                            }

                        }
                );
            }
        }
    }


    /**
     * 获取用户校友状态
     *
     * @param isJumpToBeAlumni
     */
    private void checkAlumniQualify(final boolean isJumpToBeAlumni, final boolean ifFinish) {

        // Stores the alumni id, status and avatar from the response on the shared user. The
        // follow-up steps sit in onFinish so they run whether or not the request succeeded.
        HttpClient.httpGetAlumniStatus(new HttpUtils.HttpCallback<AlumniAuthProxy>() {

            @Override
            public void onFinish() {
                super.onFinish();
                if (isJumpToBeAlumni) {
                    JumpActivity(ToBeAlumniActivityV3.class, new Bundle());
                }
                // The VIP check is what finally closes the screen, so ifFinish false keeps it
                // open.
                if (ifFinish) {
                    httpVipCheck();
                }
            }

            @Override
            public void onOk(AlumniAuthProxy result) {

                AlumniAuthProxy.AlumniAuthResp data = result.getData();
                LogUtils.d("data.getAlumni_id() = " + data.getAlumni_id());
                UserInfoEntity.getInstance().setAlumni_id(data.getAlumni_id());
                // Status 1 is kept as 1; any other value, including 0, is stored as -1.
                UserInfoEntity.getInstance().setAlumni_status(
                        data.getAlumni_status() == 1 ? 1 : -1);
                UserInfoEntity.getInstance().setAlumni_id(data.getAlumni_id());
                LogUtils.d("--------------get data user_icon_url:"+data.getUser_icon_url());
                UserInfoEntity.getInstance().setUser_icon_url(data.getUser_icon_url());
                UserInfoEntity.getInstance().saveObject();
            }
        });
    }


    /**
     * Logs in with mobile, country code and SMS code. On success the mobile is remembered as the
     * username, the returned user is saved and reported, IM is connected, and the mode flag picks
     * tutor sign-up or the alumni-then-VIP chain that closes the screen.
     */
    private void httpFastLogin(String country_code, final String mobile, String verify_code, int flag) {
        LoginRegisterEntity regEntity = new LoginRegisterEntity();
        regEntity.setMobile(mobile);
        regEntity.setCountry_code(country_code);
        regEntity.setVerify_code(verify_code);
        HttpClient.httpFastLogin(regEntity, new HttpUtils.HttpCallback<UserRespProxy>() {
            @Override
            public void onOk(UserRespProxy result) {
                LoginUserInfo login_userInfo = new LoginUserInfo();
                login_userInfo.setUsername(mobile);
                login_userInfo.saveObject();

                UserInfoEntity userInfo = result.getData();
                LogUtils.d("-----------------user_alumni_status:" + userInfo.getAlumni_status());
                userInfo.saveObject();

                loginCollect(userInfo);

                BaseApplication.connectIM();
                IMUtils.getIMGroupInfo();

                ToastUtil.showToastSafe("登录成功");
                closeKeyBoard();
                // Copies the new-member result of checkAccountExist into the app-wide flag; both
                // failure branches reset it to false.
                BaseApplication.IS_SHOW_REGISTER_OK = isNewMember;
                if (flag == FLAG_REGISTE_MASTER) {//注册成为师者
                    toRegisterMaster();
                } else {//快捷登录，直接关闭界面
                    checkAlumniQualify(false, true);
                }
            }

            @Override
            public void onFailed(UserRespProxy result) {
                super.onFailed(result);
                BaseApplication.IS_SHOW_REGISTER_OK = false;
                String message = result.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showToastSafe(message);
                } else {
                    ToastUtil.showToastSafe("登陆失败");
                }
            }

            @Override
            public void onError() {
                super.onError();
                BaseApplication.IS_SHOW_REGISTER_OK = false;
                ToastUtil.showToastSafe("登陆出错");
            }
        });
    }

    /**
     * 网校V CHECK
     */
    public void httpVipCheck() {
        // Reads data.vip_level from the raw response string and saves it on the shared user; an
        // empty response changes nothing, and parsing errors are ignored.
        HttpClient.httpVipCheck(new HttpUtils.HttpCallback<BaseRespProxy>() {

            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    if (!StringUtils.isEmpty(result.getRespondStr())) {
                        JSONObject obj = new JSONObject(result.getRespondStr());
                        JSONObject dataObject = obj.getJSONObject("data");
                        int level = dataObject.getInt("vip_level");

                        UserInfoEntity info = UserInfoEntity.getInstance();
                        info.setVip_level(level);

                        info.saveObject();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Finishing here, whatever the outcome, ends both login paths after the alumni
                // check has already run.
                finish();
            }
        });
    }

    /**
     * True when the account check reported is_exist other than 1; it stays false if that check
     * fails.
     */
    private boolean isNewMember = false;

    /**
     * Checks whether the mobile is registered, then starts the login; an empty mobile sends
     * nothing, though fastToLogin has already rejected such input.
     */
    private void checkAccountExist(final String country_code, final String mobile, final String cerify_code, final int flag) {

        if (!StringUtils.isEmpty(mobile)) {
            String json = String.format("{\"account\":\"%s\"}", mobile);
            HttpUtils.post(Constant.API_IsAccountExist, json, false,
                    new HttpUtils.HttpCallback<AccountExistRespProxy>() {
                        @Override
                        public void onError() {
                            super.onError();
                            ToastUtil.showToastSafe("登录出错");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Placed in onFinish so login is tried even after the existence check
                            // fails; isNewMember is read only in httpFastLogin's success callback.
                            httpFastLogin(country_code, mobile, cerify_code, flag);

                        }

                        @Override
                        public void onOk(AccountExistRespProxy result) {
                            if (result.getCode() == 0) {
                                // is_exist 1 means the account exists, so isNewMember becomes
                                // false; any other value marks a new member.
                                isNewMember = result.getData().getIs_exist() != 1;
                            } else {
                                ToastUtil.showToastSafe("登录出错");
                            }
                        }

                    }, false
            );
        }
    }

    /**
     * Turns a platform's profile map into a LoginRegisterEntity and posts it to the given Handler;
     * errors and cancels become empty LOGIN_FAILED and LOGIN_CANCEL messages. A null handler drops
     * every result.
     */
    public static class ThirdLoginListner implements UMAuthListener {

        private Handler mHandler;

        /**
         * Defaults stay in place for keys a platform does not provide: gender 0 means unknown, and
         * union_id is only filled for WeChat.
         */
        private String puid = "";
        private String icon = "";
        private int gender = 0;
        private String nick_name = "";
        private String address = "";
        private String platformName = "";
        private String union_id = "";

        /**
         * The handler in the auth listener switches on these values.
         */
        public static final int LOGIN_SUCCESS = 0x22;
        public static final int LOGIN_FAILED = 0x11;
        public static final int LOGIN_CANCEL = 0x33;

        public ThirdLoginListner(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
            if (data != null) {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    LogUtils.d("key= " + entry.getKey() + " and value= " + entry.getValue());
                }
                try {
                    // QQ and WeChat share the openid, profile_image_url and screen_name keys but
                    // encode gender differently: "男"/"女" for QQ, "1"/"2" for WeChat, both mapped
                    // to 1/2.
                    if (platform == SHARE_MEDIA.QQ) {
                        puid = data.get("openid");

                        icon = data.get("profile_image_url");

                        if ("男".equals(data.get("gender"))) {
                            gender = 1;
                        } else if ("女".equals(data.get("gender"))) {
                            gender = 2;
                        }
                        platformName = "qq";
                        nick_name = data.get("screen_name") == null ? ""
                                : data.get("screen_name");
                        // Province and city are joined with no separator, so "Guangdong" and
                        // "Shenzhen" become "GuangdongShenzhen"; a missing province gives an empty
                        // address even if a city is present.
                        address = data.get("province") == null ? ""
                                : data.get("province")
                                + (data.get("city") == null ? "" : data.get("city"));

                    } else if (platform == SHARE_MEDIA.WEIXIN) {
                        puid = data.get("openid");
                        icon = data.get("profile_image_url");
                        if ("1".equals(data.get("gender"))) {
                            gender = 1;
                        } else if ("2".equals(data.get("gender"))) {
                            gender = 2;
                        }
                        union_id = data.get("unionid") == null ? "" : data.get("unionid");
                        platformName = "wechat";
                        nick_name = data.get("screen_name") == null ? ""
                                : data.get("screen_name");
                        address = data.get("province") == null ? ""
                                : data.get("province")
                                + (data.get("city") == null ? "" : data.get("city"));

                    } else if (platform == SHARE_MEDIA.SINA) {

                        // Weibo uses its own keys: avatar_large, userName, location, idstr for
                        // puid, and gender "m"/"w" mapped to 1/2.
                        try {
                            LogUtils.d("idstr =" + data.get("idstr"));
                            icon = data.get("avatar_large");
                            if ("m".equals(data.get("gender"))) {
                                gender = 1;
                            } else if ("w".equals(data.get("gender"))) {
                                gender = 2;
                            }

                            nick_name = data.get("userName") == null ? ""
                                    : data.get("userName");
                            address = data.get("location") == null ? ""
                                    : data.get("location");
                            puid = data.get("idstr") == null ? ""
                                    : data.get("idstr");

                            LogUtils.d("puid = " + puid);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Set outside the inner try, so the platform name is still "weibo" if
                        // reading the profile map fails partway.
                        platformName = "weibo";

                    }


                    // Any other platform reaches this point with the default values and an empty
                    // platform name.
                    LoginRegisterEntity entity = new LoginRegisterEntity();
                    entity.setPlatform(platformName);
                    entity.setPuid(puid);
                    entity.setAddress(address);
                    entity.setGender(gender);
                    entity.setUser_icon_url(icon);
                    entity.setNick_name(nick_name);
                    entity.setUnion_id(union_id);


                    // Only this path sends a payload; the outer catch means an exception while
                    // building the entity sends no message at all.
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = LOGIN_SUCCESS;
                        msg.obj = entity;
                        mHandler.sendMessage(msg);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // No error details are passed on; the handler only sees the message type.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(LOGIN_FAILED);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(LOGIN_CANCEL);
            }
        }
    }


    /**
     * Reports the logged-in user to the analytics SDK. A null bind list becomes an empty list so
     * the contains checks work, and puid is sent under the qq, weixin or weibo key only when the
     * bind list holds "qq", "wechat" or "weibo", the same names ThirdLoginListner uses for its
     * platforms.
     */
    private static void loginCollect(UserInfoEntity userInfo) {

        List<String> bind_list;

        if (userInfo.getBind_list() == null) {
            bind_list = new ArrayList<>();
        } else {
            bind_list = userInfo.getBind_list();
        }

        AppUtils.zhugeCollect("登录用户", new String[][]{
                {"avatar", userInfo.getUser_icon_url()},
                {"name", userInfo.getNick_name()},
                {"gender", userInfo.getGenderString()},
                {"email", userInfo.getEmail()},
                {"mobile", userInfo.getMobile()},
                {"qq", bind_list.contains("qq") ? userInfo.getPuid() : ""},
                {"weixin", bind_list.contains("wechat") ? userInfo.getPuid() : ""},
                {"weibo", bind_list.contains("weibo") ? userInfo.getPuid() : ""},
                {"dev_id", userInfo.getDev_id() + ""},
                {"nick_name", userInfo.getNick_name()},
        });

        try {
            JSONObject personObject = new JSONObject();
            personObject.put("avatar", userInfo.getUser_icon_url());
            personObject.put("name", userInfo.getNick_name());
            personObject.put("gender", userInfo.getGenderString());

            // Ties the analytics identity to the user's uuid with avatar, name and gender; JSON or
            // SDK errors are caught and printed so login continues.
            ZhugeSDK.getInstance().identify(BaseApplication.getCurruntContext(), userInfo.getUuid(), personObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

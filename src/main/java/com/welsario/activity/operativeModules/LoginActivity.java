/*
 * Drives the sign-in screen, where both the password path and the third-party path end by setting
 * RESULT_OK and finishing. On the password path, a button tap or ENTER in the password field first
 * asks the server whether the account exists, then posts the credentials in login(), then reads
 * the VIP level in httpVipCheck(), whose onFinish closes the screen. On the third-party path,
 * onViewClick starts Umeng authorization with umAuthListener, which requests the platform profile
 * through a new ThirdLoginListner. That listener packs the profile into a LoginRegisterEntity and
 * posts it to a Handler, which sends it to thirdLogin and merges the reply into the cached
 * UserInfoEntity. The login button stays enabled only while both fields hold non-blank text,
 * tracked through the TextWatcher methods.
 */
package com.welsario.activity.operativeModules;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welsario.activity.PhoneBindActivity;
import com.welsario.activity.PhoneFoundPwdActivity;
import com.welsario.activity.PhoneRegisteActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AccountExistRespProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.OperationDataListProxy;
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
import com.welsario.wxy.R;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity
        implements TextWatcher {
    /**
     * Public request code for callers. The success paths set RESULT_OK before finishing, and a
     * caller that started this screen for a result receives that code in onActivityResult.
     */
    public static final int LOGIN_REQUEST_CODE = 2545;

    /**
     * Filled by getTopTopic(). Its tag holds the action string that runs when the image is tapped.
     */
    @ViewInject(R.id.iv_top_topic)
    private ImageView mIvTopTopic;// 最上面的图片

    @ViewInject(R.id.tv_login_fast)
    private TextView tv_login_fast;

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;

    @ViewInject(R.id.iv_right)
    private ImageView ivCloser;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.iv_back)
    private ImageView mIvLeft;

    @ViewInject(R.id.mEdit_loginname)
    private ClearEditText mEdLoginName;

    @ViewInject(R.id.mEdit_loginpwd)
    private ClearEditText mEdPwd;

    @ViewInject(R.id.btn_login)
    private Button mBtnLogin;

    @ViewInject(R.id.lin_wechat)
    private LinearLayout mLinWeChat;

    @ViewInject(R.id.lin_QQ)
    private LinearLayout mLinQQ;

    @ViewInject(R.id.lin_weibo)
    private LinearLayout mWeibo;

    @ViewInject(R.id.tv_reset_pwd)
    private TextView mTVRestPwd;

    @ViewInject(R.id.tv_to_registe)
    private TextView tvToRegiste;
    @ViewInject(R.id.tv_to_register_master)
    private TextView mTvRegisterMaster;// 导师端注册

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_login);
        // Injection has to follow setContentView so the @ViewInject fields can find their views.
        // Every field use below depends on it.
        x.view().inject(this);

        UIUtils.setViewPadding(findViewById(R.id.lin_inner), 80, 94, 80, 0, 1);
        UIUtils.setViewLayouParams(mRlTopBar, -1, 128, 1);
        UIUtils.setTextSize(mTvTitle, 40.0F, 1);
        UIUtils.setViewPadding(ivCloser, 30, 0, 30, 0, 1);

        mTvTitle.setText(R.string.str_login_value);
        mIvLeft.setVisibility(View.GONE);
        ivCloser.setImageResource(R.drawable.pic_close);
        // 获取置顶图片
        getTopTopic();
    }

    /**
     * Fetches operation data for the id "9" asynchronously and uses only the first entry. If the
     * response is null or empty, or its first entry is null, the image keeps its layout state and
     * gets no tag, so tapping it does nothing.
     */
    private void getTopTopic() {
        HttpClient.httpGetOperationData("9", new HttpUtils.HttpCallback<OperationDataListProxy>() {
            @Override
            public void onOk( OperationDataListProxy result) {
                if (result != null && result.getData() != null && !result.getData().isEmpty() && result.getData().get(0) != null) {
                    OperationEntity topTopicPic = result.getData().get(0);
                    x.image().bind(mIvTopTopic, topTopicPic.getAd_img_url());
                    // The action is stored on the view so onViewClick can pass it to
                    // UrlTools.processAction without another request.
                    mIvTopTopic.setTag(topTopicPic.getAction());
                }
            }
        });
    }

    @Override
    protected void initListener() {
        mBtnLogin.setOnClickListener(this);
        mLinWeChat.setOnClickListener(this);
        mLinQQ.setOnClickListener(this);
        mWeibo.setOnClickListener(this);
        ivCloser.setOnClickListener(this);
        mTVRestPwd.setOnClickListener(this);
        tvToRegiste.setOnClickListener(this);
        mTvRegisterMaster.setOnClickListener(this);
        mIvTopTopic.setOnClickListener(this);
        tv_login_fast.setOnClickListener(this);

        // Both fields share this activity as their TextWatcher, so a change in either one
        // re-evaluates the login button in afterTextChanged.
        mEdLoginName.addTextChangedListener(this);
        mEdPwd.addTextChangedListener(this);
        mEdPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction( TextView v, int actionId, KeyEvent event) {
                // Login starts only for the key-down of ENTER. IME actions that deliver a null
                // event do nothing. Returning true consumes every editor action either way.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    checkAccountExist(StringUtils.getTextStr(mEdLoginName), StringUtils.getTextStr(mEdPwd));
                }
                return true;
            }
        });

    }

    @Override
    protected void initAfterUI() {
        LoginUserInfo cooki = (LoginUserInfo) LoginUserInfo.readObject(LoginUserInfo.class);
        if (cooki != null) {
            if (!StringUtils.isEmpty(cooki.getUsername())) {
                mEdLoginName.setText(cooki.getUsername());
            }
            // A stored password is never put back into the field. If one is present it is blanked
            // and the object is saved again, so later launches also find an empty password while
            // the username is still restored.
            if (!StringUtils.isEmpty(cooki.getPassword())) {
                cooki.setPassword("");
                cooki.saveObject();
                mEdPwd.setText("");
            }
        }

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_topic:
                // The tag is set only in getTopTopic, so a tap before that request succeeds is
                // ignored. A tag that is not a String is ignored as well.
                if (mIvTopTopic != null && mIvTopTopic.getTag() != null && mIvTopTopic.getTag() instanceof String) {
                    UrlTools.processAction((String) mIvTopTopic.getTag());
                }
                break;
            case R.id.btn_login:
                checkAccountExist(StringUtils.getTextStr(mEdLoginName), StringUtils.getTextStr(mEdPwd));
                break;
            case R.id.tv_to_registe:
                // Each register entry and each third-party entry records a registration-start
                // event with its own type label before leaving the screen or starting
                // authorization.
                collectRegister("注册");
                JumpActivity(PhoneRegisteActivity.class, true);
                break;
            case R.id.tv_to_register_master: // 导师端注册
                collectRegister("导师注册");
                Bundle bdl = new Bundle();
                // Passes type 1 in the extras. The plain register case passes no bundle, so the
                // two entries share PhoneRegisteActivity and differ only by this value.
                bdl.putInt("type", 1);
                JumpActivity(PhoneRegisteActivity.class, bdl, true);
                break;
            case R.id.lin_weibo:
                collectRegister("微博注册");
                // The authorization result arrives in umAuthListener. Nothing is set as the
                // activity result here.
                UmengOperationUtils.thirdDoAuth(this, SHARE_MEDIA.SINA, umAuthListener);
                break;

            case R.id.lin_wechat:
                collectRegister("微信注册");
                UmengOperationUtils.thirdDoAuth(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;

            case R.id.lin_QQ:
                collectRegister("QQ注册");
                UmengOperationUtils.thirdDoAuth(this, SHARE_MEDIA.QQ, umAuthListener);

                break;
            case R.id.tv_reset_pwd:
                JumpActivity(PhoneFoundPwdActivity.class, true);

                break;
            case R.id.tv_login_fast: //快速登录
                // Finishes without setResult, so a caller sees RESULT_CANCELED, the Activity
                // default. The login success paths set RESULT_OK instead.
                finish();
                break;
            case R.id.iv_right:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard opened for the username field before the base teardown runs.
        UIUtils.closeKeybord(mEdLoginName, this);
        super.onDestroy();
    }

    private void collectRegister(String type) {
        // Records one analytics event with a single type attribute, for example type = QQ注册 for
        // the QQ entry.
        AppUtils.zhugeCollect("注册-开始注册", new String[][]{{"type", type}});
    }

    /**
     * Handles only the authorization step. On success it asks for the user profile with a fresh
     * ThirdLoginListner, so profile fields never carry over from an earlier attempt.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onError( SHARE_MEDIA arg0, int arg1, Throwable arg2) {
            ToastUtil.showToastSafe(LoginActivity.this, "登录出错");
        }

        @Override
        public void onComplete( final SHARE_MEDIA platform, int arg1, final Map<String, String> data) {
            // Logs only the keys of the authorization data, never the values.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                LogUtils.d("key= " + entry.getKey());
            }
            UmengOperationUtils.getThirdInfo(LoginActivity.this, platform, new ThirdLoginListner(new Handler() {
                @Override
                public void handleMessage( Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case ThirdLoginListner.LOGIN_SUCCESS:
                            // msg.obj is the entity built in ThirdLoginListner.onComplete. The
                            // whole entity is sent as JSON, and platform and puid are also passed
                            // as separate arguments.
                            LoginRegisterEntity entity = (LoginRegisterEntity) msg.obj;
                            String json = new Gson().toJson(entity, LoginRegisterEntity.class);
                            HttpUtils.thirdLogin(json, entity.getPlatform(), entity.getPuid(),new Handler(){
                                @Override
                                public void handleMessage( Message msg) {
                                    // 17 and 34 are numerically equal to LOGIN_FAILED (0x11) and
                                    // LOGIN_SUCCESS (0x22). Here they are read as the failure and
                                    // success codes of the thirdLogin handler.
                                    if (msg.what == 17){
                                        String errorStr = (String) msg.obj;
                                        // An arg1 of 0 or 117 gives a generic error toast and logs
                                        // the server text. Any arg1 other than these and 113 shows
                                        // nothing.
                                        if (msg.arg1 == 0 || 117 == msg.arg1) {
                                            ToastUtil.showToastSafe("出错了！");
                                            LogUtils.e("error = "+errorStr);
                                        } else if (msg.arg1 == 113) {// 第三方登录，未绑定手机号跳转到绑定界面
                                            ToastUtil.showToastSafe(errorStr);
                                            BaseActivity.JumpActivity(PhoneBindActivity.class,true);
                                        }
                                    } else if (msg.what == 34) {
                                        // On success the cached user is patched with the
                                        // third-party identity. Profile fields are overwritten
                                        // only when the platform supplied a value, so an empty
                                        // nickname or a gender of 0 keeps what was stored.
                                        UserInfoEntity user =(UserInfoEntity) UserInfoEntity.readObject(UserInfoEntity.class);
                                        if (user !=null){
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
                                            if (entity.getGender() != 0 ) {
                                                user.setGender(entity.getGender());
                                            }
                                            // If no cached user exists, nothing is saved, but the
                                            // success toast, RESULT_OK and finish still follow.
                                            user.saveObject();
                                        }
                                        ToastUtil.showToastSafe("登录成功");
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            });

                            break;

                        // LOGIN_CANCEL and LOGIN_FAILED come from ThirdLoginListner's onCancel and
                        // onError and carry no payload.
                        case ThirdLoginListner.LOGIN_CANCEL:
                            ToastUtil.showToastSafe(LoginActivity.this, "取消登录");
                            break;
                        case ThirdLoginListner.LOGIN_FAILED:
                            ToastUtil.showToastSafe(LoginActivity.this, "登录出错");
                            break;

                    }
                }
            }));
        }

        @Override
        public void onCancel( SHARE_MEDIA arg0, int arg1) {
            ToastUtil.showToastSafe(LoginActivity.this, "取消登陆");
        }
    };

    /**
     * Activity.onTouchEvent receives only touches that no child view consumed, so tapping an empty
     * area hides the keyboard from both fields. The event still goes on to the default handling.
     */
    @Override
    public boolean onTouchEvent( MotionEvent event) { // 触屏关闭软键盘
        UIUtils.closeKeybord(mEdLoginName, getApplicationContext());
        UIUtils.closeKeybord(mEdPwd, getApplicationContext());
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged( Editable s) {
        String username = mEdLoginName.getText().toString().trim();
        String pwd = mEdPwd.getText().toString().trim();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
            mBtnLogin.setEnabled(true);
            // The text color changes together with the enabled state, so the button's look always
            // matches whether it can be pressed.
            mBtnLogin.setTextColor(getResources().getColor(R.color.white));
        } else {
            mBtnLogin.setEnabled(false);
            mBtnLogin.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }

    /**
     * Reached only after checkAccountExist has confirmed the account. The name goes into the email
     * field when StringUtils.isEmail matches, and otherwise into mobile when it looks like a phone
     * number. A name that is neither fills no account field, and loginEntity.check() then decides
     * what happens.
     */
    private void login(final String userName, final String password) {
        Gson gson = new Gson();

        LoginRegisterEntity loginEntity = new LoginRegisterEntity();
        if (!StringUtils.isEmpty(userName)) {
            if (StringUtils.isEmail(userName)) {
                loginEntity.setEmail(userName.trim());
            } else if (StringUtils.isPhoneNumber(userName)) {
                loginEntity.setMobile(userName.trim());
            }
        }
        loginEntity.setPassword(password);
        // The JSON is built before validation but is sent only when check() passes.
        String json = gson.toJson(loginEntity, LoginRegisterEntity.class);
        if (!loginEntity.check()) { // 验证用户名与密码
            // On failed validation, the entity's own error text is shown and no request is made.
            ToastUtil.showToastSafe(loginEntity.getErroInfo());
        }else {
            // The raw userName and password are passed alongside the JSON body.
            HttpUtils.login(json, userName, password,  new Handler() {
                @Override
                public void handleMessage( Message msg) {
                    super.handleMessage(msg);
                    if (34 == msg.what ){
                        ToastUtil.showToastSafe("登录成功");
                        // The screen is not closed here. httpVipCheck closes it when its request
                        // finishes.
                        httpVipCheck();
                    }else if (17 == msg.what){
                        // An arg1 of 0 shows a fixed failure text. Any other value shows msg.obj
                        // as the message.
                        if (msg.arg1 != 0) {
                            ToastUtil.showToastSafe((String)msg.obj);
                        }else {
                            ToastUtil.showToastSafe("登录失败");
                        }
                    }
                }
            });
        }
    }

    // 会员检查，检测会员级别
    public void httpVipCheck() {
        // Reads data.vip_level from the raw response text and stores it on the shared
        // UserInfoEntity instance. If the field is missing or the JSON is malformed, the exception
        // is swallowed and the stored level stays unchanged.
        HttpClient.httpVipCheck(new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk( BaseRespProxy result) {
                try {
                    if (!StringUtils.isEmpty(result.getRespondStr())) {
                        int level = new JSONObject(result.getRespondStr()).getJSONObject("data").getInt("vip_level");
                        UserInfoEntity user = UserInfoEntity.getInstance();
                        user.setVip_level(level);
                        user.saveObject();
                    }
                } catch (Exception e) {
                }
            }

            // The close happens in onFinish, not in onOk, so setting RESULT_OK and finishing does
            // not depend on whether the level was parsed.
            @Override
            public void onFinish() {
                super.onFinish();
                LoginActivity.this.setResult(RESULT_OK);
                LoginActivity.this.finish();
            }

        });
    }

    /**
     * An empty name does nothing at all: no toast and no request. Otherwise it posts {"account":
     * name} to API_IsAccountExist. A code of 0 with is_exist 1 goes on to login, any other
     * is_exist reports that the user does not exist, and a non-zero code shows the
     * str_send_code_failed text.
     */
    private void checkAccountExist(final String userName, final String password) {
        if (!StringUtils.isEmpty(userName)) {
            JsonObject request = new JsonObject();
            request.addProperty("account", userName);
            String json = request.toString();
            HttpUtils.post(Constant.API_IsAccountExist, json, false, new HttpUtils.HttpCallback<AccountExistRespProxy>() {

                @Override
                public void onError() {
                    super.onError();
                    // A network failure shows the generic operation-failed string, resolved
                    // through the current application context.
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_operation_failed));
                }

                @Override
                public void onOk( AccountExistRespProxy result) {
                    if (result.getCode() == 0) {
                        if (result.getData().getIs_exist() == 1) {
                            login(userName,password);
                        } else {
                            ToastUtil.showToastSafe("用户不存在");
                        }
                    } else {
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }
                }
            }, false);
        }

    }


    /**
     * Turns a platform profile map into a LoginRegisterEntity and reports it to the Handler as
     * LOGIN_SUCCESS, or reports LOGIN_FAILED or LOGIN_CANCEL with no payload. The profile fields
     * are instance state filled in onComplete. Reusing one instance for another map would keep any
     * values that the new map does not set, such as union_id.
     */
    public static class ThirdLoginListner implements UMAuthListener {
        /**
         * The three what-codes in decimal are 34, 17 and 51.
         */
        public static final int LOGIN_SUCCESS = 0x22;
        public static final int LOGIN_FAILED = 0x11;
        public static final int LOGIN_CANCEL = 0x33;

        private Handler mHandler;
        private String puid = "";
        private String icon = "";
        /**
         * 0 means unknown. 1 and 2 are the codes each platform branch writes for its two reported
         * gender values.
         */
        private int gender = 0;
        private String nick_name = "";
        private String address = "";
        private String platformName = "";
        /**
         * Only the WEIXIN branch sets this field. QQ and SINA send it as an empty string.
         */
        private String union_id = "";

        public ThirdLoginListner( Handler handler) {
            mHandler = handler;
        }

        @Override
        public void onComplete( SHARE_MEDIA platform, int i, Map<String, String> data) {
            // A null map sends no message, so the Handler never hears back.
            if (data != null) {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    LogUtils.d("key= " + entry.getKey());
                }

                try {
                    if (platform == SHARE_MEDIA.QQ) {  // qq信息
                        this.puid = data.get("openid");
                        this.icon = data.get("profile_image_url");
                        // QQ reports gender as 男/女, WEIXIN as "1"/"2" and SINA as "m"/"w". All of
                        // these map to 1 and 2, and any other value leaves gender at 0.
                        if ("男".equals(data.get("gender"))) {
                            gender = 1;
                        } else if ("女".equals(data.get("gender"))) {
                            gender = 2;
                        }

                        this.platformName = "qq";
                        this.nick_name = data.get("screen_name") == null ? "" : data.get("screen_name");
                        // The address is the province followed directly by the city. Province "A"
                        // with no city gives "A", but no province gives "" even when a city is
                        // present.
                        this.address = (data.get("province") == null ? "" : (String) data.get("province") + (data.get("city") == null ? "" : (String) data.get("city")));

                    } else if (platform == SHARE_MEDIA.WEIXIN) { // 微信
                        puid = data.get("openid");
                        icon = data.get("profile_image_url");
                        if ("1".equals(data.get("gender"))) {
                            gender = 1;
                        } else if ("2".equals(data.get("gender"))) {
                            gender = 2;
                        }
                        union_id = data.get("unionid") == null ? "" : data.get("unionid");
                        this.platformName = "wechat";
                        this.nick_name = data.get("screen_name") == null ? "" : data.get("screen_name");
                        this.address = (data.get("province") == null ? "" : (String) data.get("province") + (data.get("city") == null ? "" : (String) data.get("city")));

                    } else if (platform == SHARE_MEDIA.SINA) {   // 微博
                        // Because of this inner try, a SINA parse error still sets platformName to
                        // weibo and sends the success message with whatever fields were read.
                        try {
                            LogUtils.d("idstr =" + data.get("idstr"));
                            this.icon = data.get("avatar_large");
                            if ("m".equals(data.get("gender"))) {
                                gender = 1;
                            } else if ("w".equals(data.get("gender"))) {
                                gender = 2;
                            }
                            this.nick_name = data.get("userName") == null ? "" : data.get("userName");
                            this.address = data.get("location") == null ? "" : data.get("location");
                            puid = data.get("idstr") == null ? "" : data.get("idstr");
                            LogUtils.d("puid = " + puid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.platformName = "weibo";

                    }

                    LoginRegisterEntity entity = new LoginRegisterEntity();
                    entity.setPlatform(platformName);
                    entity.setPuid(puid);
                    entity.setAddress(address);
                    entity.setGender(gender);
                    entity.setUser_icon_url(icon);
                    entity.setNick_name(nick_name);
                    entity.setUnion_id(union_id);
                    // The entity travels in msg.obj, and the receiving handler casts it back to
                    // LoginRegisterEntity.
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = LOGIN_SUCCESS;
                        msg.obj = entity;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // An exception outside the SINA block skips the message entirely, so the
                    // Handler receives neither success nor failure.
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onError( SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Failure and cancel are sent as empty messages, so handlers must not read msg.obj for
            // these codes.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(LOGIN_FAILED);
            }
        }

        @Override
        public void onCancel( SHARE_MEDIA share_media, int i) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(LOGIN_CANCEL);
            }
        }
    }
}

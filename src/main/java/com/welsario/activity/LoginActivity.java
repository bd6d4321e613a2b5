/*
 * Drives the login screen. It sizes the layout through UIUtils, fills in credentials saved in
 * LoginUserInfo, and handles account-and-password login as well as QQ, WeChat and Weibo login
 * through the Umeng social SDK. A password login builds a LoginRegisterEntity, checks it locally,
 * and only then posts it through HttpUtils.login. That call's Handler reply either finishes the
 * activity or sends an error code to one of two inline tips through checkErrCode. Third-party
 * login runs in two stages: umAuthListener receives the authorization, then requests the profile
 * through a ThirdLoginListner, which normalizes each platform's fields and reports back with
 * message codes. On success the profile goes to HttpUtils.thirdLogin, and the saved UserInfoEntity
 * is merged before the screen closes.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welsario.base.BaseActivity;
import com.welsario.model.LoginRegisterEntity;
import com.welsario.model.LoginUserInfo;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UmengOperationUtils;
import com.welsario.wxy.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.tv_right)
    private TextView mTvRegister;
    @ViewInject(R.id.mEdit_loginname)
    private EditText mEdLoginName;
    @ViewInject(R.id.mEdit_loginpwd)
    private EditText mEdPwd;
    @ViewInject(R.id.lin_wechat)
    private LinearLayout mLinWeChat;
    @ViewInject(R.id.lin_QQ)
    private LinearLayout mLinQQ;
    @ViewInject(R.id.lin_weibo)
    private LinearLayout mWeibo;
    @ViewInject(R.id.iv_back)
    private ImageView mIvClose;
    @ViewInject(R.id.tv_reset_pwd)
    private TextView mTVRestPwd;
    @ViewInject(R.id.btn_login)
    private Button mBtnLogin;
    @ViewInject(R.id.tv_account_error_tip)
    private TextView mTvAcountTip;
    @ViewInject(R.id.tv_pwd_error_tip)
    private TextView mTvPwdTip;
    @ViewInject(R.id.rl_account)
    private RelativeLayout mRlAccount;
    @ViewInject(R.id.rl_pwd)
    private RelativeLayout mRlPwd;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_login);
        // Must come after setContentView, because injection looks the ids up in the inflated
        // layout, and every field used below depends on it.
        x.view().inject(this);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.str_login_value);
        UIUtils.setTextViewPadding(mTvRegister, 30.0f,30,0,30,0, 1);
        mTvRegister.setText(R.string.str_regist_value);
        UIUtils.setViewPadding(findViewById(R.id.login_area), 80,94,80,80, 1);
        //账号
        UIUtils.setViewLayouParams(mRlAccount,ViewGroup.LayoutParams.MATCH_PARENT,86,1);

        UIUtils.setViewLayouParams(findViewById(R.id.iv_acount),32,36,1);
        UIUtils.setTextViewMargin(mEdLoginName, 26.0f,15,0,0,0, 1);
        UIUtils.setTextViewMargin(mTvAcountTip, 26.0f,0,8,0, 20, 1);
        //密码
        UIUtils.setViewLayouParams(mRlPwd,ViewGroup.LayoutParams.MATCH_PARENT,86,1);

        UIUtils.setViewLayouParams(findViewById(R.id.iv_login_pwd),31,43,1);
        UIUtils.setTextViewMargin(mEdPwd, 26.0f,16,0,0,0, 1);
        UIUtils.setTextSize(mTVRestPwd, 26.0f, 1);
        UIUtils.setTextViewMargin(mTvPwdTip, 26.0f,0,8,0,0, 1);
        //登录按钮
        UIUtils.setTextViewLayouParams(mBtnLogin, 512, 78,32.0f,0,50,0,0, 1);
        UIUtils.setTextViewMargin((TextView) findViewById(R.id.tv_other_login_tip),26.0f,0,80,0,60, 1);
        UIUtils.setViewPadding(findViewById(R.id.lin_thrid_login),80,0,80,0, 1);
        UIUtils.setViewLayouParams(findViewById(R.id.logo_wechat_id),130,130,1);
        UIUtils.setTextViewMargin((TextView) findViewById(R.id.text_wechat_id),26.0f,0,8,0,0, 1);

        UIUtils.setViewLayouParams(findViewById(R.id.logo_QQ_id),130,130,1);
        UIUtils.setTextViewMargin((TextView) findViewById(R.id.text_QQ_id),26.0f,0,8,0,0, 1);

        UIUtils.setViewLayouParams(findViewById(R.id.logo_weibo_id),130,130,1);
        UIUtils.setTextViewMargin((TextView) findViewById(R.id.text_weibo_id),26.0f,0,8,0,0, 1);

    }

    @Override
    protected void initListener() {
        // The activity itself is the click listener for all seven views, and onClick tells them
        // apart by view id.
        mBtnLogin.setOnClickListener(this);
        mLinWeChat.setOnClickListener(this);
        mLinQQ.setOnClickListener(this);
        mWeibo.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mTVRestPwd.setOnClickListener(this);
    }
    @Override
    protected void initAfterUI() {
        // Fills the form from the last saved LoginUserInfo. Each field is set only when its stored
        // value is non-empty, so a missing record or a blank value leaves the EditText as
        // inflated.
        LoginUserInfo cooki = (LoginUserInfo) LoginUserInfo.readObject(LoginUserInfo.class);
        if (cooki != null) {
            if (!StringUtils.isEmpty(cooki.getUsername())) {
                mEdLoginName.setText(cooki.getUsername());
            }
            if (!StringUtils.isEmpty(cooki.getPassword())) {
                mEdPwd.setText(cooki.getPassword());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_reset_pwd:
                JumpActivity(ResetPwdActivity.class);
                break;
            case R.id.btn_login:
                // Both fields are read at click time and passed on unvalidated; login does all the
                // checking.
                login(StringUtils.getTextStr(mEdLoginName),StringUtils.getTextStr(mEdPwd));
                break;
            case R.id.lin_weibo:
                // All three platform buttons share umAuthListener and differ only in the
                // SHARE_MEDIA value. That value comes back as the platform argument that picks the
                // parsing branch in ThirdLoginListner.
                UmengOperationUtils.thirdDoAuth(LoginActivity.this,SHARE_MEDIA.SINA,umAuthListener);
                break;
            case R.id.lin_wechat:
                UmengOperationUtils.thirdDoAuth(LoginActivity.this,SHARE_MEDIA.WEIXIN,umAuthListener);
                break;
            case R.id.lin_QQ:
                UmengOperationUtils.thirdDoAuth(LoginActivity.this,SHARE_MEDIA.QQ,umAuthListener);
                break;
            case R.id.tv_right:
                // The listener is registered before the jump so the result for request code 34387
                // is caught; the JumpActivityForResult call below must pass the same code.
                setOnActivityResultListener(new OnActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if(requestCode == 34387 &&resultCode ==RESULT_OK){
                            // Reads whatever credentials are saved when the result arrives and
                            // logs in with them. If none are stored, nothing happens.
                            LoginUserInfo info = (LoginUserInfo) LoginUserInfo.readObject(LoginUserInfo.class);
                            if(info != null){
                                login(info.getUsername(),info.getPassword());
                            }
                        }
                    }
                });
                JumpActivityForResult(RegisterActivity.class,34387);
                break;
            default:
                break;
        }
    }
    /**
     * 登录
     * @param userName
     * @param password
     */
    private void login(final String userName,String password){
        Gson gson = new Gson();
        LoginRegisterEntity loginEntity = new LoginRegisterEntity();
        // A non-empty name is tested as an email first, then as a phone number. A name matching
        // neither, or an empty name, sets neither field, which leaves the outcome to check().
        if(!StringUtils.isEmpty(userName)){
            if(StringUtils.isEmail(userName)){
                loginEntity.setEmail(userName.trim());
            }else if(StringUtils.isPhoneNumber(userName)){
                loginEntity.setMobile(userName.trim());
            }
        }
        // The password is stored untrimmed, unlike the email or mobile value.
        loginEntity.setPassword(password);
        // Serialized before validation. The JSON carries the trimmed email or mobile, while the
        // raw userName and password are passed separately to HttpUtils.login.
        String json = gson.toJson(loginEntity,LoginRegisterEntity.class);
        // On failure the error is shown both as a toast and, for the error types checkErrCode
        // handles, as an inline tip under the matching field.
        if(!loginEntity.check()){
            //登录前的监测(检验用户输入)
            ToastUtil.showToastSafe(loginEntity.getErroInfo());
            checkErrCode(loginEntity.getErrType(),loginEntity.getErroInfo());
        }else{
            //清除错误信息
            cleanErrInfo();
            //开始登陆
            HttpUtils.login(json,
                    userName, password, new Handler() {
                        // The Handler is created on the UI thread during onClick, so handleMessage
                        // runs there and may update views and call finish().
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // 34 and 17 match the values of ThirdLoginListner.LOGIN_SUCCESS and
                            // LOGIN_FAILED. Any other what value is ignored.
                            if(34 == msg.what){
                                ToastUtil.showToastSafe("登录成功");
                                finish();
                            }else if(17 == msg.what){
                                // A nonzero arg1 is taken as an error type and msg.obj as its
                                // text, while arg1 of 0 gives only a generic toast. For example,
                                // arg1 = 4 shows msg.obj under the password field, but arg1 = 5
                                // clears both tips and shows nothing.
                                if(msg.arg1 != 0){
                                    checkErrCode(msg.arg1,(String) msg.obj);
                                }else{
                                    ToastUtil.showToastSafe("登录失败");
                                }

                            }
                        }
                    });
        }
    }
    /**
     * 检验错误码，并提示
     * @param errType
     */
    private void checkErrCode(int errType,String errInfo){
        // Clearing first means at most one tip is visible after each call.
        cleanErrInfo();
         switch (errType){
            case 1:
            case 2:
            case 3:
                //用户名输入格式错误或为空或手机号不存在
                mTvAcountTip.setText(errInfo);
                mTvAcountTip.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 110:
                //密码输入错误或密码为空
                mTvPwdTip.setText(errInfo);
                mTvPwdTip.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * 清除错误信息
     */
    private void cleanErrInfo(){
        // INVISIBLE rather than GONE keeps the tips' space reserved, so showing or hiding one does
        // not shift the form.
        mTvAcountTip.setVisibility(View.INVISIBLE);
        mTvPwdTip.setVisibility(View.INVISIBLE);
    }
    /**
     * 第三方登录回调监听
     */
    public static class ThirdLoginListner implements UMAuthListener {

        /**
         * These are the only what codes sent to mHandler, and umAuthListener's Handler switches on
         * them.
         */
        public final static int LOGIN_FAILED = 17;//代表登陆失败
        public final static int LOGIN_SUCCESS = 34;//代表登陆成功
        public final static int LOGIN_CANCEL = 51;//代表登陆取消

        /**
         * May be null. Every send checks it, so with a null handler the result is dropped without
         * notice.
         */
        private Handler mHandler;
        /**
         * Profile fields start empty or 0 and are overwritten per platform. A key the platform
         * omits leaves puid and icon null, but nick_name and address empty.
         */
        private String puid = "";//第三方平台返回的用户id
        private String icon = "";//图像链接
        /**
         * Stays 0 when the platform's gender value is not recognized; 1 and 2 come from each
         * platform's own encoding.
         */
        private int gender = 0;//性别
        private String nick_name = "";//昵称
        private String address = "";//地址
        private String platformName = "";//平台名称

        /**
         * Being static, the listener holds no reference to the activity, and results travel only
         * through the Handler.
         */
        public ThirdLoginListner(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Prints only the keys, one line each, to standard output.
            for(Map.Entry<String, String> entry:data.entrySet()){
                System.out.println("key= "+ entry.getKey());
            }
            if(platform == SHARE_MEDIA.QQ){
                puid = data.get("openid");
                icon = data.get("profile_image_url");
                // QQ sends gender as text: "男" maps to 1 and "女" to 2.
                if(("男").equals(data.get("gender"))){
                    gender = 1;
                }else if(("女").equals(data.get("gender"))){
                    gender = 2;
                }
                platformName = "qq";
                nick_name = data.get("screen_name") == null?"":data.get("screen_name");
                // Province and city are joined with no separator. A missing city leaves just the
                // province, and a missing province drops the city too; for example, province "P"
                // with city "C" gives "PC".
                address = (data.get("province") == null?"":(data.get("province") + (data.get("city")==null?"":data.get("city"))));
            }else if(platform == SHARE_MEDIA.WEIXIN){
                puid = data.get("openid");
                icon = data.get("headimgurl");
                // WeChat sends sex as the strings "1" and "2", copied to the same integers.
                if(("1").equals(data.get("sex"))){
                    gender = 1;
                }else if(("2").equals(data.get("sex"))){
                    gender = 2;
                }
                platformName = "wechat";
                nick_name = data.get("nickname") == null?"":data.get("nickname");
                address = (data.get("province") == null?"":(data.get("province") + (data.get("city")==null?"":data.get("city"))));
            }else if(platform == SHARE_MEDIA.SINA){
                LogUtils.d("openid"+ data.get("openid"));
                // Weibo's profile arrives as a JSON string under "result". If that key is missing,
                // the profile fields keep their previous values and only platformName is set.
                // If it fails to parse or lacks a field, the login is reported as failed.
                if(data.get("result") != null){
                    try {
                        JSONObject jsonObj = new JSONObject(data.get("result"));
                        // getString throws JSONException when a key is absent, so any missing
                        // field lands in the catch below and ends this call without saving
                        // anything.
                        icon = jsonObj.getString("profile_image_url");
                        // Weibo encodes gender as "m" for 1 and "w" for 2.
                        if (("m").equals(jsonObj.get("gender"))) {
                            gender = 1;
                        } else if (("w").equals(jsonObj.get("gender"))) {
                            gender = 2;
                        }
                        nick_name = jsonObj.getString("name") == null ? "" : jsonObj.getString("name");
                        address = (jsonObj.getString("location") == null ? "" : jsonObj.getString("location"));
                        puid = jsonObj.getString("idstr") == null ? "" : jsonObj.getString("idstr");
                        LogUtils.d("puid = " + puid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(mHandler != null){
                            mHandler.sendEmptyMessage(LOGIN_FAILED);
                        }
                        return;
                    }
                }
                platformName = "weibo";
            }
            // The singleton is filled and saved before the message is sent, so the stored profile
            // reflects this platform login before the server replies. A separate
            // LoginRegisterEntity carries the same values to the Handler.
            UserInfoEntity user = UserInfoEntity.getInstance();
            user.setPlatform(platformName);
            user.setPuid(puid);
            user.setAddress(address);
            user.setGender(gender);
            user.setUser_icon_url(icon);
            user.setNick_name(nick_name);
            user.saveObject();
            LoginRegisterEntity entity = new LoginRegisterEntity();
            entity.setPlatform(platformName);
            entity.setPuid(puid);
            entity.setAddress(address);
            entity.setGender(gender);
            entity.setUser_icon_url(icon);
            entity.setNick_name(nick_name);
            if(mHandler != null){
                Message msg = mHandler.obtainMessage();
                msg.what = LOGIN_SUCCESS;
                msg.obj = entity;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if(mHandler != null){
                mHandler.sendEmptyMessage(LOGIN_FAILED);
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if(mHandler != null){
                mHandler.sendEmptyMessage(LOGIN_CANCEL);
            }
        }
    }

    /**
     * Handles the authorization stage started by the three platform buttons. On success it
     * requests the user profile, and only the second-stage Handler talks to the server.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            for(Map.Entry<String, String> entry:data.entrySet()){
                System.out.println("key= "+ entry.getKey());
            }
            // A new ThirdLoginListner is built for each attempt, so no profile field carries over
            // from an earlier login.
            UmengOperationUtils.getThirdInfo(LoginActivity.this,platform, new ThirdLoginListner(new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case ThirdLoginListner.LOGIN_SUCCESS:
                            // msg.obj is the LoginRegisterEntity built in
                            // ThirdLoginListner.onComplete. It is final so the reply Handler below
                            // can read its platform, puid and profile values.
                            final LoginRegisterEntity entity = (LoginRegisterEntity)msg.obj;
                            String json = new Gson().toJson(entity,LoginRegisterEntity.class);
                            // The wheel dialog is shown before the request goes out; it is not
                            // dismissed in this class.
                            UIUtils.showWheelDialogSafe();
                            HttpUtils.thirdLogin(json,entity.getPlatform(),entity.getPuid(),new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    if(17 ==  msg.what){
                                        String errorStr = (String)msg.obj;
                                        // arg1 of 0 or 117 gives a generic toast and only logs the
                                        // detail. 113 shows the server text and opens
                                        // BindAccountActivity. Any other arg1 gives no feedback
                                        // here.
                                        if(msg.arg1 == 0 || 117 == msg.arg1){
                                            ToastUtil.showToastSafe("出错了！");
                                            LogUtils.e("error = "+errorStr);
                                        }else if(msg.arg1 == 113){
                                            ToastUtil.showToastSafe(errorStr);
                                            BaseActivity.JumpActivity(BindAccountActivity.class, true);
                                        }
                                    }else if(34 == msg.what){
                                        //第三方平台登录成功
                                       UserInfoEntity user =  (UserInfoEntity)  UserInfoEntity.readObject(UserInfoEntity.class);
                                        // Only empty fields of the stored profile take the
                                        // platform's values, so values already saved are kept, and
                                        // gender 0 counts as unset. Platform, puid and the
                                        // third-party flag are always overwritten. If nothing is
                                        // stored, the merge is skipped but the login still
                                        // completes.
                                        if(user != null){
                                            user.setThirdPlatform(true);
                                            user.setPlatform(entity.getPlatform());
                                            user.setPuid(entity.getPuid());
                                            if(StringUtils.isEmpty(user.getAddress())){
                                                user.setAddress(entity.getAddress());
                                            }
                                            if(StringUtils.isEmpty(user.getNick_name())){
                                                user.setNick_name(entity.getNick_name());
                                            }
                                            if(StringUtils.isEmpty(user.getUser_icon_url())){
                                                user.setUser_icon_url(entity.getUser_icon_url());
                                            }
                                            if(user.getGender() == 0){
                                                user.setGender(entity.getGender());
                                            }
                                            user.saveObject();
                                        }
                                        ToastUtil.showToastSafe("登录成功");
                                        finish();
                                    }
                                }

                            });
                            break;
                        case ThirdLoginListner.LOGIN_CANCEL:
                            // A cancel or failure in the profile stage only shows a toast, and the
                            // screen stays open for another try.
                            ToastUtil.showToastSafe(LoginActivity.this, "取消登录");
                            break;
                        case ThirdLoginListner.LOGIN_FAILED:
                            ToastUtil.showToastSafe(LoginActivity.this, "登录出错");
                            break;
                    }
                }
            }));

        }


        // An authorization error is reported directly, before any profile request or Handler is
        // involved.
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            ToastUtil.showToastSafe(LoginActivity.this, "登陆出错");
        }

        // Cancelling authorization shows a toast and leaves the screen open.
        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtil.showToastSafe(LoginActivity.this, "取消登陆");
        }
    };

}

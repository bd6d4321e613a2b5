/*
 * Settings screen that shows the user's account bindings, push switch, cache size and pay-password
 * state, and routes each row tap to a flow or another screen. onResume asks the server whether a
 * pay password exists and redraws every label from UserInfoEntity and the close_notice preference.
 * A third-party bind goes from dealThirdBind to the Umeng auth listener, then a profile fetch,
 * then a bind POST. A server reply meaning the account is taken leads to a confirm dialog and a
 * switch-bind request. Each successful bind or unbind edits bind_list, saves it and calls
 * initUserInfo, so the screen and the stored user stay in step.
 */
package com.welsario.activity.operativeModules;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welsario.activity.AboutActivity;
import com.welsario.activity.EmailBindActivity;
import com.welsario.activity.EmailFoundPwdActivity;
import com.welsario.activity.PhoneBindActivity;
import com.welsario.activity.PhoneFoundPwdActivity;
import com.welsario.activity.QualifyActivity;
import com.welsario.activity.personModules.ChangePasswordActivity;
import com.welsario.activity.personModules.UserInfoActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.SerializeObject;
import com.welsario.constant.Constant;
import com.welsario.db.NotificationEntity;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.AlumniAuthEntity;
import com.welsario.model.BaseDialog;
import com.welsario.model.LoginRegisterEntity;
import com.welsario.model.LoginUserInfo;
import com.welsario.model.ThirdBindRequestEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UmengOperationUtils;
import com.welsario.wxy.R;

import io.rong.imkit.RongIM;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingsActivity extends BaseActivity {
    /**
     * Preference key where true means push is closed; switchPush flips it, initUserInfo reads it
     * for the icon, setUmengParams forces it to false.
     */
    public static final String SP_CLOSE_NOTICE = "close_notice";
    /**
     * Assigned only in initAfterUI; switchPush and setUmengParams dereference it and so depend on
     * that having run first.
     */
    private PushAgent mPushAgent;

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.iv_setting_msg)
    private ImageView mIvMsg;
    @ViewInject(R.id.rl_setting_profile)
    private RelativeLayout mRlProfile;  //个人设置
    @ViewInject(R.id.ll_setting_account)
    private LinearLayout mLlAccount;
    @ViewInject(R.id.tv_setting_account)
    private TextView mTVAccount;
    @ViewInject(R.id.rl_setting_password)
    private RelativeLayout mRlPassword;
    @ViewInject(R.id.tv_setting_password)
    private TextView mTvPassword;
    @ViewInject(R.id.rl_setting_quit)
    private RelativeLayout mRlQuit;
    @ViewInject(R.id.rl_setting_mobile)
    private RelativeLayout mRlMobile;
    @ViewInject(R.id.tv_setting_mobile)
    private TextView mTvMobile;
    @ViewInject(R.id.rl_setting_email)
    private RelativeLayout mRlEmail;
    @ViewInject(R.id.tv_setting_email)
    private TextView mTvEmail;
    @ViewInject(R.id.rl_setting_qq)
    private RelativeLayout mRlQQ;
    @ViewInject(R.id.tv_setting_qq)
    private TextView mTvQQ;
    @ViewInject(R.id.rl_setting_wechat)
    private RelativeLayout mRlWechat;
    @ViewInject(R.id.tv_setting_wechat)
    private TextView mTvWechat;
    @ViewInject(R.id.rl_setting_facebook)
    private RelativeLayout mRlFacebook;
    @ViewInject(R.id.tv_setting_facebook)
    private TextView mTvFacebook;
    @ViewInject(R.id.rl_setting_twitter)
    private RelativeLayout mRlTwitter;
    @ViewInject(R.id.tv_setting_twitter)
    private TextView mTvTwitter;
    @ViewInject(R.id.rl_setting_weibo)
    private RelativeLayout mRlWeibo;
    @ViewInject(R.id.tv_setting_weibo)
    private TextView mTvSina;
    @ViewInject(R.id.rl_setting_msg)
    private RelativeLayout mRlMsg;
    @ViewInject(R.id.rl_setting_cache)
    private RelativeLayout mRlCache;
    @ViewInject(R.id.rl_setting_about)
    private RelativeLayout mRlAbout;
    @ViewInject(R.id.tv_setting_cache)
    private TextView mTvCache;
    @ViewInject(R.id.tv_logout_login)
    private TextView mTvLogoutLogin;
    @ViewInject(R.id.rl_setting_no_password)
    private RelativeLayout rl_setting_no_password;
    @ViewInject(R.id.rl_setting_pay_password)
    private RelativeLayout rl_setting_pay_password;
    @ViewInject(R.id.tv_if_set_pay_password)
    private TextView tv_if_set_pay_password;

    private boolean hasClearcach = false;
    /**
     * Snapshot of the preference taken in initUserInfo; switchPush reads the preference itself,
     * not this field.
     */
    private boolean closePush;
    /**
     * Filled only by the async reply in httpGetExistPayPassword; until that reply parses, taps on
     * the two pay-password rows take the not-set path.
     */
    private boolean isPayPasswordSet = false;

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the injected fields; a view registered in
        // initListener with no branch here does nothing on tap.
        if (v == mRlAbout) {
            JumpActivity(AboutActivity.class);
        } else if (v == mRlCache) {
            // Clears the image cache, the cache and download folders and the saved question draft,
            // then shows the cleared label.
            x.image().clearCacheFiles();
            FileUtils.delete(FileUtils.getCacheDir());
            FileUtils.delete(FileUtils.getAppSdHomeDownloadPath());
            AppUtils.setSPString(SettingsActivity.this, "SUBMIT_QUESTION_CONTENT", "");
            mTvCache.setText(R.string.str_already_clear);
            // Detaching the listener makes later taps inert, so the clear runs at most once per
            // activity instance.
            mRlCache.setOnClickListener(null);
            try {
                // If the table delete throws, clearObject below is skipped too, because both sit
                // in the same try.
                BaseApplication.getDb().delete(NotificationEntity.class);
                SerializeObject.clearObject(AlumniAuthEntity.class);

            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (v == mRlEmail) {
            if (AppUtils.isUserLoginWithDialog()) {
                String password ;
                // An empty stored password marks an account with no password; bindEmail, bindPhone
                // and doWithPassword branch on that.
                LoginUserInfo loginInfo = (LoginUserInfo) LoginUserInfo.readObject(LoginUserInfo.class);
                password = loginInfo.getPassword();
                String phone = UserInfoEntity.getInstance().getMobile();
                String email = UserInfoEntity.getInstance().getEmail();
                bindEmail(password, phone, email);
            }
        } else if (v == mRlFacebook) {
            // Facebook 绑定暂无操作
        } else if (v == mRlMobile) {
            if (AppUtils.isUserLoginWithDialog()) {
                String password ;
                LoginUserInfo loginInfo = (LoginUserInfo) LoginUserInfo.readObject(LoginUserInfo.class);
                password = loginInfo.getPassword();
                String phone = UserInfoEntity.getInstance().getMobile();
                String email = UserInfoEntity.getInstance().getEmail();
                bindPhone(password, phone, email);
            }
        } else if (v == mRlMsg) {
            switchPush();
        } else if (v == rl_setting_pay_password) {
            //支付密码
            if (AppUtils.isUserLoginWithDialog()) {
                // One row serves both cases: with a pay password it opens the change screen,
                // without one the set screen.
                if (isPayPasswordSet) {    //如果支付密码已经设置
                    startActivity(ChangePayPasswordActivity.getIntent(this));
                } else {
                    startActivity(SetPayPasswordActivity.getIntent(this, true));
                }
            }
        } else if (v == rl_setting_no_password) {
            if (AppUtils.isUserLoginWithDialog()) {
                // No-password payment needs a pay password first; without one this shows a toast
                // and sends the user to set one.
                if (isPayPasswordSet) {    //如果支付密码已经设置
                    startActivity(SetNoPasswordActivity.getIntent(this));
                } else {
                    ToastUtil.showToastSafe("请先设置支付密码！");
                    startActivity(SetPayPasswordActivity.getIntent(this, true));
                }
            }
        } else if (v == mRlPassword) {
            if (AppUtils.isUserLoginWithDialog()) {
                String phone = UserInfoEntity.getInstance().getMobile();
                String email = UserInfoEntity.getInstance().getEmail();
                String password ;
                LoginUserInfo loginInfo = (LoginUserInfo) LoginUserInfo.readObject(LoginUserInfo.class);
                password = loginInfo.getPassword();
                doWithPassword(password, phone, email);
            }
        } else if (v == mRlProfile) {
            // Unlike the other rows this uses isUserLogin, so a logged-out tap only shows a toast.
            if (AppUtils.isUserLogin()) {
                JumpActivity(UserInfoActivity.class);
            } else {
                ToastUtil.showToastSafe("请登录后再试");
            }
        } else if (v == mRlQuit) {
            // The quit row doubles as a login row; initUserInfo sets its label to match the login
            // state.
            if (!AppUtils.isUserLogin()) {
                AppUtils.collectLogin();
                JumpActivity(FastLoginActivity.class);
            } else {
                // Logout ends the IM session, drops the cached user info and the question draft
                // (the key the cache clear also empties), then closes the screen.
                RongIM.getInstance().logout();
                UserInfoEntity.clearUnUseInfo();
                AppUtils.setSPString(SettingsActivity.this,
                        "SUBMIT_QUESTION_CONTENT", "");
                finish();

            }
        } else if (v == mRlQQ) {
            // The key strings must match those in isBinded, initUserInfo and showSwitchTirdToast,
            // or a bound platform is read as unbound.
            dealThirdBind("qq", SHARE_MEDIA.QQ);
        } else if (v == mRlWechat) {
            dealThirdBind("wechat", SHARE_MEDIA.WEIXIN);
        } else if (v == mRlWeibo) {
            dealThirdBind("weibo", SHARE_MEDIA.SINA);
        } else if (v == mRlTwitter) {
            // Twitter 绑定暂无操作
        } else if (v == mIvBack) {
            finish();
        }
    }

    /**
     * Binding requires a login. It also needs at least one of mobile or email; without both this
     * returns without any message. A platform already in bind_list is unbound. platformName
     * must match the keys that isBinded and initUserInfo use: "qq", "wechat" or "weibo".
     */
    private void dealThirdBind(String platformName, SHARE_MEDIA platform) {
        boolean hasRegister = true;
        if (AppUtils.isUserLoginWithDialog()) {
            UserInfoEntity user = UserInfoEntity.getInstance();
            if (StringUtils.isEmpty(user.getMobile())
                    && StringUtils.isEmpty(user.getEmail())) {
                return;
            }
            if (user.isBinded(platformName)) {
                thirdUnbind(platformName);
                return;
            }

            if (hasRegister) {
                // The result of this auth arrives in umAuthListener, which runs the rest of the
                // bind.
                UmengOperationUtils.thirdDoAuth(this, platform, umAuthListener);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("PHONE_FLAG", 2);
                BaseActivity.JumpActivity(PhoneBindActivity.class, bundle);
            }
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.act_settings);
        // Injection must follow setContentView, since it looks the annotated views up in that
        // layout; until then every ViewInject field is null.
        x.view().inject(this);

        mTvTitle.setText(R.string.str_setting);
        mIvRight.setVisibility(View.GONE);
    }

    /**
     * 开关推送
     */
    private void switchPush() {
        // A stored value of true means push is closed, so this branch reopens it. Registering
        // again also enables push, after a disable as on first use.
        if (AppUtils.getSPBoolean(mContext, SP_CLOSE_NOTICE)) {
            AppUtils.setSPBoolean(mContext, SP_CLOSE_NOTICE, false);
            mIvMsg.setImageResource(R.drawable.img_open);
            // An empty registration id is only logged; register is still called either way.
            String device_token = mPushAgent.getRegistrationId();
            if (TextUtils.isEmpty(device_token)) {
                LogUtils.e("友盟后台没有注册，需要注册完毕在设置标签");
            }
            UmengOperationUtils.register();
        } else {
            // Closing unregisters first and then stores true, the mirror of the opening branch.
            UmengOperationUtils.unRegister();
            AppUtils.setSPBoolean(mContext, SP_CLOSE_NOTICE, true);
            mIvMsg.setImageResource(R.drawable.img_push);
        }
    }

    /**
     * Logs the push registration id and marks push open in the preference only; it changes neither
     * the registration nor the icon.
     */
    public void setUmengParams() {
        String device_token = mPushAgent.getRegistrationId();
        LogUtils.d("## device_token = " + device_token);
        AppUtils.setSPBoolean(mContext, SP_CLOSE_NOTICE, false);
    }

    /*
     * 获取UserInfo的各种信息
     *
     * */
    private void initUserInfo() {
        // Called from onResume and after every bind, unbind or switch success, so it must redraw
        // each row from current state.
        closePush = AppUtils.getSPBoolean(mContext, SP_CLOSE_NOTICE);
        if (closePush) {
            mIvMsg.setImageResource(R.drawable.img_push);
        } else {
            mIvMsg.setImageResource(R.drawable.img_open);
        }

        if (AppUtils.isUserLogin()) {
            mTvLogoutLogin.setText(R.string.str_setting_quit);
        } else {
            mTvLogoutLogin.setText(R.string.str_to_login);
        }
        UserInfoEntity user = UserInfoEntity.getInstance();

        // Rows follow one pattern: the value in gray when present, the unbound text in the orange
        // color when missing.
        if (!StringUtils.isEmpty(user.getMobile())) {
            mTvMobile.setText(user.getMobile());
            mTvMobile.setTextColor(getResources().getColor(R.color.col_gray));
        } else {
            mTvMobile.setText(getString(R.string.str_setting_unbind));
            mTvMobile.setTextColor(getResources().getColor(R.color.col_text_org));
        }

        if (!StringUtils.isEmpty(user.getEmail())) {
            mTvEmail.setText(user.getEmail());
            mTvEmail.setTextColor(getResources().getColor(R.color.col_gray));
        } else {
            mTvEmail.setText(getString(R.string.str_setting_unbind));
            mTvEmail.setTextColor(getResources().getColor(R.color.col_text_org));
        }

        // Binding state comes only from the keys in the user's bind_list, checked by isBinded.
        if (user.isBinded("qq")) {
            mTvQQ.setText(getString(R.string.str_setting_binded));
            mTvQQ.setTextColor(getResources().getColor(R.color.col_gray));
        } else {
            mTvQQ.setText(getString(R.string.str_setting_unbind));
            mTvQQ.setTextColor(getResources().getColor(R.color.col_text_org));
        }

        if (user.isBinded("wechat")) {
            mTvWechat.setText(getString(R.string.str_setting_binded));
            mTvWechat.setTextColor(getResources().getColor(R.color.col_gray));
        } else {
            mTvWechat.setText(getString(R.string.str_setting_unbind));
            mTvWechat.setTextColor(getResources().getColor(R.color.col_text_org));
        }
        if (user.isBinded("weibo")) {
            mTvSina.setText(getString(R.string.str_setting_binded));
            mTvSina.setTextColor(getResources().getColor(R.color.col_gray));
        } else {
            mTvSina.setText(getString(R.string.str_setting_unbind));
            mTvSina.setTextColor(getResources().getColor(R.color.col_text_org));
        }
        if (user.isBinded("facebook")) {
            mTvFacebook.setText(getString(R.string.str_setting_binded));
            mTvFacebook.setTextColor(getResources().getColor(R.color.col_gray));
        } else {
            mTvFacebook.setText(getString(R.string.str_setting_unbind));
            mTvFacebook.setTextColor(getResources().getColor(R.color.col_text_org));
        }
        if (user.isBinded("twitter")) {
            mTvTwitter.setText(getString(R.string.str_setting_binded));
            mTvTwitter.setTextColor(getResources().getColor(R.color.col_gray));
        } else {
            mTvTwitter.setText(getString(R.string.str_setting_unbind));
            mTvTwitter.setTextColor(getResources().getColor(R.color.col_text_org));
        }
        // An account without a password gets the no-password hint; otherwise the label is blank.
        if (!user.hasPasswd()) {
            mTvPassword.setText(getString(R.string.str_setting_no_passwd));
        } else {
            mTvPassword.setText("");
        }
    }

    @Override
    protected void initListener() {
        // Each row and the back arrow share this activity as listener, so onClick is the single
        // dispatcher.
        mRlAbout.setOnClickListener(this);
        mRlCache.setOnClickListener(this);
        mRlEmail.setOnClickListener(this);
        mRlFacebook.setOnClickListener(this);
        mRlMobile.setOnClickListener(this);
        mRlMsg.setOnClickListener(this);
        mRlPassword.setOnClickListener(this);
        mRlProfile.setOnClickListener(this);
        mRlQQ.setOnClickListener(this);
        mRlQuit.setOnClickListener(this);
        mRlTwitter.setOnClickListener(this);
        mRlWechat.setOnClickListener(this);
        mRlWeibo.setOnClickListener(this);
        mTVAccount.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        rl_setting_pay_password.setOnClickListener(this);
        rl_setting_no_password.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // Set before the worker thread starts, so push calls made later on this screen find it
        // ready.
        mPushAgent = PushAgent.getInstance(this);
        // Sizing the cache folder is file I/O, so it runs on a plain thread; only the label update
        // is posted to the main thread. An exception leaves the label as the layout set it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String cachSize = FileUtils.caculateFileSize(FileUtils.getCacheDir());
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A size string of exactly 0KB after trimming is shown as the cleared
                            // text instead of a number.
                            if ("0KB".equals(cachSize.trim())) {
                                mTvCache.setText("已清理");
                            } else {
                                mTvCache.setText(cachSize);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        // The pay-password request is async, so its label can change after initUserInfo has
        // already drawn the rest; running on each resume picks up changes made in the screens this
        // one opens.
        super.onResume();
        httpGetExistPayPassword();
        initUserInfo();
    }

    /**
     * The body is built by String.format with lang and status fixed at 0 and the current token and
     * platform key filled in.
     */
    private void thirdUnbind(final String platName) {
        String json = String.format("{\"lang\":0, \"status\":0, \"token\":\"%s\", \"platform\":\"%s\"}",
                UserInfoEntity.getInstance().getToken(), platName);
        com.welsario.utils.HttpUtils.post(Constant.API_ThirdUnBind, json, false, new com.welsario.utils.HttpUtils.HttpCallback<BaseRespProxy>() {

            @Override
            public void onOk(BaseRespProxy result) {
                // Only code 0 changes state: the key leaves bind_list, the user is saved and the
                // rows redrawn; any other code is dropped without a message.
                if (result.getCode() == 0) {
                    List<String> bindList = UserInfoEntity.getInstance().getBind_list();
                    bindList.remove(platName);
                    UserInfoEntity.getInstance().saveObject();
                    initUserInfo();
                }
            }
        });
    }

    /**
     * Receives the auth result from dealThirdBind; error and cancel only show a toast, completion
     * starts the bind.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onError(SHARE_MEDIA media, int i, Throwable throwable) {
            ToastUtil.showToastSafe("绑定出错");
        }

        @Override
        public void onComplete(final SHARE_MEDIA platform, int i, Map<String, String> map) {

            // The auth map is only logged by key; the bind uses the profile that getThirdInfo
            // fetches next.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                LogUtils.d("key= " + entry.getKey());
            }

            // getThirdInfo reports back through the wrapped Handler, so the outcome arrives as a
            // Message whose what value picks the branch below.
            UmengOperationUtils.getThirdInfo(SettingsActivity.this, platform, new FastLoginActivity.ThirdLoginListner(new Handler() {

                @Override
                public void handleMessage(Message msg) {

                    super.handleMessage(msg);

                    // 51 and 17 only show a toast; 34 is the one case that carries a
                    // LoginRegisterEntity in msg.obj and goes on to bind.
                    switch (msg.what) {
                        case 51:
                            ToastUtil.showToastSafe("取消绑定");
                            break;
                        case 17:
                            ToastUtil.showToastSafe("绑定出错");
                            break;
                        case 34:
                            // The request pairs the current user's token with the platform profile
                            // fields copied from this entity.
                            final LoginRegisterEntity data = (LoginRegisterEntity) msg.obj;
                            ThirdBindRequestEntity entity = new ThirdBindRequestEntity();
                            entity.setToken(UserInfoEntity.getInstance().getToken());
                            entity.setPlatform(data.getPlatform());
                            entity.setPuid(data.getPuid());
                            entity.setNick_name(data.getNick_name());
                            entity.setAddress(data.getAddress());
                            entity.setGender(data.getGender());

                            // Kept final so the failure path can send the very same body again
                            // through showSwitchTirdToast.
                            final String json = new Gson().toJson(entity,
                                    ThirdBindRequestEntity.class);
                            HttpUtils.post(Constant.API_ThirdBind, json, false, new HttpUtils.HttpCallback<BaseRespProxy>() {

                                        @Override
                                        public void onOk(BaseRespProxy obj) {
                                            if (obj.getCode() == 0) {
                                                List<String> bindList = UserInfoEntity.getInstance().getBind_list();
                                                // The platform string from the profile is added as
                                                // is, so it must use the same keys that isBinded
                                                // checks.
                                                bindList.add(data.getPlatform());
                                                UserInfoEntity.getInstance().saveObject();
                                                initUserInfo();
                                            }
                                        }

                                        @Override
                                        public void onFailed(BaseRespProxy result) {
                                            super.onFailed(result);
                                            // A null result shows nothing; code 114 opens the
                                            // switch dialog, any other code shows the server
                                            // message.
                                            if (result != null) {
                                                // 114: 该第三方账号已绑定其它账号
                                                if (result.getCode() == 114) {
                                                    showSwitchTirdToast(json, data.getPlatform());
                                                } else {
                                                    ToastUtil.showToastSafe(result.getMsg());
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError() {
                                            ToastUtil.showToastSafe("绑定出错了！");
                                        }


                                    }
                            );

                            break;
                        default:
                            break;
                    }
                }

            }));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {
            ToastUtil.showToastSafe(SettingsActivity.this, "取消绑定");
        }
    };


    /**
     * Static so other screens can call it; confirming opens QualifyActivity with fragment_type 1
     * and passes flag through as next_type.
     */
    public static void showBindPhone(final int flag) {
        UIUtils.showDefaultDialog(new BaseDialog.Builder()
                .setMsgStr("为了您的账户安全，请先验证您的身份")
                .setBtn1Str("取消")
                .setBtn2Str("马上认证")
                .setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIUtils.closeDialogSafe();
                    }
                })
                .setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIUtils.closeDialogSafe();
                        Bundle bundle = new Bundle();
                        // showBindEmail sends 2 here instead; that value alone tells
                        // QualifyActivity which form to show.
                        bundle.putInt("fragment_type", 1);
                        bundle.putInt("next_type", flag);
                        BaseActivity.JumpActivity(QualifyActivity.class, bundle, false);
                    }
                }).build());
    }

    /**
     * Same dialog as showBindPhone, but it opens QualifyActivity with fragment_type 2.
     */
    public static void showBindEmail(final int flag) {
        UIUtils.showDefaultDialog(new BaseDialog.Builder()
                .setMsgStr("为了您的账户安全，请先验证您的身份")
                .setBtn1Str("取消")
                .setBtn2Str("马上认证")
                .setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIUtils.closeDialogSafe();
                    }
                })
                .setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIUtils.closeDialogSafe();
                        Bundle bundle = new Bundle();
                        bundle.putInt("fragment_type", 2);
                        bundle.putInt("next_type", flag);
                        BaseActivity.JumpActivity(QualifyActivity.class, bundle, false);
                    }
                }).build());
    }

    /**
     * 绑定手机
     */
    public void bindPhone(String password, String phone, String email) {
        // A known phone always leads to showBindPhone(1). Otherwise a password leads to
        // showBindEmail(2), even with no email. With no password the choice rests on the email:
        // present gives showBindEmail(2), absent opens PhoneBindActivity with PHONE_FLAG 2.
        // Example: empty password, empty phone, email set gives showBindEmail(2).
        if (TextUtils.isEmpty(password)) {
            if (TextUtils.isEmpty(phone)) {
                if (!TextUtils.isEmpty(email)) {
                    showBindEmail(2);
                } else {
                  Bundle bundle = new Bundle();
                  bundle.putInt("PHONE_FLAG", 2);
                  JumpActivity(PhoneBindActivity.class, bundle);
                }
            } else {
                showBindPhone(1);
            }
        } else {
            if (TextUtils.isEmpty(phone)) {
                showBindEmail(2);
            } else {
                showBindPhone(1);
            }
        }
    }

    /**
     * 绑定邮箱
     */
    public void bindEmail(String password, String phone, String email) {
        // Mirror of bindPhone with roles swapped. A known email gives showBindEmail(1); a password
        // with no email gives showBindPhone(2). With neither password nor email, a phone gives
        // showBindPhone(2) and no phone opens EmailBindActivity with PHONE_FLAG 2.
        if (TextUtils.isEmpty(password)) {
            if (TextUtils.isEmpty(email)) {
                if (!TextUtils.isEmpty(phone)) {
                    showBindPhone(2);
                } else {
                  Bundle bundle = new Bundle();
                  bundle.putInt("PHONE_FLAG", 2);
                  JumpActivity(EmailBindActivity.class, bundle);
                }
            } else {
                showBindEmail(1);
            }
        } else {
            if (TextUtils.isEmpty(email)) {
                showBindPhone(2);
            } else {
                showBindEmail(1);
            }
        }

    }

    public void doWithPassword(String password, String phone, String email) {
        // With no password the reset goes through the phone first, then the email; with neither
        // there is only a toast. A password opens the change screen.
        if (TextUtils.isEmpty(password)) {
            if (!TextUtils.isEmpty(phone)) {
                JumpActivity(PhoneFoundPwdActivity.class);
            } else {
                if (!TextUtils.isEmpty(email)) {
                    JumpActivity(EmailFoundPwdActivity.class);
                } else {
                    ToastUtil.showToastSafe("请先绑定手机号或邮箱");

                }
            }
        } else {
            JumpActivity(ChangePasswordActivity.class, true);
        }
    }

    /*
    * 账户被绑定显提示框
    *
    * */
    public void showSwitchTirdToast(final String json, final String platform) {
        // Maps the platform key to a display name; an unknown key keeps the first default.
        String platformName = "QQ";
        if ("qq".equals(platform)) {
            platformName = "QQ";
        } else if ("wechat".equals(platform)) {
            platformName = "微信";
        } else if ("weibo".equals(platform)) {
            platformName = "新浪微博";
        }

        String strmessage = "此【" + platformName + "】账号已经绑定其它账号，继续绑定将不能再用此【" + platformName + "】账号登录原账号，是否继续绑定？";

        UIUtils.showDefaultDialog(new BaseDialog.Builder()
                .setBtn1Str("取消")
                .setBtn2Str("绑定")
                .setMsgStr(strmessage)
                .setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIUtils.closeDialogSafe();
                    }
                })
                .setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIUtils.closeDialogSafe();
                        // Confirming sends the same body as the failed bind to the switch
                        // endpoint.
                        httpSwitchBindThird(json, platform);
                    }
                })
                .build());
    }

    /*
    * 切换绑定第三方的请求
    *
    * */
    public void httpSwitchBindThird(String json, final String platform) {
        // A non-zero code shows the server message only when it is non-empty; code 0 shows success
        // and adds the platform key if it is non-empty, then saves and redraws.
        HttpClient.httptSwitchThirdBind(json, new HttpUtils.HttpCallback<BaseRespProxy>() {

            @Override
            public void onOk(BaseRespProxy result) {
                if (result.getCode() != 0) {
                    String message = result.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showToastSafe(message);
                    }
                } else {
                    ToastUtil.showToastSafe("绑定成功");
                    List<String> bindList = UserInfoEntity.getInstance().getBind_list();
                    if (!TextUtils.isEmpty(platform)) {
                        bindList.add(platform);
                    }
                    UserInfoEntity.getInstance().saveObject();
                    initUserInfo();
                }
            }
        });

    }

    private void httpGetExistPayPassword() {
        // The pay-password label changes only when the reply parses; an error or a missing field
        // leaves the field and label as they were.
        HttpClient.httpGetExistPayPassword(new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                String data = result.getRespondStr();
                JSONObject json2;
                try {
                    // The flag is read from the raw body as data.is_password_set; bad JSON or a
                    // missing key is caught and printed.
                    json2 = new JSONObject(data).getJSONObject("data");
                    isPayPasswordSet = json2.getBoolean("is_password_set");
                    if (isPayPasswordSet) {
                        tv_if_set_pay_password.setText(getResources().getString(R.string.str_change_pay_pwd));
                    } else {
                        tv_if_set_pay_password.setText(getResources().getString(R.string.str_set_pay_pwd));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

}

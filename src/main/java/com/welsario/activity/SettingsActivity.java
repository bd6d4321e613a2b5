/*
 * Drives the settings screen: it shows the user's bound mobile, email, third-party accounts and
 * password state, and lets the user clear caches, toggle push notices, bind or unbind QQ, WeChat
 * and Weibo, and log out. initView inflates and injects the views, and initListener points the
 * rows at onClick, which dispatches by view identity. initAfterUI obtains the push agent and
 * measures the cache size on a background thread. onResume redraws the account state through
 * initUserInfo. The UserInfoEntity singleton holds the account state: the bind and unbind
 * callbacks edit its bind list, persist it with saveObject and call initUserInfo again.
 */
package com.welsario.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.SerializeObject;
import com.welsario.constant.Constant;
import com.welsario.db.NotificationEntity;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.UserRespProxy;
import com.welsario.model.AlumniAuthEntity;
import com.welsario.model.CreateOrderEntity;
import com.welsario.model.LoginRegisterEntity;
import com.welsario.model.LoginUserInfo;
import com.welsario.model.ThirdBindRequestEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.FileUtils;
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

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingsActivity extends BaseActivity {

    /**
     * Preference key for the push toggle, where true means notices are turned off. initUserInfo
     * reads it to pick the icon, and switchPush flips it.
     */
    public static final String SP_CLOSE_NOTICE = "close_notice";
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.rl_setting_facebook)
    private RelativeLayout mRlFacebook;
    @ViewInject(R.id.rl_setting_quit)
    private RelativeLayout mRlQuit;
    @ViewInject(R.id.rl_setting_cache)
    private RelativeLayout mRlCache;
    @ViewInject(R.id.tv_setting_cache)
    private TextView mTvCache;
    @ViewInject(R.id.rl_setting_about)
    private RelativeLayout mRlAbout;
    @ViewInject(R.id.rl_setting_mobile)
    private RelativeLayout mRlMobile;
    @ViewInject(R.id.rl_setting_email)
    private RelativeLayout mRlEmail;
    @ViewInject(R.id.rl_setting_wechat)
    private RelativeLayout mRlWechat;
    @ViewInject(R.id.rl_setting_weibo)
    private RelativeLayout mRlWeibo;
    @ViewInject(R.id.rl_setting_qq)
    private RelativeLayout mRlQQ;
    @ViewInject(R.id.rl_setting_twitter)
    private RelativeLayout mRlTwitter;
    @ViewInject(R.id.rl_setting_password)
    private RelativeLayout mRlPassword;
    @ViewInject(R.id.rl_setting_profile)
    private RelativeLayout mRlProfile;
    @ViewInject(R.id.rl_setting_msg)
    private RelativeLayout mRlMsg;
    @ViewInject(R.id.ll_setting_account)
    private LinearLayout mLlAccount;
    @ViewInject(R.id.tv_setting_account)
    private TextView mTVAccount;
    @ViewInject(R.id.tv_setting_mobile)
    private TextView mTvMobile;
    @ViewInject(R.id.tv_setting_email)
    private TextView mTvEmail;
    @ViewInject(R.id.tv_setting_wechat)
    private TextView mTvWechat;
    @ViewInject(R.id.tv_setting_weibo)
    private TextView mTvSina;
    @ViewInject(R.id.tv_setting_qq)
    private TextView mTvQQ;
    @ViewInject(R.id.tv_setting_twitter)
    private TextView mTvTwitter;
    @ViewInject(R.id.tv_setting_facebook)
    private TextView mTvFacebook;
    @ViewInject(R.id.tv_setting_password)
    private TextView mTvPassword;

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.iv_setting_msg)
    private ImageView mIvMsg;

    /**
     * Copy of the SP_CLOSE_NOTICE preference, refreshed on each initUserInfo call and read only
     * there.
     */
    private boolean closePush;

    /**
     * Assigned in initAfterUI, and switchPush dereferences it, so it must be set before the
     * message row can be handled.
     */
    private PushAgent mPushAgent;

    private boolean hasClearcach = false;

    /**
     * Compares the clicked view by reference with each injected field, and a view that matches
     * none does nothing. Rows that need an account first check AppUtils.isUserLogin, and if there
     * is no login they show a toast and open LoginActivity.
     */
    @Override
    public void onClick(View v) {
        if (v == mRlAbout) {
            JumpActivity(AboutActivity.class);
        } else if (v == mRlCache) {
            // Clears the xUtils image cache files, then deletes the app cache directory that
            // initAfterUI measured.
            x.image().clearCacheFiles();
            FileUtils.delete(FileUtils.getCacheDir());
            mTvCache.setText(R.string.str_already_clear);
            // Dropping the listener stops repeat clears on this screen until initListener attaches
            // it again.
            mRlCache.setOnClickListener(null);
            // Both calls share one try, so a DbException from the notification delete skips
            // clearing the cached AlumniAuthEntity, and the exception is only printed.
            try {
                BaseApplication.getDb().delete(NotificationEntity.class);
                SerializeObject.clearObject(AlumniAuthEntity.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (v == mRlEmail) {
            if (!AppUtils.isUserLogin()) {
                ToastUtil.showToastSafe(getString(R.string.str_not_login));
                JumpActivity(LoginActivity.class);
            } else {
                Bundle bdl = new Bundle();
                // The bind_type extra tells BindAccountActivity which account to bind; the mobile
                // row sends "mobile" the same way.
                bdl.putString("bind_type","email");
                JumpActivity(BindAccountActivity.class,bdl);
            }
        } else if (v == mRlFacebook) {

        } else if (v == mRlMobile) {
            if (!AppUtils.isUserLogin()) {
                ToastUtil.showToastSafe(getString(R.string.str_not_login));
                JumpActivity(LoginActivity.class);
            } else {
                Bundle bdl = new Bundle();
                bdl.putString("bind_type","mobile");
                JumpActivity(BindAccountActivity.class,bdl);
            }
        } else if (v == mRlMsg) {
            switchPush();
        } else if (v == mRlPassword) {
            if (!AppUtils.isUserLogin()) {
                ToastUtil.showToastSafe(getString(R.string.str_not_login));
                JumpActivity(LoginActivity.class);
            } else {
                Bundle bdl = new Bundle();
                // 51: set a first password, 34: reset an existing one
                if(!UserInfoEntity.getInstance().hasPasswd()){
                    bdl.putInt("view_type",51);
                }else{
                    bdl.putInt("view_type",34);
                }
                JumpActivity(ResetPwdActivity.class,bdl);
            }
        } else if (v == mRlProfile) {
            // Unlike the other rows, a missing login here only shows a toast and opens no login
            // screen.
            if (AppUtils.isUserLogin()) {
                JumpActivity(UserInfoActivity.class);
            } else {
                ToastUtil.showToastSafe("请登录后再试");
            }
        } else if (v == mRlQQ) {
            if (!AppUtils.isUserLogin()) {
                ToastUtil.showToastSafe(getString(R.string.str_not_login));
                JumpActivity(LoginActivity.class);
            } else {
                // Third-party rows toggle. A bound platform is unbound at once through the server,
                // and an unbound one starts Umeng authorization, whose result arrives in
                // umAuthListener.
                if(UserInfoEntity.getInstance().isBinded("qq")){
                    thirdUnbind("qq");
                }else {
                    UmengOperationUtils.thirdDoAuth(this,SHARE_MEDIA.QQ,umAuthListener);
                }
            }
        } else if (v == mRlQuit) {
            // Logout runs with no login check. It clears the user singleton, logs out of RongIM,
            // clears the saved password and the cached alumni-auth and order objects, then closes
            // the screen.
            UserInfoEntity.getInstance().clearUserInfo();
            RongIM.getInstance().logout();
            LoginUserInfo.clearPassword();
            SerializeObject.clearObject(AlumniAuthEntity.class);
            SerializeObject.clearObject(CreateOrderEntity.class);
            finish();
        } else if (v == mRlTwitter) {

        } else if (v == mRlWechat) {
            if (!AppUtils.isUserLogin()) {
                ToastUtil.showToastSafe(getString(R.string.str_not_login));
                JumpActivity(LoginActivity.class);
            } else {
                if(UserInfoEntity.getInstance().isBinded("wechat")){
                    thirdUnbind("wechat");
                }else {
                    UmengOperationUtils.thirdDoAuth(this,SHARE_MEDIA.WEIXIN,umAuthListener);
                }
            }
        } else if (v == mRlWeibo) {
            if (!AppUtils.isUserLogin()) {
                ToastUtil.showToastSafe(getString(R.string.str_not_login));
                JumpActivity(LoginActivity.class);
            } else {
                if(UserInfoEntity.getInstance().isBinded("weibo")){
                    thirdUnbind("weibo");
                }else {
                    UmengOperationUtils.thirdDoAuth(this,SHARE_MEDIA.SINA,umAuthListener);
                }
            }
        } else if (v == mIvBack) {
            finish();
        }
    }

    @Override
    protected void initView() {
        // The layout must be set before x.view().inject, because injection looks up the annotated
        // ids in the inflated view tree; in the other order every field would stay null.
        setContentView(R.layout.act_settings);
        x.view().inject(this);

        mTvTitle.setText(R.string.str_setting);
        mIvRight.setVisibility(View.GONE);
    }

    /**
     * The preference flips first and the icon follows it, so the icon always matches the stored
     * choice even when no push agent call is made. On re-enable, enable() runs whenever the agent
     * is disabled.
     */
    private void switchPush() {
        // The stored value decides the direction: true (closed) turns notices back on, and false
        // turns them off.
        if (AppUtils.getSPBoolean(mContext, SP_CLOSE_NOTICE)) {
            AppUtils.setSPBoolean(mContext, SP_CLOSE_NOTICE, false);
            mIvMsg.setImageResource(R.drawable.img_open);
            if (!mPushAgent.isEnabled()) {
                if (!mPushAgent.isRegistered()) {
                    // This only logs; enable() is still called right after, whether or not the
                    // agent is registered.
                    LogUtils.e("友盟后台没有注册，需要注册完毕在设置标签");
                }
                mPushAgent.enable();
            }
        } else {
            mPushAgent.disable();
            AppUtils.setSPBoolean(mContext, SP_CLOSE_NOTICE, true);
            mIvMsg.setImageResource(R.drawable.img_push);
        }

    }

    /**
     * Redraws everything from the preference and the UserInfoEntity singleton. It runs on every
     * onResume and after each successful bind or unbind, so it must be safe to repeat.
     */
    private void initUserInfo() {
        closePush = AppUtils.getSPBoolean(mContext, SP_CLOSE_NOTICE);
        if (closePush) {
            mIvMsg.setImageResource(R.drawable.img_push);
        } else {
            mIvMsg.setImageResource(R.drawable.img_open);
        }
        UserInfoEntity user = UserInfoEntity.getInstance();
        // A non-empty mobile is shown in gray and its row listener is removed, so it can't be
        // tapped to bind again; an empty one shows the unbound label in the orange color. The
        // removal lasts until initListener runs again.
        if (!StringUtils.isEmpty(user.getMobile())) {
            mTvMobile.setText(user.getMobile());
            mRlMobile.setOnClickListener(null);
            mTvMobile.setTextColor(getResources().getColor(R.color.col_gray));
        } else {
            mTvMobile.setText(getString(R.string.str_setting_unbind));
            mTvMobile.setTextColor(getResources().getColor(R.color.col_text_org));
        }

        // Same rule as the mobile row: a bound email disables its row, and an empty one invites
        // binding.
        if (!StringUtils.isEmpty(user.getEmail())) {
            mTvEmail.setText(user.getEmail());
            mRlEmail.setOnClickListener(null);
            mTvEmail.setTextColor(getResources().getColor(R.color.col_gray));
        } else {
            mTvEmail.setText(getString(R.string.str_setting_unbind));
            mTvEmail.setTextColor(getResources().getColor(R.color.col_text_org));
        }

        // Each platform key passed to isBinded matches the key that onClick passes to thirdUnbind
        // for the same row, so after an unbind removes that key the label flips here.
        if(user.isBinded("qq")){
            mTvQQ.setText(getString(R.string.str_setting_binded));
            mTvQQ.setTextColor(getResources().getColor(R.color.col_gray));
        }else {
            mTvQQ.setText(getString(R.string.str_setting_unbind));
            mTvQQ.setTextColor(getResources().getColor(R.color.col_text_org));
        }
        if(user.isBinded("wechat")){
            mTvWechat.setText(getString(R.string.str_setting_binded));
            mTvWechat.setTextColor(getResources().getColor(R.color.col_gray));
        }else {
            mTvWechat.setText(getString(R.string.str_setting_unbind));
            mTvWechat.setTextColor(getResources().getColor(R.color.col_text_org));
        }
        if(user.isBinded("weibo")){
            mTvSina.setText(getString(R.string.str_setting_binded));
            mTvSina.setTextColor(getResources().getColor(R.color.col_gray));
        }else {
            mTvSina.setText(getString(R.string.str_setting_unbind));
            mTvSina.setTextColor(getResources().getColor(R.color.col_text_org));
        }
        if(user.isBinded("facebook")){
            mTvFacebook.setText(getString(R.string.str_setting_binded));
            mTvFacebook.setTextColor(getResources().getColor(R.color.col_gray));
        }else {
            mTvFacebook.setText(getString(R.string.str_setting_unbind));
            mTvFacebook.setTextColor(getResources().getColor(R.color.col_text_org));
        }
        if(user.isBinded("twitter")){
            mTvTwitter.setText(getString(R.string.str_setting_binded));
            mTvTwitter.setTextColor(getResources().getColor(R.color.col_gray));
        }else {
            mTvTwitter.setText(getString(R.string.str_setting_unbind));
            mTvTwitter.setTextColor(getResources().getColor(R.color.col_text_org));
        }


        // A user with no password sees the no-password hint, which matches the view_type 51 path
        // in onClick; otherwise the label is blanked.
        if(!user.hasPasswd()){
            mTvPassword.setText(getString(R.string.str_setting_no_passwd));
        }else {
            mTvPassword.setText("");
        }

    }

    @Override
    protected void initListener() {
        // Every row, the account text and the back icon share this one listener. The cache, mobile
        // and email rows may later drop theirs in onClick or initUserInfo.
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

    }

    @Override
    protected void initAfterUI() {
        // The push agent is fetched here, so any switchPush call depends on this having run.
        mPushAgent = PushAgent.getInstance(this);
        // The cache directory is sized off the main thread, and the text is posted back through
        // UIUtils.runInMainThread because views may only change on the main thread. An exception
        // is printed, and the label then keeps its layout default.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String cachSize = FileUtils.caculateFileSize(FileUtils.getCacheDir());
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The size string is trimmed before the compare, so " 0KB " also shows
                            // the cleared text, while "1.2MB" is shown as it is.
                            if("0KB".equals(cachSize.trim())){
                                mTvCache.setText("已清理");
                            }else{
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
        super.onResume();
        // Redrawing on every resume lets values changed in BindAccountActivity, UserInfoActivity
        // or ResetPwdActivity show up when the user comes back.
        initUserInfo();
    }


    private void thirdUnbind(final String platName){
        // The request is built by String.format with two %s slots, token then platform, and the
        // values are inserted as they are. For platName "qq" the body becomes {"lang":0,
        // "status":0, "token":"<token>", "platform":"qq"}.
        String jsonRequest = "{\"lang\":0, \"status\":0, \"token\":\"%s\", \"platform\":\"%s\"}";
        String json = String.format(jsonRequest, UserInfoEntity.getInstance().getToken(),platName);
        HttpUtils.post(Constant.API_ThirdUnBind, json, false, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy arg0) {
                // Only code 0 counts as success. The platform is then removed from the cached bind
                // list, saved and redrawn; any other code leaves the state and the screen
                // unchanged.
                if (arg0.getCode() == 0) {
                    List<String> bindList = UserInfoEntity.getInstance().getBind_list();
                    bindList.remove(platName);
                    UserInfoEntity.getInstance().saveObject();
                    initUserInfo();
                }
            }
        });
    }

    /**
     * Receives the outcome of the Umeng authorization started from the QQ, WeChat and Weibo rows.
     * Failure and cancel each show a toast, and success goes on to fetch the profile and bind it.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {

        @Override
        public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
            ToastUtil.showToastSafe(SettingsActivity.this, "登陆出错");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int arg1, Map<String, String> data) {
            // Prints only the keys of the returned authorization data to standard output; the
            // values are not printed.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                System.out.println("key= " + entry.getKey());
            }
            // Fetches the platform profile through LoginActivity.ThirdLoginListner, which reports
            // back to this Handler. msg.what picks the branch, and for 34 msg.obj carries a
            // LoginRegisterEntity.
            UmengOperationUtils.getThirdInfo(SettingsActivity.this, platform, new LoginActivity.ThirdLoginListner(new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // Codes 17 and 51 each only show a toast and change no stored state.
                        case 17:
                            ToastUtil.showToastSafe("绑定出错");
                            break;

                        case 34:
                            // third-party info fetched: bind it to the current account
                            final LoginRegisterEntity data = (LoginRegisterEntity) msg.obj;
                            // The request pairs the current session token with the platform
                            // identity and the profile fields copied from the fetched
                            // LoginRegisterEntity. Gson then turns it into the JSON body.
                            ThirdBindRequestEntity entity = new ThirdBindRequestEntity();
                            entity.setToken(UserInfoEntity.getInstance().getToken());
                            entity.setPlatform(data.getPlatform());
                            entity.setPuid(data.getPuid());
                            entity.setNick_name(data.getNick_name());
                            entity.setUser_icon_url(data.getUser_icon_url());
                            entity.setAddress(data.getAddress());
                            entity.setGender(data.getGender());
                            String json =new Gson().toJson(entity,ThirdBindRequestEntity.class);
                            HttpUtils.post(Constant.API_ThirdBind, json, false, new HttpUtils.HttpCallback<UserRespProxy>(){
                                @Override
                                public void onError() {
                                    ToastUtil.showToastSafe("绑定出错了！");
                                }

                                @Override
                                public void onOk(UserRespProxy obj) {
                                    // Response codes 0 and 114 are both treated as success. The
                                    // platform is appended to the cached bind list, saved and
                                    // redrawn, and add does not check for an existing entry. Any
                                    // other code changes nothing, and a request failure shows the
                                    // onError toast instead.
                                    if(obj.getCode() == 0 || obj.getCode() == 114){
                                        List<String> bindList = UserInfoEntity.getInstance().getBind_list();
                                        bindList.add(data.getPlatform());
                                        UserInfoEntity.getInstance().saveObject();
                                        initUserInfo();
                                    }
                                }
                            });
                            break;

                        case 51:
                            ToastUtil.showToastSafe("取消绑定");

                            break;
                    }
                }
            }));
        }

        @Override
        public void onCancel(SHARE_MEDIA arg0, int arg1) {
            // Cancelling authorization only shows a toast, and the bind state stays as it was.
            ToastUtil.showToastSafe(SettingsActivity.this, "取消登陆");

        }
    };
}

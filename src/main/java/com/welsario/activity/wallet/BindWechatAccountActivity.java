/*
 * Runs WeChat authorization through the Umeng SDK, shows the returned WeChat profile, and lets the
 * user register that WeChat identity as a wallet account on the server. initAfterUI starts
 * authorization, and umAuthListener then requests the profile through a ThirdLoginListner. That
 * listener stores openid, avatar, unionid and name in the activity's fields and posts
 * LOGIN_SUCCESS to a Handler, which calls updateUserIcon. updateUserIcon enables binding only when
 * name, openid and unionid are present, and may ask the server whether this openid is already
 * linked, showing a confirmation dialog if not. A successful add sets idBinded, and onBackPressed
 * then returns the name and icon to the caller.
 */
package com.welsario.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.AccountProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.Account;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UmengOperationUtils;
import com.welsario.view.CusWechatSubsDialog;
import com.welsario.view.CustomBaseDialog;
import com.welsario.wxy.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BindWechatAccountActivity extends BaseActivity {

    /**
     * Extra keys and result code used by onBackPressed when it returns the bound name and icon to
     * the calling activity.
     */
    public static final String BUNDLE_PUT_PARAMS_NAME = "USER_NAME";
    public static final String BUNDLE_PUT_PARAMS_ICON = "USER_ICON";
    public static final int BUNDLE_RESULT_CODE = 1;

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_right)
    private TextView mIvRight;
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;

    @ViewInject(R.id.iv_wechat_img)
    private ImageView iv_wechat_img;
    @ViewInject(R.id.tv_wechat_name)
    private TextView tv_wechat_name;
    @ViewInject(R.id.bt_to_bind)
    private Button bt_to_bind;
    /**
     * Set only after the server accepts the account; onBackPressed reads it to decide whether to
     * set a result.
     */
    private boolean idBinded = false;

    private String third_plat_name = "wechat";
    /**
     * Filled by ThirdLoginListner.onComplete; until then they are null, which keeps the bind
     * button disabled in updateUserIcon.
     */
    private String third_puid;
    private String mp_openid;
    private String union_id;
    private String user_icon;
    private String user_name;

    /**
     * Circular avatar, with the same placeholder shown while loading and on failure.
     */
    ImageOptions options = new ImageOptions.Builder().setCircular(true)
            .setFailureDrawableId(R.drawable.icon_my_protocol)
            .setLoadingDrawableId(R.drawable.icon_my_protocol).build();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bind_wechat);
        // Must come after setContentView so the @ViewInject fields resolve against the inflated
        // layout; before this they are null.
        x.view().inject(this);

        mTvTitle.setText(R.string.str_account_manager_title);
        mIvRight.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
        bt_to_bind.setOnClickListener(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void initAfterUI() {
        //login
        UmengOperationUtils.thirdDoAuth(BindWechatAccountActivity.this,SHARE_MEDIA.WEIXIN,umAuthListener);
        // Runs before authorization returns, so on the first pass the profile fields are still
        // null and this only disables the bind button.
        updateUserIcon();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_to_bind:
                httpAddWechatAccount();
                break;
            case R.id.iv_back:
                this.onBackPressed();
                break;
        }

    }

    /**
     * Turns the profile callback into Handler messages, so the UI update in the handler runs on
     * the Handler's thread rather than inside the SDK callback.
     */
    private class ThirdLoginListner implements UMAuthListener {

        /**
         * Message codes only need to differ from one another; the handler switches on them.
         */
        public static final int LOGIN_SUCCESS = 34;
        public static final int LOGIN_FAILED = 17;
        public static final int LOGIN_CANCEL = 51;

        private Handler mHandler;
        public ThirdLoginListner(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int errorCode, Map<String,String> data) {
            //TODO 微信返回的数据
            for (Map.Entry<String, String> entry : data.entrySet()) {
                LogUtils.d("key= "+ entry.getKey());
            }
            // 返回数据 组装
            third_puid = data.get("openid");
            user_icon = data.get("profile_image_url");
            union_id = data.get("unionid")==null?"":data.get("unionid");
            user_name = data.get("screen_name")==null?"":data.get("screen_name");
            LogUtils.d("-----------------onSuccess1()");
            // With no handler the fields are still stored, but the screen is not refreshed.
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = LOGIN_SUCCESS;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int errorCode, Throwable throwable) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(LOGIN_FAILED);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int errorCode) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(LOGIN_CANCEL);
            }
        }

    }

    /**
     * Handles the first stage, authorization; only its success leads on to the profile request,
     * and errors or cancel just show a toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
   
        @Override
        public void onError(SHARE_MEDIA platform, int errorCode, Throwable throwable) {
            ToastUtil.showToastSafe(BindWechatAccountActivity.this,  "绑定微信信息出错");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int arg1, Map<String, String> data) {
            //TODO 微信返回的数据
            for (Map.Entry<String, String> entry : data.entrySet()) {
                LogUtils.d("key= "+ entry.getKey());
            }
            //拿到返回数据--》获取个人信息
            UmengOperationUtils.getThirdInfo(BindWechatAccountActivity.this,platform,
                    new ThirdLoginListner(new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case ThirdLoginListner.LOGIN_CANCEL:
                                    ToastUtil.showToastSafe(BindWechatAccountActivity.this, "取消获取信息");
                                    break;
                                case ThirdLoginListner.LOGIN_FAILED:
                                    ToastUtil.showToastSafe(BindWechatAccountActivity.this, "获取信息出错");
                                    break;
                                case ThirdLoginListner.LOGIN_SUCCESS:
                                    LogUtils.d("-----------------onSuccess2()");
                                    // Refreshes the screen with the fields ThirdLoginListner just
                                    // stored.
                                    updateUserIcon();
                                    break;
                            }
                        }
                    })
            );
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int errorCode) {
            ToastUtil.showToastSafe(BindWechatAccountActivity.this,  "取消绑定");
        }
    };

    /**
     * Example: name "Li", openid "o1" and unionid "" pass the first check, so the name and avatar
     * are shown and the button is enabled, but valide then fails on the empty unionid and the
     * button ends up disabled.
     */
    private void updateUserIcon() {
        LogUtils.d("-----------------user_name:"+user_name+" user_icon:"+user_icon);

        if(TextUtils.isEmpty(user_name) || TextUtils.isEmpty(third_puid)){
            bt_to_bind.setEnabled(false);
            return;
        }
        tv_wechat_name.setText(user_name);
        bt_to_bind.setEnabled(true);
        // The text colour is set only here and is not reset when valide later disables the button.
        bt_to_bind.setTextColor(getResources().getColor(R.color.white));
        //加载头像
        x.image().bind(iv_wechat_img, user_icon,options);
        // The server query is asynchronous, so its confirmation dialog can appear after the button
        // state below has already been set.
        if(UserInfoEntity.getInstance().isBinded("wechat")){
            httpIfBindWechat(third_puid);
        }
        if (valide()) {
            bt_to_bind.setEnabled(true);
        }else{
            bt_to_bind.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        if(idBinded){
            // The intent only carries the extras for setResult; its target class does not matter
            // to the caller reading the result.
            Intent intent=new Intent(BindWechatAccountActivity.this,BindWechatAccountActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_PUT_PARAMS_NAME,user_name);
            bundle.putString(BUNDLE_PUT_PARAMS_ICON,user_icon);
            intent.putExtras(bundle);
            setResult(BUNDLE_RESULT_CODE,intent);
        }
        // setResult must run before the superclass finishes the activity, or the caller would not
        // receive the name and icon.
        super.onBackPressed();
    }

    /**
     * Requires both openid and unionid, since httpAddWechatAccount sends the openid as the account
     * and the unionid alongside it.
     */
    public boolean valide() {
        if (TextUtils.isEmpty(third_puid)) {
            return false;
        }
        if (TextUtils.isEmpty(union_id)) {
            return false;
        }
        return true;
    }

    /**
     * Confirming dismisses the dialog and checks valide again before adding the account; the
     * second button only dismisses.
     */
    private void showBindDialog() {
        final CustomBaseDialog dialog = new CustomBaseDialog(this);
        dialog.setContentStr("提现微信号与登录微信号不一致， 是否确认？");
        dialog.setBtn1Str("确认").setBtn1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (valide()) {
                    httpAddWechatAccount(); //添加微信账号
                } else {
                    ToastUtil.showToastSafe("绑定出错");
                }
            }
        });

        dialog.setBtn2Str("我再想想").setBtn2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }

    private void showSubsWechatDialog() {
        final CusWechatSubsDialog dialog = new CusWechatSubsDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.showDialog();
    }

    /**
     * 请求接口 更新绑定关系，成功后添加微信账号
     */
    public void  httpPutBindThird() {
        // On success this chains straight into httpAddWechatAccount; on failure a generic toast is
        // followed by the server's message when one is present.
        HttpClient.httpPutBindThird(mp_openid, third_plat_name, third_puid, union_id, new HttpUtils.HttpCallback<BaseRespProxy>() {

            @Override
            public void onOk(BaseRespProxy result) {
                httpAddWechatAccount(); //添加微信账号
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe("绑定微信信息失败");
                if(result!=null){
                    ToastUtil.showToastSafe(result.getMessage());
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("绑定微信信息出错");
            }
        });
    }

    /**
     * 添加账号
     */
    private void httpAddWechatAccount() {
        // Builds the account from the profile fields: the openid becomes the account number and
        // the WeChat name the holder name.
        Account account = new Account();
        account.setAccount(third_puid);
        account.setBank_name("微信账户");
        account.setBank_logo(user_icon);
        account.setAccount_user_name(user_name);
        account.setType(30);
        // The logged-in user's token identifies whose wallet receives the account.
        String token = UserInfoEntity.getInstance().getToken();
        HttpClient.httptAddAccount(token, union_id, account, new HttpUtils.HttpCallback<AccountProxy>() {
            @Override
            public void onOk(AccountProxy result) {
                // idBinded must be set before onBackPressed below, otherwise no result would be
                // returned to the caller.
                idBinded = true;
                ToastUtil.showToastSafe("绑定成功");
                // The button is relabelled and disabled so the same account cannot be submitted
                // again while the activity closes.
                bt_to_bind.setText("已绑定");
                bt_to_bind.setEnabled(false);
                BindWechatAccountActivity.this.onBackPressed();
            }

            @Override
            public void onFailed(AccountProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe("添加账户失败");
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("添加账户失败");
            }
        });
    }

    private void  httpIfBindWechat(String openid){
        // Without an openid no query is sent and no dialog can appear.
        if(StringUtils.isEmpty(openid)){
            return;
        }
        HttpClient.httpGetIfBindWechat(openid, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                // Expects a JSON body with a boolean "data"; for {"data":false} the dialog is
                // shown, while a parse failure leaves ifFlag true and shows nothing.
                String data = result.getRespondStr();
                boolean ifFlag = true;
                try {
                    ifFlag = new JSONObject(data).getBoolean("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!ifFlag){
                    showBindDialog();
                }
            }

            @Override
            public void onError() {
                // Query errors and failures only show a toast; the bind button keeps the state
                // updateUserIcon gave it.
                super.onError();
                ToastUtil.showToastSafe("查询账户微信信息失败~");
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe("查询账户微信信息失败~");
            }
        });
    }
}

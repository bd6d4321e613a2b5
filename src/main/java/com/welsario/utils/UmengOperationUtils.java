/*
 * Wraps the Umeng analytics, social-share, third-party login and push SDKs behind static helpers.
 * Click events reach analytics only when LogUtils.DEBUG is off. Sharing builds a ShareAction from
 * a ShareDataEntity and fires it only if the target app is installed. The three auth helpers start
 * an SDK call and then route the BaseActivity's activity results back into the same UMShareAPI, so
 * the SDK can finish the flow. register and unRegister turn push on or off and store the outcome
 * in the "close_notice" shared-preference flag, where true means notifications are off.
 */
package com.welsario.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.model.ShareDataEntity;

public class UmengOperationUtils {

    /**
     * Event ids passed as event_id to sendUmengClickEvent; the string values are what analytics
     * records, so changing a value changes the id reported.
     */
    public static class ClickEvent{

        public static final String click_left_pic = "click_left_pic";//点击--剩余余额

        public static final String click_right_up_pic = "click_right_up_pic";//点击--捡红包

        public static final String click_right_down_pic = "click_right_down_pic";//点击--查看红包提醒

        public static final String click_douou_use_raiders = "click_douou_use_raiders";//点击--抖U使用攻略

        public static final String click_creation_lib = "click_creation_lib";//点击--创意无限

        public static final String click_model_library = "click_model_library"; //点击素材库
        public static final String click_save_photo = "click_save_photo"; //点击保存照片
        //点击3D打印页

        public static final String click_3d_print = "click_3d_print";
        //点击模型库-关注
        public static final String click_modlibrary_focus = "click_modlibrary_focus";
        //点击模型库-分享朋友圈
        public static final String click_share_friend = "click_share_friend";
        //点击男唇形
        public static final String click_sex_man_id = "click_sex_man_id";
        //点击女唇形
        public static final String click_sex_woman_id = "click_sex_woman_id";
        //点击男性别id
        public static final String click_sex_boy_id = "click_sex_boy_id";
        //点击女性别id
        public static final String click_sex_girl_id = "click_sex_girl_id";
        //点击编辑发型
        public static final String click_edit_hair = "click_edit_hair";
        //点击编辑头像
        public static final String click_edit_expression = "click_edit_expression";
        //点击创建
        public static final String click_creation = "click_creation";
    }

    public static void sendUmengClickEvent(Context ctx, String event_id){
        // Debug builds send nothing. Each click is recorded twice: once as a plain count event and
        // once as a value event carrying 1 with no attribute map.
        if (!LogUtils.DEBUG) {
            MobclickAgent.onEvent(ctx, event_id);
            MobclickAgent.onEventValue(ctx, event_id, null, 1);
        }
    }

    /**
     * context must be an Activity, because it is cast both for ShareAction and for the install
     * check; any other Context throws ClassCastException.
     */
    public static void thridShare(Context context, ShareDataEntity entity) {
        ShareAction action = new ShareAction((Activity) context);
        action.setPlatform(entity.getSharePlatform());
        action.setCallback(entity.getUmShareListener());
        action.withText(entity.getContent());
        // Only one media is attached, chosen in the order image, music, video; an entity with both
        // an image and a video shares only the image.
        if (entity.getImage() != null) {
            action.withMedia(entity.getImage());
        } else if (entity.getMusic() != null) {
            action.withMedia(entity.getMusic());
        } else if (entity.getVideo() != null) {
            action.withMedia(entity.getVideo());
        }

        // Target url and title are optional and are set only when non-null, while the text is
        // always passed as it is.
        if (entity.getTargetUrl() != null) {
            action.withTargetUrl(entity.getTargetUrl());
        }

        if (entity.getTitle() != null) {
            action.withTitle(entity.getTitle());
        }

        // The install check happens after the action is built. When the app is missing, the user
        // sees a toast and share() is never called, so this code triggers no share callback.
        boolean isPlatformInstall = UMShareAPI.get(context).isInstall((Activity) context, entity.getSharePlatform());
        if (isPlatformInstall) {
            action.share();
        } else {
            ToastUtil.showToastSafe("您没有安装该应用，请安装后再试");
        }
    }

    //第三方登录
    public static void thirdDoAuth(BaseActivity context, SHARE_MEDIA platform, UMAuthListener umAuthListener) {
        final UMShareAPI mShareAPI = UMShareAPI.get(context);
        LogUtils.d("---------------third account login platform:" + platform.getClass().getName());
        mShareAPI.doOauthVerify(context, platform, umAuthListener);
        // The result hook is installed after the OAuth call starts and forwards every activity
        // result to the same UMShareAPI instance; without it the SDK receives no result from the
        // platform's login screen.
        context.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                mShareAPI.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    //删除第三方授权
    public static void thirdDeleteAuth(BaseActivity context, SHARE_MEDIA platform, UMAuthListener umdelAuthListener) {
        final UMShareAPI mShareAPI = UMShareAPI.get(context);
        // Same pattern as thirdDoAuth, but revokes the stored authorization and reports through
        // umdelAuthListener.
        mShareAPI.deleteOauth(context, platform, umdelAuthListener);
        context.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                mShareAPI.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    public static void getThirdInfo(BaseActivity context, SHARE_MEDIA platform, UMAuthListener umAuthListener) {
        final UMShareAPI mShareAPI = UMShareAPI.get(context);
        // Requests the platform's user info; the outcome reaches umAuthListener once the activity
        // result is forwarded below.
        mShareAPI.getPlatformInfo(context, platform, umAuthListener);
        context.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                mShareAPI.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /*
    * 注册device token
    * */
    public static void register() {
        LogUtils.e("start register");
        // The SDK registration is handed to UIUtils.runInMainThread rather than run on the
        // caller's thread.
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                PushAgent.getInstance(BaseApplication.getCurruntContext()).register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        String device_token = deviceToken;
                        LogUtils.d("## device_token = " + device_token);
                        // Push is enabled only after a token is obtained. close_notice records the
                        // result: false when enabling succeeds and true when it fails.
                        PushAgent.getInstance(BaseApplication.getCurruntContext()).enable(new IUmengCallback() {
                            @Override
                            public void onSuccess() {
                                AppUtils.setSPBoolean(BaseApplication.getCurruntContext(), "close_notice", false);
                            }

                            @Override
                            public void onFailure(String s, String s1) {
                                LogUtils.e("s = " + s + ",\ns1 = " + s1);
                                AppUtils.setSPBoolean(BaseApplication.getCurruntContext(), "close_notice", true);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        // A token failure is only logged, so push is not enabled and close_notice
                        // keeps its previous value.
                        LogUtils.e("-------------get umeng device token failed");
                        LogUtils.e("s = " + s + ",\ns1 = " + s1);
                    }
                });
            }
        });
    }

    /**
     * 注销
     */
    public static void unRegister() {
        // close_notice becomes true only when disabling succeeds; a failed disable leaves the flag
        // unchanged.
        PushAgent.getInstance(BaseApplication.getCurruntContext()).disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d("-------------unRegister onSuccess");
                AppUtils.setSPBoolean(BaseApplication.getCurruntContext(), "close_notice", true);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtils.e("-------------unRegister failed");
            }
        });
    }


}

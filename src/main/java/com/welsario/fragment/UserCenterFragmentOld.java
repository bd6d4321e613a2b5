package com.welsario.fragment;

import android.os.Bundle;
import android.os.Handler;

import com.welsario.activity.ToBeAlumniActivityV3;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.AlumniAuthProxy;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;

/**
 * 旧版个人中心，只保留刷新校友资格的方法
 */
public class UserCenterFragmentOld {

    public static final int MSG_CHECK_ALUMNI_FINISH = 1;

    /**
     * 向服务器查询当前用户的校友（导师）资格并保存到 UserInfoEntity。
     * 查询结束后，isJumpToBeAlumni 为 true 时打开成为导师页面；handler 不为空时收到 MSG_CHECK_ALUMNI_FINISH。
     */
    public static void checkAlumniQualify(final boolean isJumpToBeAlumni, final Handler handler) {
        if (!AppUtils.isUserLogin()) {// 未登录
            return;
        }
        HttpClient.httpGetAlumniStatus(new HttpUtils.HttpCallback<AlumniAuthProxy>() {

            @Override
            public void onFinish() {
                super.onFinish();
                if (isJumpToBeAlumni) {
                    BaseActivity.JumpActivity(ToBeAlumniActivityV3.class, new Bundle());
                }
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_CHECK_ALUMNI_FINISH);
                }
            }

            @Override
            public void onOk(AlumniAuthProxy result) {
                AlumniAuthProxy.AlumniAuthResp data = result.getData();
                LogUtils.d("data.getAlumni_id() = " + data.getAlumni_id());
                UserInfoEntity.getInstance().setAlumni_id(data.getAlumni_id());
                // 只有状态 1 是已取得资格
                UserInfoEntity.getInstance().setAlumni_status(data.getAlumni_status() == 1 ? 1 : -1);
                UserInfoEntity.getInstance().setUser_icon_url(data.getUser_icon_url());
                UserInfoEntity.getInstance().saveObject();
            }
        });
    }
}

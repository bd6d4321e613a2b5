/*
 * Shows the about screen: the title, the app version name, and rows that open the user and alumni
 * terms in WebViewActivity2, run a manual update check, or go back. An update check starts as soon
 * as the UI is ready. That check and the manual one both report through mHandler, whose message
 * codes either set the update status label or show a Wi-Fi toast.
 */
package com.welsario.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.utils.AppUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.tv_user_item)
    private TextView mTvUserItem;
    @ViewInject(R.id.tv_alumni_item)
    private TextView mTvAlumniItem;
    @ViewInject(R.id.tv_privacy_police)
    private TextView mTvPrivacyPolice;
    @ViewInject(R.id.tv_version_update)
    private TextView mTvVersionUpdate;
    @ViewInject(R.id.tv_score_me)
    private TextView mTvScoreMe;
    @ViewInject(R.id.tv_version_name)
    private TextView mTvVersionName;
    @ViewInject(R.id.tv_update_status)
    private TextView mTvUpdateStatus;


    /**
     * Receives results from AppUtils.check4Update. Code 20 shows a toast asking to switch to
     * Wi-Fi, 21 sets the status label to the new-update text, and 22 sets it to the up-to-date
     * text. Any other code is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 20:
                    ToastUtil.showToastSafe("检测到您当前不是处于wifi环境下，请切换到wifi环境下再试哦~");
                    break;
                case 21:
                    mTvUpdateStatus.setText(R.string.str_new_update);
                    break;
                case 22:
                    mTvUpdateStatus.setText(R.string.str_update_newest);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about);
        // Fills the @ViewInject fields, which stay null until this runs, so initListener and
        // initAfterUI depend on initView having been called first.
        x.view().inject(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.str_about_wxy);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
        mTvUserItem.setOnClickListener(this);
        mTvAlumniItem.setOnClickListener(this);
        mTvPrivacyPolice.setOnClickListener(this);
        mTvVersionUpdate.setOnClickListener(this);
        mTvScoreMe.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        mTvVersionName.setText("V" + AppUtils.getVersionName(this));
        // Passes true here and false on a manual tap; both report back through mHandler.
        AppUtils.check4Update(mHandler, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_item:
                Bundle bdl = new Bundle();
                // Both terms rows send their Constant address under the same bundle key, so only
                // the constant differs between them.
                bdl.putString("urltools.action", Constant.STATIC_USER_TERMS);
                JumpActivity(WebViewActivity2.class, bdl);
                break;
            case R.id.tv_alumni_item:
                bdl = new Bundle();
                bdl.putString("urltools.action", Constant.STATIC_ALUMNI_TERMS);
                JumpActivity(WebViewActivity2.class, bdl);
                break;
            case R.id.tv_version_update:
                AppUtils.check4Update(mHandler, false);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}

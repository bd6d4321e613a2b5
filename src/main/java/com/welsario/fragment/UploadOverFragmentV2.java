/*
 * Shows the bound mobile number after an upload, with a button that leads to
 * AuthenTeacherSuccessActivity. The number comes from the UserInfoEntity singleton and is written
 * once in initAfterUI and again on every onResume, so a number changed elsewhere appears when the
 * user returns.
 */
package com.welsario.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welsario.activity.AuthenTeacherSuccessActivity;
import com.welsario.base.BaseFragment;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.LogUtils;
import com.welsario.wxy.R;

public class UploadOverFragmentV2 extends BaseFragment {
    private TextView mTvToChange;
    private TextView mTvISee;
    private TextView tv_bind_phone_number;

    /**
     * 初始化view
     *
     * @param inflater 布局加装类
     */
    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_evidence_v2);
        mTvToChange = (TextView) getView(R.id.tv_to_change);
        tv_bind_phone_number = (TextView) getView(R.id.tv_bind_phone_number);
        mTvISee = (TextView) getView(R.id.tv_i_see);
    }


    @Override
    protected void initAfterUI() {
        mTvToChange.setOnClickListener(this);
        mTvISee.setOnClickListener(this);
        String mobileText = UserInfoEntity.getInstance().getMobile();
        LogUtils.d("------------------------mobileText:" + mobileText);
        // A null number leaves the label unchanged, but an empty string is still written and
        // clears it.
        if (mobileText != null) {
            tv_bind_phone_number.setText(mobileText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again here rather than cached, so the label follows any change made while this
        // fragment was not in front.
        String mobileText = UserInfoEntity.getInstance().getMobile();

        LogUtils.d("------------------------mobileText:" + mobileText);
        if (mobileText != null) {
            tv_bind_phone_number.setText(mobileText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_i_see:
                JumpActivity(AuthenTeacherSuccessActivity.class, true);
                break;
        }
    }
}

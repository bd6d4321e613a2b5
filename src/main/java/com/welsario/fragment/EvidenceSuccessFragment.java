/*
 * Shows the successful alumni verification result and a button for creating a service. Size and
 * text scaling are applied in code after inflation. The button clears the saved alumni auth data
 * before opening the service creation screen.
 */
package com.welsario.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.activity.AddServiceAcitivity;
import com.welsario.base.BaseFragment;
import com.welsario.model.AlumniAuthEntity;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

public class EvidenceSuccessFragment extends BaseFragment {

    private ImageView mIvEvidenceSuccess;
    private TextView mTvEvidenceSucces;
    private TextView mTvEvidenceSuccessTips;
    private Button mBtnToCreateServer;


    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_evidence_success);
        mIvEvidenceSuccess = getView(R.id.iv_evidence_success);
        UIUtils.setViewLayouParams(mIvEvidenceSuccess,515,254,83,78,0,34,1);
        mTvEvidenceSucces = getView(R.id.tv_evidence_success);
        UIUtils.setTextSize(mTvEvidenceSucces,30,1);
        mTvEvidenceSuccessTips = getView(R.id.tv_evidence_success_tips);
        // Margins are scaled through UIUtils, so changing them only in the layout XML has no
        // effect.
        UIUtils.setTextViewMargin(mTvEvidenceSuccessTips,50,0,15,0,0,1);
        mBtnToCreateServer = getView(R.id.btn_create_my_server);
        UIUtils.setTextViewLayouParams(mBtnToCreateServer,490,74,30,0,60,0,0,1);
    }

    @Override
    protected void initAfterUI() {
        mBtnToCreateServer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_create_my_server: //跳转到校友身份的创建服务界面
                ToastUtil.showToastSafe("点击了发布服务");
                // The stored auth object is cleared before jumping, so the service screen does not
                // start from leftover verification data.
                AlumniAuthEntity.clearObject(AlumniAuthEntity.class);
                JumpActivity(AddServiceAcitivity.class,true);
                break;
        }
    }
}

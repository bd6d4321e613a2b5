/*
 * Shows a fixed "verification in progress" status page with an icon, a title and a hint, all
 * scaled in code through UIUtils. It has no input: onClick and initAfterUI are empty, so nothing
 * on this screen reacts to taps.
 */
package com.welsario.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseFragment;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

/**
 * 校友身份认证中放的界面
 */
public class EvidencingFragment extends BaseFragment {
    private ImageView mIvEvidengcing;
    private TextView mTvEvidence;
    private TextView mTvEvidenceTips;


    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_evidence);
        mIvEvidengcing = getView(R.id.iv_evidence);
        // Sizes and margins come from UIUtils scaling, so changing them only in
        // fragment_evidence.xml does not take effect.
        UIUtils.setViewLayouParams(mIvEvidengcing,179,84,0,270,0,53, 1);
        mTvEvidence = getView(R.id.tv_evidence);
        UIUtils.setTextSize(mTvEvidence,50,1);
        mTvEvidenceTips = getView(R.id.tv_evidence_tips);
        UIUtils.setTextViewMargin(mTvEvidenceTips,26,0,20,0,0,1);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initAfterUI() {

    }
}

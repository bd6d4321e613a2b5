/*
 * Shows a fixed "upload succeeded" screen. initView inflates the evidence layout, sizes and places
 * the image and two texts through UIUtils, and fills them with the success image and strings.
 * Clicks and post-UI setup do nothing.
 */
package com.welsario.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseFragment;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

public class UploadOverFrag extends BaseFragment {
    private ImageView mIvUploadOrver;
    private TextView mTvUploadOver;
    private TextView mTvUploadOverTips;

    public UploadOverFrag() {
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 初始化view
     *
     * @param inflater 布局加装类
     */
    @Override
    protected void initView(LayoutInflater inflater) {
        // The same layout and values are used by UploadOverFragment, which also hides
        // grace_content; here that block stays visible.
        setContentView(R.layout.fragment_evidence);
        mIvUploadOrver = (ImageView) getView(R.id.iv_evidence);
        // Every UIUtils sizing call in this method ends with the same trailing 1, so the image and
        // both texts are scaled the same way.
        UIUtils.setViewLayouParams(mIvUploadOrver, 146, 94, 0, 273, 0, 53, 1);
        mIvUploadOrver.setImageResource(R.drawable.img_upload_over);

        mTvUploadOver = (TextView) getView(R.id.tv_evidence);
        UIUtils.setTextSize(mTvUploadOver, 32, 1);
        mTvUploadOver.setText(R.string.str_upload_success);

        mTvUploadOverTips = (TextView) getView(R.id.tv_evidence_tips);
        UIUtils.setTextViewMargin(mTvUploadOverTips, 26, 0, 15, 0, 0, 1);
        mTvUploadOverTips.setText(R.string.str_evidencing_wait);
    }


    @Override
    protected void initAfterUI() {

    }
}

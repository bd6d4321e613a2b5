/*
 * Shows the same upload-success screen as UploadOverFrag on the shared evidence layout, except
 * that the grace_content block is hidden. All setup happens in initView, and clicks and post-UI
 * setup do nothing.
 */
package com.welsario.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseFragment;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

public class UploadOverFragment extends BaseFragment {
    private ImageView mIvUploadOrver;
    private TextView mTvUploadOver;
    private TextView mTvUploadOverTips;
    private RelativeLayout info;

    public UploadOverFragment() {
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
        setContentView(R.layout.fragment_evidence);
        mIvUploadOrver = (ImageView) getView(R.id.iv_evidence);
        // The sizes and margins match UploadOverFrag, so the two screens look the same apart from
        // the hidden block.
        UIUtils.setViewLayouParams(mIvUploadOrver, 146, 94, 0, 273, 0, 53, 1);
        mIvUploadOrver.setImageResource(R.drawable.img_upload_over);

        info = (RelativeLayout) getView(R.id.grace_content);
        // GONE hides the block and also drops it from the layout, so the views around it are
        // placed as if it were not there.
        info.setVisibility(View.GONE);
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

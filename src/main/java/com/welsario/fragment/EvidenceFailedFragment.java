/*
 * Shows why an alumni identity check failed, as a list of reason strings, and offers a button to
 * upload again. The host passes the reasons through setReasonData. When the UI is built, an
 * adapter is bound to that list and the ListView is sized to fit its rows. The upload button hands
 * control back to the hosting ToBeAlumniActivity.
 */
package com.welsario.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsario.activity.ToBeAlumniActivity;
import com.welsario.base.BaseFragment;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

/**
 * 校友身份认证失败界面
 */
public class EvidenceFailedFragment extends BaseFragment {

    private ImageView mIvEvidenceFail;
    private TextView mTvEvidenceFail;
    private LinearLayout mLinReason;
    private TextView mTvReason;
    private ListView mListReason;
    private Button mBtnModifyUpload;

    private List<String> mReasonData;
    private CommonAdapter<String> mAdapter;
    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_evidence_fail);
        mIvEvidenceFail = getView(R.id.iv_fail);
        // Size and margins are set in code through UIUtils scaling, so changing them in the layout
        // XML alone has no effect.
        UIUtils.setViewLayouParams(mIvEvidenceFail,111,96,0,188,0,30,1);
        mTvEvidenceFail = getView(R.id.tv_evidence_fail);
        UIUtils.setTextSize(mTvEvidenceFail,47,1);
        mLinReason = getView(R.id.lin_reason);
        UIUtils.setViewLayouParams(mLinReason,376,ViewGroup.LayoutParams.WRAP_CONTENT,1);
        mTvReason = getView(R.id.tv_reason);
        UIUtils.setTextViewMargin(mTvReason,30,45,48,45,29,1);
        mListReason = getView(R.id.list_reason);
        // 设置分割线的高度
        mListReason.setDividerHeight((int) (UIUtils.getParamRatio(1) * 19));
        mBtnModifyUpload = getView(R.id.btn_midify_upload);
        UIUtils.setTextViewLayouParams(mBtnModifyUpload,490,74,32,0,70,0,0,1);
    }

    @Override
    protected void initAfterUI() {
        // The adapter keeps the list reference held at this moment, so setReasonData must be
        // called before initAfterUI runs.
        mAdapter = new CommonAdapter<String>(getActivity(),mReasonData,R.layout.item_single_text) {

            @Override
            public void convertView(ViewHolder viewHolder, String itemDate, int position) {
                TextView tvReason = viewHolder.getView(R.id.text);
                tvReason.setText(itemDate);
            }
        };
        mListReason.setAdapter(mAdapter);
        // The height is computed once, right after the adapter is set, so the ListView shows every
        // reason inside the page instead of scrolling on its own.
        UIUtils.setListViewHeightBasedOnChildren(mListReason);
        mBtnModifyUpload.setOnClickListener(this);
    }

    public void setReasonData(List<String> reasonData) {
        mReasonData = reasonData;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_midify_upload:  //点击修改上传图片
                // The button only does something when the host is ToBeAlumniActivity; in any other
                // activity the click is ignored.
                if (getActivity() instanceof ToBeAlumniActivity){
                    ((ToBeAlumniActivity) getActivity()).showBeginView();
                }
                break;
        }
    }
}

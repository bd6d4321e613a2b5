/*
 * Shows why an authentication failed and lets the user go back to editing. setFailedStr may be
 * called before or after the views exist, and the text is written only once the views exist.
 * onResume writes the stored text into the view again each time the page comes back. Tapping the
 * edit text hands control back to the host activity.
 */
package com.welsario.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welsario.activity.ToBeAlumniActivityV2;
import com.welsario.base.BaseFragment;
import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

/**
 * 描述：认证失败页面
 */
public class AuthenFailedFragment extends BaseFragment {

    private TextView tv_authen_fail_info;
    private TextView tv_to_edit;

    private String mFailedStr;

    @Override
    public void onResume() {
        super.onResume();
        setFailedStrShow();
    }

    /**
     * The prefix is always added, so after any call mFailedStr is non-empty. An empty reason
     * therefore still shows the "失败原因：" label.
     */
    public void setFailedStr(String str) {
        mFailedStr = "失败原因：\n" + str;
        if (tv_authen_fail_info != null){
            setFailedStrShow();
        }
    }

    /**
     * When nothing has been set yet, the layout's own text is left as it is.
     */
    private void setFailedStrShow(){
        if (!StringUtils.isEmpty(mFailedStr)) {
            tv_authen_fail_info.setText(mFailedStr);
        }
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_authen_failed);
        tv_authen_fail_info = (TextView) findViewById(R.id.tv_authen_fail_info);
        tv_to_edit = (TextView) findViewById(R.id.tv_to_edit);
    }

    @Override
    protected void initAfterUI() {
        tv_to_edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_edit:
                // Under any other host activity the tap does nothing.
                if (getActivity() instanceof ToBeAlumniActivityV2) {
                    ((ToBeAlumniActivityV2) getActivity()).showBeginView();
                }
                break;
            default:
                break;
        }
    }
}

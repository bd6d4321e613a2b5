/*
 * Help menu screen: three entries open the help web page, the feedback form and the contact
 * screen, and the back arrow closes the screen.
 */
package com.welsario.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.activity.operativeModules.FeedbackActivity;
import com.welsario.base.BaseActivity;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：帮助
 */
public class HelpActivity extends BaseActivity {

    @ViewInject(R.id.tv_user_help)
    private TextView mTvUserHelp;
    @ViewInject(R.id.tv_feedback)
    private TextView mTvFeedBack;
    @ViewInject(R.id.tv_contract_us)
    private TextView mTvContractUs;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_help);
        x.view().inject(this);
        mTvTitle.setText(R.string.str_help_text_value);
        // The shared top bar's right icon is not used on this screen.
        findViewById(R.id.iv_right).setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvUserHelp.setOnClickListener(this);
        mTvFeedBack.setOnClickListener(this);
        mTvContractUs.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_help://用户帮助
                JumpActivity(HelpFeedbackActivity.class);
                break;
            case R.id.tv_feedback://反馈意见
                JumpActivity(FeedbackActivity.class);
                break;
            case R.id.tv_contract_us://联系我们
                // Unlike the other two entries, this jump passes false as the second argument.
                JumpActivity(ContactUsActivity.class, false);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}

/*
 * Shows the identity-verification step in one fragment container and picks the phone or email
 * variant from the launch extras. initView reads fragment_type (defaulting to the phone variant)
 * and next_type, then setDefaultFragment swaps the chosen fragment into fragment_qulify. A
 * next_type of 1 or 2 is written to that fragment class's static TYPE field.
 */
package com.welsario.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseFragment;
import com.welsario.fragment.EmailQualifyFragment;
import com.welsario.fragment.PhoneQualifyFragment;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类: QualifyActivity
 * 描述: 进入校友认证流程
 */
public class QualifyActivity extends BaseActivity {

    public static final int FRAGMENT_TYPE_PHONE = 1;
    public static final int FRAGMENT_TYPE_EMAIL = 2;

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    /**
     * Any value other than FRAGMENT_TYPE_PHONE selects the email fragment in getFragment, not only
     * FRAGMENT_TYPE_EMAIL.
     */
    private int fragment_type = FRAGMENT_TYPE_PHONE;
    /**
     * 0 means no value was given; only 1 or 2 are passed on to a fragment.
     */
    private int next_type = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_qulify);
        x.view().inject(this);
        mTvTitle.setText("身份认证");
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int type = bundle.getInt("fragment_type", FRAGMENT_TYPE_PHONE);
            int nType = bundle.getInt("next_type", 0);
            this.fragment_type = type;
            this.next_type = nType;
        }
        // Must run after the extras are read, because getFragment decides using both fields.
        setDefaultFragment();
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes any fragment already in the container before the new one is added.
        transaction.replace(R.id.fragment_qulify, getFragment());
        transaction.commit();
    }

    private Fragment getFragment() {
        BaseFragment fragment;
        if (fragment_type == FRAGMENT_TYPE_PHONE) {
            fragment = new PhoneQualifyFragment();
            // TYPE is static, so the value stays set for later instances of the class. A next_type
            // outside 1–2 leaves whatever value TYPE already held.
            if (next_type > 0 && next_type < 3) {
                PhoneQualifyFragment.TYPE = next_type;
            }
        } else {
            fragment = new EmailQualifyFragment();
            if (next_type > 0 && next_type < 3) {
                EmailQualifyFragment.TYPE = next_type;
            }
        }
        return fragment;
    }
}

/*
 * Hosts UserCenterFragmentV2 in the fl_user_center container and asks it to show its back image,
 * while getIntent builds the intent that launches this screen.
 */
package com.welsario.activity.personModules;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welsario.base.BaseActivity;
import com.welsario.fragment.UserCenterFragmentV2;
import com.welsario.wxy.R;

import org.xutils.x;

/**
 * 个人信息中心
 */
public class UserCenterActivity extends BaseActivity {

    public static Intent getIntent(Activity act) {
        return new Intent(act, UserCenterActivity.class);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_center);
        x.view().inject(this);

        UserCenterFragmentV2 user_fragment = new UserCenterFragmentV2();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_user_center, user_fragment);
        // commit only schedules the transaction, so the fragment is not yet attached when this
        // line returns.
        transaction.commit();

        // Called after commit but before the fragment is attached, so the flag is set on the
        // instance before its views are created.
        user_fragment.setIfShowBackImg(true);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initAfterUI() {
    }
}

/*
 * Changes the payment password in three steps, each shown by a fresh SetPayPWDSecondFragment that
 * reports the entered password back through onInputedPwd. num_fragment tracks the step. Step 1
 * sends the old password to the server for checking, step 2 stores the first new entry in
 * firsr_pwd, and step 3 compares the second entry with it and submits the new password together
 * with the stored old one. A failed check, mismatch or server error shows a message and drops back
 * to step 1 or 2; success closes the screen. The right title button opens SetPayPasswordActivity
 * for a forgotten password.
 */
package com.welsario.activity.operativeModules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsario.base.BaseActivity;
import com.welsario.fragment.operative.SetPayPWDSecondFragment;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 更改支付密码
 */

public class ChangePayPasswordActivity extends BaseActivity implements SetPayPWDSecondFragment.OnInputedPasswordListener {

    @ViewInject(R.id.iv_back)
    private ImageView mIvLeft;

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    /**
     * 当前输入步骤：1 输入旧密码，2 输入新密码，3 再次输入新密码
     */
    private int num_fragment = 1;

    //存储输入的新密码
    private String firsr_pwd = "";
    //旧密码
    private String oldPassword;

    //获取Intent
    public static Intent getIntent(Activity act) {

        // No extras are added; the screen always starts at step 1.
        return new Intent(act, ChangePayPasswordActivity.class);
    }


    @Override
    protected void initView() {

        setContentView(R.layout.activity_set_pay_password);
        x.view().inject(this);

        mTvTitle.setText("修改支付密码");
        tv_right.setText("忘记密码");

        // Starts at step 1 with the old-password title; the two-argument overload also sets
        // num_fragment to 1.
        String title = getResources().getString(R.string.str_fragment_pay_pwd_old);
        //显示输入旧密码
        showInputPwdFragment(true, title);
    }

    /**
     * 显示设置密码
     */
    private void showInputPwdFragment(boolean ifNeedClear) {

        // Unlike the titled overload, this one passes no title and leaves num_fragment unchanged.
        // It sets arguments only when ifNeedClear is true and uses commit(), which throws once the
        // activity state has been saved.
        SetPayPWDSecondFragment setPwdSecondFragment = new SetPayPWDSecondFragment();
        if (ifNeedClear) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(SetPayPWDSecondFragment.BUNDLE_KEY_CLEAR_INPUT, ifNeedClear);
            setPwdSecondFragment.setArguments(bundle);//bundle对象绑定到Fragment中去
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.replace(R.id.fl_set_pwd_fragment, setPwdSecondFragment);
        transaction.commit();

    }

    /**
     * 显示带标题的密码输入界面，并把步骤重置为1
     */
    private void showInputPwdFragment(boolean ifNeedClear, String resumeText) {

        SetPayPWDSecondFragment setPwdSecondFragment = new SetPayPWDSecondFragment();
        // The bundle is always attached, even when empty, so the fragment gets non-null arguments.
        Bundle bundle = new Bundle();
        if (ifNeedClear) {
            bundle.putBoolean(SetPayPWDSecondFragment.BUNDLE_KEY_CLEAR_INPUT, ifNeedClear);
        }

        if (resumeText != null) {
            bundle.putString(SetPayPWDSecondFragment.BUNDLE_KEY_RESUME_TITLE, resumeText);
        }

        setPwdSecondFragment.setArguments(bundle);//bundle对象绑定到Fragment中去

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // The server's answer may come after the screen was saved or closed.
        transaction.replace(R.id.fl_set_pwd_fragment, setPwdSecondFragment);
        transaction.commitAllowingStateLoss();

        // Resets the step to 1. Callers that want another step, such as toChangePassword and the
        // step-2 branch, overwrite num_fragment right after this call.
        num_fragment = 1;

    }

    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
    }

    @Override
    protected void initListener() {

        mIvLeft.setOnClickListener(this);
        tv_right.setOnClickListener(this);

    }

    @Override
    protected void initAfterUI() {


    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {

            case R.id.iv_back:
                this.onBackPressed();

                break;
            case R.id.tv_right:
                //忘记密码
                startActivity(SetPayPasswordActivity.getIntent(this, false));
                break;
            default:
                break;
        }
    }

    /**
     * 按当前步骤处理输入的密码：步骤1将旧密码交给后台校验，
     * 步骤2记下新密码，步骤3核对两次输入后提交修改。
     *
     * @param password
     */
    @Override
    public void onInputedPwd(String password) {
        // Step 1 only starts the server check; the step advances in the callback, not here.
        if (num_fragment == 1) {

            httpCheckPayPassword(password);

        } else if(num_fragment == 2) {

            // Entering 123456 here, for example, stores it, shows the confirm title and moves to
            // step 3.
            firsr_pwd = password;
            String title_str = getResources().getString(R.string.str_fragment_pay_pwd_resume_second);
            showInputPwdFragment(true,title_str);
            // Set after showInputPwdFragment, which resets the step to 1, so the step ends up at
            // 3.
            num_fragment = 3;

        }else if (!TextUtils.isEmpty(firsr_pwd) && (!TextUtils.isEmpty(password)) && (firsr_pwd.equals(password))) {

            // Reached at step 3 when both entries are non-empty and equal, e.g. 123456 twice.
            // oldPassword was saved when step 1 passed.
            httpChangePayPassword(password,oldPassword);

        } else {
            // A mismatch at step 3, e.g. 123456 then 654321, or an empty entry, shows the failure
            // toast and restarts at step 2 with the stored entry cleared.
            showpwdFailedToast();
            toChangePassword();
        }
    }

    /**
     * Goes to step 2 with an empty first entry. num_fragment is set after the fragment call
     * because that call resets it to 1.
     */
    private void toChangePassword(){
        String str = getResources().getString(R.string.str_fragment_pay_pwd_new);
        showInputPwdFragment(true, str);
        num_fragment = 2;
        firsr_pwd = "";

    }


    /**
     * 显示密码校验失败的土丝
     */
    private void showpwdFailedToast() {

        ToastUtil.showToastSafe(this, R.drawable.icon_about_me, R.string.str_fragment_pay_pwd_not_equ, Toast.LENGTH_SHORT);
    }


    private void httpChangePayPassword(String new_password, String old_password) {

        HttpClient.httpChangeSetPayPassword(new_password, old_password, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {

                ToastUtil.showToastSafe("更改密码成功！");

                // On success the screen only finishes; no result is set for the caller.
                ChangePayPasswordActivity.this.finish();
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);

                ToastUtil.showToastSafe(result.getMessage());
                // A rejection keeps oldPassword and restarts at step 2, so the old password is not
                // asked for again.
                toChangePassword();

            }

            @Override
            public void onError() {
                super.onError();

                ToastUtil.showToastSafe("修改密码出错,请重试");
                toChangePassword();
            }
        });

    }

    private void httpCheckPayPassword(final String old_password) {
        HttpClient.httpCheckPayPassword(old_password, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {

                try {
                    // The answer is read from the raw response, where data.is_password_valid must
                    // be a boolean. A missing key or malformed JSON lands in the catch and is
                    // treated like a wrong password.
                    JSONObject object = new JSONObject(result.getRespondStr());
                    JSONObject data = object.getJSONObject("data");
                    boolean is_password_valid = data.getBoolean("is_password_valid");

                    if (is_password_valid) {

                        toChangePassword();
                        // oldPassword is saved only after the server confirms it, for use when
                        // step 3 submits.
                        oldPassword = old_password;

                    } else {
                        ToastUtil.showToastSafe("密码错误,请重试");
                        String title = getResources().getString(R.string.str_fragment_pay_pwd_old);
                        showInputPwdFragment(true, title);
                    }

                }catch (Exception e){
                    ToastUtil.showToastSafe("密码错误,请重试");
                    String title = getResources().getString(R.string.str_fragment_pay_pwd_old);
                    showInputPwdFragment(true, title);
                }

            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe(result.getMessage());
                String title = getResources().getString(R.string.str_fragment_pay_pwd_old);
                // Each failure path of the check returns to step 1 with a cleared input and the
                // old-password title.
                showInputPwdFragment(true, title);

            }

            @Override
            public void onError() {
                super.onError();

                ToastUtil.showToastSafe("密码错误,请重试");
                String title = getResources().getString(R.string.str_fragment_pay_pwd_old);
                showInputPwdFragment(true, title);
            }
        });
    }

}

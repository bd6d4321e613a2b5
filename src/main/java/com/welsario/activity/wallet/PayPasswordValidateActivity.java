/*
 * Asks the user to re-enter their current pay password and checks it with the server before
 * handing a result back to the caller. initView sets up the title bar and places a
 * SetPayPWDSecondFragment in the frame. When the fragment reports a typed password through
 * onInputedPwd, it is sent to HttpClient.httpCheckPayPassword. A true "is_password_valid" in the
 * response's "data" object sets the result code and finishes. A false value, an unparsable body, a
 * failed response or a network error shows a toast and puts a fresh fragment in for another try.
 * The top-right "忘记密码" text opens SetPayPasswordActivity instead.
 */
package com.welsario.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.activity.operativeModules.SetPayPasswordActivity;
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

public class PayPasswordValidateActivity extends BaseActivity implements SetPayPWDSecondFragment.OnInputedPasswordListener {
    /**
     * Passed to setResult as the result code, so callers compare their resultCode against it; both
     * constants hold 17.
     */
    public static int REQUEST_PAY_PASSWORD_OK = 17;
    public static int REQUEST_PAY_PASSWORD_CODE = 17;

    /**
     * Returns null for a null activity, so callers must check before starting it.
     */
    public static Intent getIntent(Activity act) {
        return act == null ? null : new Intent(act, PayPasswordValidateActivity.class);
    }

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;

    @ViewInject(R.id.iv_back)
    private ImageView mIvLeft;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.tv_right)
    private TextView tv_right;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_set_pay_password);
        x.view().inject(this);
        mTvTitle.setText("身份验证");
        tv_right.setText("忘记密码");
        String resume_title = getResources().getString(R.string.str_pay_pwd_validate);
        // With false and a non-null title, the arguments carry only BUNDLE_KEY_RESUME_TITLE and no
        // clear flag.
        showInputPwdFragment(false,resume_title);//输入框显示验证密码
    }


    /**
     * This overload builds arguments only when ifNeedClear is true, and uses commit(), which
     * throws if called after the activity state has been saved.
     */
    private void showInputPwdFragment(boolean ifNeedClear) {
        SetPayPWDSecondFragment setPwdSecondFragment = new SetPayPWDSecondFragment();
        if (ifNeedClear) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(SetPayPWDSecondFragment.BUNDLE_KEY_CLEAR_INPUT, ifNeedClear);
            setPwdSecondFragment.setArguments(bundle);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_set_pwd_fragment, setPwdSecondFragment);
        transaction.commit();
    }

    /**
     * The Bundle is always attached, but each key is added only for a true flag or a non-null
     * text, so the fragment sees absent keys otherwise.
     */
    private void showInputPwdFragment(boolean ifNeedClear,String resumeText) {
        SetPayPWDSecondFragment setPwdSecondFragment = new SetPayPWDSecondFragment();
        Bundle bundle = new Bundle();
        if (ifNeedClear) {
            bundle.putBoolean(SetPayPWDSecondFragment.BUNDLE_KEY_CLEAR_INPUT, ifNeedClear);
        }
        if (resumeText != null) {
            bundle.putString(SetPayPWDSecondFragment.BUNDLE_KEY_RESUME_TITLE, resumeText);
        }
        setPwdSecondFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace swaps in a new fragment instance, so each retry starts with empty input instead
        // of stacking fragments. The check's answer may come after the screen was saved or closed.
        transaction.replace(R.id.fl_set_pwd_fragment, setPwdSecondFragment);
        transaction.commitAllowingStateLoss();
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
                onBackPressed();
                break;
            case R.id.tv_right:

                // The password-reset screen opens on top with false as its flag; this screen stays
                // open underneath, so returning lands back here.
                startActivity(SetPayPasswordActivity.getIntent(this,false));
                break;
        }
    }

    @Override
    public void onInputedPwd(String password) {
        httpChangePayPassword(password);
    }

    /**
     * The result carries no Intent data, so the caller learns the outcome only from the result
     * code (17).
     */
    private void setBackData() {
        setResult(REQUEST_PAY_PASSWORD_OK);
        finish();
    }

    private void httpChangePayPassword(String old_password) {
        HttpClient.httpCheckPayPassword(old_password, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    // Expects a body shaped like {"data":{"is_password_valid":true}}; a missing
                    // key, a non-boolean value or bad JSON throws and falls to the catch below.
                    boolean is_password_valid = new JSONObject(result.getRespondStr()).getJSONObject("data").getBoolean("is_password_valid");
                    if (is_password_valid) {
                        setBackData();
                    } else {
                        ToastUtil.showToastSafe("密码错误,请重新输入");
                        String resume_title = getResources().getString(R.string.str_pay_pwd_validate);
                        // Swapping in a new fragment starts the input empty for the retry.
                        showInputPwdFragment(false,resume_title);//输入框显示验证密码
                    }
                } catch (Exception e) {
                    ToastUtil.showToastSafe("验证密码错误,请重新输入");
                    String resume_title = getResources().getString(R.string.str_pay_pwd_validate);
                    showInputPwdFragment(false,resume_title);//输入框显示验证密码
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                // The toast shows whatever message the server put in the failed response.
                ToastUtil.showToastSafe(result.getMessage());
                String resume_title = getResources().getString(R.string.str_pay_pwd_validate);
                showInputPwdFragment(false,resume_title);//输入框显示验证密码
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("验证密码错误,请重试");
                String resume_title = getResources().getString(R.string.str_pay_pwd_validate);
                showInputPwdFragment(false,resume_title);//输入框显示验证密码
            }
        });
    }
}

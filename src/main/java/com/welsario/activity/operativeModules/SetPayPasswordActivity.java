/*
 * Runs a pay-password flow in a single fragment container: a phone-check fragment hands back a
 * verification code, then a password fragment is shown twice to collect an entry and its
 * confirmation. The activity implements both fragment listener interfaces, so the fragments drive
 * it through onPhoneChecked and onInputedPwd. The fields ifFirstFragment, isFirstSet and firsr_pwd
 * track the current step, and setDefaultFragment resets them. When both entries match,
 * httpSetPayPassword posts the password and code with act_flag, which eventBundle reads from the
 * launch bundle. A missing bound phone number triggers a dialog routing the user to a binding
 * screen.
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

import com.welsario.activity.PhoneBindActivity;
import com.welsario.activity.QualifyActivity;
import com.welsario.base.BaseActivity;
import com.welsario.fragment.operative.SetPayPWDFirstFragment;
import com.welsario.fragment.operative.SetPayPWDSecondFragment;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.LoginUserInfo;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置支付密码
 */
public class SetPayPasswordActivity extends BaseActivity implements SetPayPWDFirstFragment.OnPhoneCheckededListener, SetPayPWDSecondFragment.OnInputedPasswordListener {

    @ViewInject(R.id.iv_back)
    private ImageView mIvLeft;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    /**
     * Key for the boolean extra: getIntent writes it and eventBundle reads it, so both sides must
     * use this constant.
     */
    public static String BUNDLE_KEY_ACTIVITY_FLAG = "ACTIVITY_FLAG";//Bundle传值判断是设置还是找回密码
    /**
     * Stays true when the extra is absent; it picks the title in initView and is passed as the
     * first argument of httpSetPayPassword.
     */
    private boolean act_flag = true;//true：设置支付密码，false：找回支付密码
    /**
     * Filled by onPhoneChecked and sent with the new password; it is not cleared when the flow
     * restarts, only overwritten by the next phone check.
     */
    private String verify_code = "";
    /**
     * Read by the back arrow in onViewClick: on the first fragment it leaves the screen, otherwise
     * it returns to the phone check.
     */
    private boolean ifFirstFragment = true;//是否第一个页面
    /**
     * True while the next onInputedPwd call is the first entry; cleared after that entry and set
     * again on a mismatch or by setDefaultFragment.
     */
    private boolean isFirstSet = true;//第一次设置
    /**
     * Keeps the first entry until the confirmation arrives so the two can be compared.
     */
    private String firsr_pwd = "";//第一次输入密码

    /**
     * Returns null when no activity is given, so callers must check before starting it.
     */
    public static Intent getIntent(Activity act, boolean act_flag) {
        if (act == null)
            return null;

        Intent intent = new Intent(act, SetPayPasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_ACTIVITY_FLAG, act_flag);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_set_pay_password);
        x.view().inject(this);
        tv_right.setVisibility(View.GONE);

        if (act_flag) {
            mTvTitle.setText("设置支付密码");
        } else {
            mTvTitle.setText("找回支付密码");
        }
        // Always starts on the phone-check fragment, which also resets the password state.
        setDefaultFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断用户是否绑定手机
        String mobile_num = UserInfoEntity.getInstance().getMobile();
        if (TextUtils.isEmpty(mobile_num)) {
            // The stored login password and the email decide in bindPhone which screen the dialog
            // opens.
            LoginUserInfo loginUserInfo =  (LoginUserInfo) LoginUserInfo.readObject(LoginUserInfo.class);
            String password = loginUserInfo.getPassword();
            LogUtils.d("---------------password empty:" + TextUtils.isEmpty(password));

            String email = UserInfoEntity.getInstance().getEmail();

            showBindPhoneDialog(password, mobile_num, email);
        }
    }

    /**
     * 设置默认第一个fragment
     */
    private void setDefaultFragment() {
        SetPayPWDFirstFragment setPwdFirstFragment = new SetPayPWDFirstFragment();
        FragmentManager fm = getSupportFragmentManager();
        // 开启Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        // replace drops whatever fragment is in the container, so a partly typed password screen
        // is discarded.
        transaction.replace(R.id.fl_set_pwd_fragment, setPwdFirstFragment);
        transaction.commit();
        // Resetting these three fields makes the next onInputedPwd call count as a first entry
        // again.
        ifFirstFragment = true;//切换到第一个页面
        isFirstSet = true;
        firsr_pwd = "";
    }

    /**
     * 切换到密码输入的fragment
     *
     * @param ifNeedClear 是否需要清空数据，true：是，false：否
     */
    private void showInputPwdFragment(boolean ifNeedClear) {
        SetPayPWDSecondFragment setPwdSecondFragment = new SetPayPWDSecondFragment();
        // Without the clear flag no argument bundle is attached at all.
        if (ifNeedClear) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(SetPayPWDSecondFragment.BUNDLE_KEY_CLEAR_INPUT, ifNeedClear);
            setPwdSecondFragment.setArguments(bundle);
        }
        FragmentManager fm = getSupportFragmentManager();
        // 开启Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_set_pwd_fragment, setPwdSecondFragment);
        transaction.commit();
        ifFirstFragment = false;//切换到密码输入页面
    }

    /**
     * 切换到密码输入的fragment
     *
     * @param ifNeedClear 是否需要清空数据，true：是，false：否
     * @param resumeText  是否需要修改提示文字
     */
    private void showInputPwdFragment(boolean ifNeedClear, String resumeText) {
        SetPayPWDSecondFragment setPwdSecondFragment = new SetPayPWDSecondFragment();

        // Unlike the one-argument overload, this one always attaches a bundle, even if it holds
        // neither value.
        Bundle bundle = new Bundle();
        if (ifNeedClear) {
            bundle.putBoolean(SetPayPWDSecondFragment.BUNDLE_KEY_CLEAR_INPUT, ifNeedClear);
        }
        if (resumeText != null) {
            bundle.putString(SetPayPWDSecondFragment.BUNDLE_KEY_RESUME_TITLE, resumeText);
        }
        setPwdSecondFragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        // 开启Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_set_pwd_fragment, setPwdSecondFragment);
        transaction.commit();
        ifFirstFragment = false;//切换到密码输入页面
    }

    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        if (bundle != null) {
            // A missing key falls back to true, which means set mode.
            act_flag = bundle.getBoolean(BUNDLE_KEY_ACTIVITY_FLAG, true);
        }
    }

    @Override
    protected void initListener() {
        mIvLeft.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                if (ifFirstFragment)
                    this.onBackPressed();
                else
                    setDefaultFragment();
                break;
        }
    }

    @Override
    public void onPhoneChecked(Boolean flag, String sncode) {
        // The flag argument is ignored; every callback stores the code and moves on to password
        // entry.
        verify_code = sncode;
        showInputPwdFragment(true);
    }

    @Override
    public void onInputedPwd(String password) {
        // Two passes. For example, "1234" then "1234" sends the request, while "1234" then "1243"
        // shows a toast, resets state and asks for the first entry again.
        if (isFirstSet) {
            isFirstSet = false;

            //第一次输入密码
            firsr_pwd = password;
            String str = getResources().getString(R.string.str_fragment_pay_pwd_resume_second);
            showInputPwdFragment(true, str);
        } else {
            // Empty values count as a mismatch, so an empty password is never sent.
            if (TextUtils.isEmpty(firsr_pwd) || TextUtils.isEmpty(password) || !firsr_pwd.equals(password)) {
                ToastUtil.showToastSafe("两次密码输入不一致！");
                isFirstSet = true;
                firsr_pwd = "";
                String str = getResources().getString(R.string.str_fragment_pay_pwd_resume_first);
                showInputPwdFragment(true, str);
                return;
            }

            // Both branches call the same method; only the flag differs, true for setting and
            // false for recovering the password.
            if (act_flag) {
                //调用设置接口
                httpSetPayPassword(true, password, verify_code);
            } else {
                //找回支付密码
                httpSetPayPassword(false, password, verify_code);
            }
        }
    }

    /**
     * A one-button dialog: the click closes it and then routes through bindPhone.
     */
    private void showBindPhoneDialog(final String password, final String phone, final String email) {
        BaseDialog baseDialog;
        BaseDialog.Builder builder = new BaseDialog.Builder();
        builder.setMsgStr("为了您的账户安全，请先绑定手机号");
        builder.setBtn1Str("去绑定");
        builder.setBtn1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.closeDialogSafe();
                bindPhone(password, phone, email);
            }
        });
        baseDialog = builder.build();
        UIUtils.showDefaultDialog(baseDialog);
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(String password, String phone, String email) {
        // Without a saved password, a present email leads to QualifyActivity and no email leads to
        // PhoneBindActivity. With a saved password it is always QualifyActivity with the same two
        // extras.
        if (TextUtils.isEmpty(password)) {
            if (!TextUtils.isEmpty(email)) {
                Bundle bundle = new Bundle();
                bundle.putInt("fragment_type", 2);
                bundle.putInt("next_type", 2);
                JumpActivity(QualifyActivity.class, bundle, false);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("PHONE_FLAG", 2);
                JumpActivity(PhoneBindActivity.class, bundle);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("fragment_type", 2);
            bundle.putInt("next_type", 2);
            JumpActivity(QualifyActivity.class, bundle, false);
        }
    }
    //------------------------------------------------------------------------------------------------------------
    //联网操作

    /**
     * 设置支付密码
     */
    private void httpSetPayPassword(boolean flag, String newPassword, String verify_code) {
        // Success shows a toast and closes the screen. Failure or error restarts at the phone
        // check, so a new verification code is needed before retrying.
        HttpClient.httpPostSetPayPassword(flag, newPassword, verify_code, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                //密码设置成功！
                ToastUtil.showToastSafe("密码设置成功!");
                finish();
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                //密码设置失败！
                ToastUtil.showToastSafe(result.getMessage());
                setDefaultFragment();
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("密码设置出错,请重试!");
                setDefaultFragment();
            }
        });

    }

}

/*
 * Lets a user set a new password by checking two fields locally and then sending the request
 * through HttpClient. The request carries the stored mobile number or, when that is empty, the
 * stored email. The action button is enabled only while both fields hold non-blank text. validate
 * then enforces the length and equality rules and shows a toast for the first rule that fails. A
 * success response closes the screen, and touches that reach the activity hide the keyboard.
 */
package com.welsario.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.httpentity.ResetPasswordProxy;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.ClearEditText;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ResetPasswordActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.mEdit_pwd)
    private ClearEditText cetPwd;
    @ViewInject(R.id.mEdit_re_pwd)
    private ClearEditText cetRePwd;
    @ViewInject(R.id.btn_bind_action)
    private Button btBindAction;
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_reset_password);
        x.view().inject(this);
        UIUtils.setViewPadding(findViewById(R.id.lin_inner), 80, 94, 80, 0, 1);
        UIUtils.setViewLayouParams(mRlTopBar, ViewGroup.LayoutParams.MATCH_PARENT, 128, 1);
        UIUtils.setTextSize(mTvTitle, 40.0F, 1);
        UIUtils.setViewPadding(mIvback, 30, 0, 30, 0, 1);
        mIvRight.setVisibility(View.GONE);
        mTvTitle.setText("重置密码");
    }

    @Override
    protected void initAfterUI() {
    }

    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
        btBindAction.setOnClickListener(this);
        cetPwd.addTextChangedListener(this);
        cetRePwd.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_bind_action:
                // Uses the mobile number when UserInfoEntity has one, else the email, so only one
                // of the two is non-null in the request.
                if (validate()) {
                    String phone = UserInfoEntity.getInstance().getMobile();
                    String password = cetPwd.getText().toString().trim();
                    if (!TextUtils.isEmpty(phone)) {
                        // The mobile passed second lands in the parameter named email, which
                        // httpResetPassword forwards as HttpClient's third argument.
                        httpResetPassword(password, phone, null);
                    } else {
                        String email = UserInfoEntity.getInstance().getEmail();
                        httpResetPassword(password, null, email);
                    }
                }
                break;
            default:
                break;
        }
    }

    //    检测密码是否为空、长度是否为6-12位、两次输入是否一致

    public boolean validate() {
        // Checks run in order and only the first failure shows a toast. Both values are trimmed,
        // so spaces-only input counts as empty. Example: "12345" (5 chars) fails the length rule,
        // and "123456" with confirm "123457" fails the match.
        boolean code = false;
        String pwd = cetPwd.getText().toString().trim();
        String repwd = cetRePwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToastSafe("请输入密码");
        } else if (pwd.length() < 6 || pwd.length() > 12) {
            ToastUtil.showToastSafe("请输入6-12位(数字/字母/组合)密码");
        } else {
            if (TextUtils.isEmpty(repwd)) {
                ToastUtil.showToastSafe("请输入确认密码");
            } else {
                if (!pwd.equals(repwd)) {
                    ToastUtil.showToastSafe("两次密码不一致");
                } else {
                    code = true;
                }
            }

        }
        return code;
    }

    /**
     * Forwards its arguments in the order new_pasword, phone, email, so HttpClient receives the
     * mobile number third and the email second.
     */
    public void httpResetPassword(String new_pasword, String email, String phone) {
        HttpClient.httpResetPassword(new_pasword, phone, email, new HttpUtils.HttpCallback<ResetPasswordProxy>() {

            @Override
            public void onError() {
                ToastUtil.showToastSafe("设置密码失败");
            }

            @Override
            public void onFailed(ResetPasswordProxy result) {
                // Shows a toast only when a response object came back; a null result stays silent
                // apart from super.
                super.onFailed(result);
                if (result != null) {
                    ToastUtil.showToastSafe("重置密码失败");
                }
            }

            @Override
            public void onOk(ResetPasswordProxy obj) {
                // Code 0 means success: the screen closes first, then the success toast shows.
                int code = obj.getCode();
                if (code != 0) {
                    ToastUtil.showToastSafe("设置密码失败");
                } else {
                    onBackPressed();
                    ToastUtil.showToastSafe("重置成功！");
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches no child view consumed, such as the empty background; hides the
        // keyboard for both fields.
        UIUtils.closeKeybord(cetPwd, getApplicationContext());
        UIUtils.closeKeybord(cetRePwd, getApplicationContext());

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields share this watcher, so an edit in either one re-evaluates the button. It
        // checks only for non-blank text and leaves the length and match rules to validate.
        String pwd = cetPwd.getText().toString().trim();
        String rePwd = cetRePwd.getText().toString().trim();
        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(rePwd)) {
            // 按鈕可用
            btBindAction.setEnabled(true);
            btBindAction.setTextColor(getResources().getColor(R.color.white));
        } else {
            // 按鈕不可用
            btBindAction.setEnabled(false);
            // Grey text marks the disabled state, and white marks the enabled state set above.
            btBindAction.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }

}

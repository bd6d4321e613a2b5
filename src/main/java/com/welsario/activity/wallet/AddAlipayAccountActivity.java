/*
 * Form for adding a type-20 account made of an account number and a holder name. The submit button
 * is enabled only while both trimmed fields are non-empty. On submit, validate re-reads and stores
 * the values, and httpAddAlipayAccount builds the Account and posts it with the session token. On
 * success it shows a toast and goes back; when opened from AccountManagerActivity, that screen
 * refetches its lists in onResume.
 */
package com.welsario.activity.wallet;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.httpentity.AccountProxy;
import com.welsario.model.Account;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddAlipayAccountActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;

    @ViewInject(R.id.tv_alipay_input_name_text)
    private EditText etAlipayUserName;
    @ViewInject(R.id.tv_show_input_alipay_text)
    private EditText etAlipayText;

    @ViewInject(R.id.bt_add_alipay_account)
    private Button btAlipaySubmit;

    /**
     * account_number and account_name are filled by validate; account_logo is set only by a
     * successful httpUploadLogo and otherwise goes out as null.
     */
    private String account_number;
    private String account_name;
    private String account_logo;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_alipay_account);
        x.view().inject(this);
        mTvTitle.setText("添加支付宝账户");
        mIvRight.setVisibility(View.GONE);
    }


    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
        btAlipaySubmit.setOnClickListener(this);
        etAlipayText.addTextChangedListener(this);
        etAlipayUserName.addTextChangedListener(this);
    }

    @Override
    protected void initAfterUI() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_add_alipay_account:
                addAlipayAccount();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Trims and stores both fields as a side effect before checking them. The number is checked
     * first, so with both fields empty only the number toast is shown.
     */
    public boolean validate() {
        account_number = etAlipayText.getText().toString().trim();
        account_name = etAlipayUserName.getText().toString().trim();
        if (TextUtils.isEmpty(account_number)) {
            ToastUtil.showToastSafe("请填写支付宝账号");
            return false;
        }
        if (TextUtils.isEmpty(account_name)) {
            ToastUtil.showToastSafe("请填写姓名");
            return false;
        }
        return true;
    }

    public void addAlipayAccount(){
        if(validate()){
            httpAddAlipayAccount();
        }
    }


    public void httpAddAlipayAccount(){
        // The bank name is a fixed label, and type 20 is what places the account in the manager
        // screen's alipay list.
        Account account = new Account();
        account.setAccount(account_number);
        account.setBank_name("支付宝");
        account.setBank_logo(account_logo);
        account.setAccount_user_name(account_name);
        account.setType(20);
        String token = UserInfoEntity.getInstance().getToken();
        // The second argument is passed as null; on success, onBackPressed closes this form.
        HttpClient.httptAddAccount(token, null, account, new HttpUtils.HttpCallback<AccountProxy>() {

            @Override
            public void onOk(AccountProxy result) {
                ToastUtil.showToastSafe("添加成功");
                onBackPressed();
            }

            @Override
            public void onFailed(AccountProxy result) {
                // Failure handling is left to the base HttpCallback; only a transport error shows
                // the retry toast.
                super.onFailed(result);
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("添加账户失败，请检查网络或重试");

            }
        });

    }
    /**
     * Uploads the image at path, then on success stores its URL as account_logo and submits the
     * account with it.
     */
    public void httpUploadLogo(String path){
        QiniuUtil.upload(this, QiniuUtil.UploadType.TYPE_ALUMNU_PHOTO, path, new QiniuUtil.UploadCallback() {
            @Override
            public void onSucess(String url, long size, String key) {
                account_logo = url;
                httpAddAlipayAccount();
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both EditTexts share this watcher, so each edit re-checks both fields. Trimming means
     * whitespace-only input counts as empty and keeps the button disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String account_num = etAlipayText.getText().toString().trim();
        String account_name = etAlipayUserName.getText().toString().trim();

        if(!TextUtils.isEmpty(account_name) && !TextUtils.isEmpty(account_num)){
            btAlipaySubmit.setEnabled(true);
            btAlipaySubmit.setTextColor(getResources().getColor(R.color.white));
        }else {
            btAlipaySubmit.setEnabled(false);
            btAlipaySubmit.setTextColor(getResources().getColor(R.color.col_text_gray));

        }
    }
}

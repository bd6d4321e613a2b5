/*
 * Lets the user add a bank card as a payee account. When the card number field loses focus, the
 * number is sent to a card lookup. A valid result stores the bank name and logo, shows the logo
 * and hides the manual bank-name field; an invalid result or a failed request clears them and
 * shows the manual field again. Two flags tie the steps together: ifIdcardYes gates submission and
 * ifHasBankImg decides where the bank name comes from. Any edit to the card number clears both
 * flags, so a new lookup is needed before submitting. On submit the fields are validated and an
 * Account is posted.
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
import com.welsario.httpentity.BankCardsProxy;
import com.welsario.model.Account;
import com.welsario.model.BankCard;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Serves as the text watcher for all three input fields and as the click handler for the submit
 * button and the back icon.
 */
public class AddIdcardAccountActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;

    @ViewInject(R.id.et_input_idcard_number)
    private EditText etIdcardNumber;//银行卡卡号
    @ViewInject(R.id.et_input_bank_name)
    private EditText etBankName; //银行名称（手动输入）
    @ViewInject(R.id.iv_bank_name_img)
    private ImageView ivBankImg;//银行图标（自动获取）

    @ViewInject(R.id.et_input_idcard_user_name)
    private EditText etUserNname;//账户姓名
    @ViewInject(R.id.bt_add_idcard_account)
    private Button btSubmit;

    /**
     * These are the values sent on submit; account_name and logo come from the card lookup, or
     * account_name comes from the manual field when no lookup result is shown, and showNoBankInfo
     * resets both to empty strings.
     */
    private String account_number;//银行卡卡号
    private String name;//账户姓名
    private String account_name;//银行卡名称
    private String logo;//银行图片url

    /**
     * Set true only after a successful lookup has shown the bank icon; validate then keeps the
     * looked-up bank name instead of reading the hidden manual field, and afterTextChanged stops
     * requiring that field.
     */
    private boolean ifHasBankImg=false;//是否通过银行卡图片加载到银行名称
    /**
     * Set true only by a lookup that reports the card as valid; it is cleared on focus loss, on
     * any edit of the card field and on an invalid result.
     */
    private boolean ifIdcardYes = false;//是否通过卡号查询到所需银行卡信息


    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_idcard_account);
        // Injection must follow setContentView so the annotated view fields resolve against the
        // inflated layout; any use of them before this point finds null.
        x.view().inject(this);

        mTvTitle.setText("添加银行卡账户");
        mIvRight.setVisibility(View.GONE);

    }

    @Override
    protected void initListener() {

        etIdcardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == etIdcardNumber) {
                    // State is cleared before the request is sent, so a result left over from an
                    // earlier number cannot be submitted while the new lookup is pending.
                    if (!hasFocus) {//失去焦点
                        showNoBankInfo();//初始化银行展示内容
                        ifIdcardYes = false;
                        String card = etIdcardNumber.getText().toString().trim();
                        if (!TextUtils.isEmpty(card)) {
                            httpCheckBankInfo(card.toString());
                        }
                    }
                }
            }
        });

        btSubmit.setOnClickListener(this);
        etIdcardNumber.addTextChangedListener(this);
        etBankName.addTextChangedListener(this);
        etUserNname.addTextChangedListener(this);
    }

    @Override
    protected void initAfterUI() {
        mIvback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add_idcard_account:
                addIdcardAccount();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Checks run in a fixed order: valid lookup, card number, bank name, then payee name; only the
     * first failure shows a toast, and true is returned only when all pass, e.g. a valid lookup
     * with an icon and an empty name field gives "请填写收款人姓名" and false.
     */
    public boolean validate() {
        if(!ifIdcardYes){
            ToastUtil.showToastSafe("请先填写有效银行卡号码");
        }else{
            account_number = etIdcardNumber.getText().toString().trim();
            name = etUserNname.getText().toString().trim();
            if (TextUtils.isEmpty(account_number)) {
                ToastUtil.showToastSafe("请填写收款账号");
            } else {
                if (!ifHasBankImg) {//如果没有通过银行卡卡号自动获取到银行图标，才获取账户名称
                    account_name = etBankName.getText().toString().trim();
                }
                if (TextUtils.isEmpty(account_name)) {
                    ToastUtil.showToastSafe("请填写银行名称");
                } else {
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.showToastSafe("请填写收款人姓名");
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 添加账户
     */
    public void addIdcardAccount() {
        if (validate()) {
            httpAddIdcardAccount();
        }
    }

    /**
     * 网络添加银行卡账号信息
     */
    public void httpAddIdcardAccount() {
        // Validation runs again here, so the request is always built from freshly read field
        // values, even when this method is called directly.
        if (validate()) {
            Account account = new Account();
            account.setAccount(account_number);
            account.setBank_name(account_name);
            account.setBank_logo(logo);
            account.setAccount_user_name(name);
            account.setType(10);//银行卡账户类型
            String token = UserInfoEntity.getInstance().getToken();
            // The request uses the token from the user info singleton; on success it shows a toast
            // and closes the screen with onBackPressed.
            HttpClient.httptAddAccount(token, null, account, new HttpUtils.HttpCallback<AccountProxy>() {
                @Override
                public void onOk(AccountProxy result) {
                    ToastUtil.showToastSafe("添加成功");
                    onBackPressed();
                }

                @Override
                public void onError() {
                    super.onError();
                    ToastUtil.showToastSafe("添加账户失败，请检查网络或重试");
                }
            });
        }
    }

    /**
     * 根据卡号查询银行信息
     *
     * @param account_number
     */
    public void httpCheckBankInfo(String account_number) {
        HttpClient.httpGetCardInfo(account_number, new HttpUtils.HttpCallback<BankCardsProxy>() {
            @Override
            public void onOk(BankCardsProxy result) {

                BankCard bankcard = result.getData();
                // A validated value of 0 marks the number as invalid; any other value is taken as
                // valid.
                if (bankcard.getValidated() == 0) {//监测是否为有效银行卡号码
                    ifIdcardYes = false;
                    showNoBankInfo();
                    ToastUtil.showToastSafe("无效银行卡号码!");
                } else {
                    ifIdcardYes = true;
                    // Moving focus to the payee name field leads the user to the next input once
                    // the card is accepted.
                    etUserNname.requestFocus();//获取焦点
                    logo = bankcard.getBankImg();
                    account_name = bankcard.getBankName();
                    // setBankBackGround hides the manual bank-name field, so ifHasBankImg is set
                    // to make validate keep the looked-up name.
                    setBankBackGround(bankcard.getBankImg());
                    ifHasBankImg = true;
                }
            }

            @Override
            public void onError() {
                // ifIdcardYes is left false, as the focus handler cleared it before the request,
                // so the card still cannot be submitted.
                super.onError();
                ToastUtil.showToastSafe("未查询到银行卡信息");
                showNoBankInfo();//初始化银行展示内容
            }
        });

    }

    /**
     * 展示银行卡背景图
     *
     * @param path
     */
    public void setBankBackGround(String path) {
        // The card icon appears while the logo loads and also stays if loading fails.
        ImageOptions option = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFailureDrawableId(R.drawable.icon_iccard)
                .setLoadingDrawableId(R.drawable.icon_iccard)
                .build();
        x.image().bind(ivBankImg, path, option);
        etBankName.setVisibility(View.GONE);
        ivBankImg.setVisibility(View.VISIBLE);
    }

    /**
     * 没有拿到银行卡信息的时候，初始化设置
     */
    public void showNoBankInfo() {
        // Puts the screen back into manual bank-name entry and drops any looked-up name and logo.
        ifHasBankImg = false;
        account_name = "";
        logo = "";
        ivBankImg.setVisibility(View.GONE);
        etBankName.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * This runs for all three fields; the Editable is compared by identity to tell edits of the
     * card number apart from the other two.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // An edited card number needs a new lookup before it can be submitted.
        if (s == etIdcardNumber.getText()) {
            ifIdcardYes = false;
            showNoBankInfo();//初始化银行展示内容
        }
        String idcard_number = etIdcardNumber.getText().toString().trim();
        String idcard_name = etBankName.getText().toString().trim();
        String idcard_user_name = etUserNname.getText().toString().trim();
        // The card number and payee name are always required, and the bank name only when no
        // looked-up icon is shown. For example, with card and payee filled, no icon and an empty
        // bank field, the button is disabled and gray. ifIdcardYes is not checked here; validate
        // checks it at submit time.
        if (TextUtils.isEmpty(idcard_number) || TextUtils.isEmpty(idcard_user_name)) {
            btSubmit.setEnabled(false);
            btSubmit.setTextColor(getResources().getColor(R.color.col_text_gray));
        } else {
            if (ifHasBankImg) {//如果存在银行图标
                btSubmit.setEnabled(true);
                btSubmit.setTextColor(getResources().getColor(R.color.white));
            } else {//如果不存在银行图标
                if (TextUtils.isEmpty(idcard_name)) {
                    btSubmit.setEnabled(false);
                    btSubmit.setTextColor(getResources().getColor(R.color.col_text_gray));
                } else {
                    btSubmit.setEnabled(true);
                    btSubmit.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
    }
}

/*
 * Runs the sign-up screen, where a user registers with a phone number or an email address, a
 * six-character verification code and a password. Tapping a get-code button calls
 * checkAccountExist, and its callback sends an SMS or email code only when the server reports that
 * the account does not exist. When a code field loses focus, or the register button is pressed,
 * the matching captcha-check method runs; it sets isPhoneOk or isEmailOk and calls register() when
 * checkAndRegister is set. register() posts a Gson-built entity, stores the credentials on success
 * and finishes with RESULT_OK. mCurrentType, accountNotExist, the two verification flags and
 * checkAndRegister are shared by every callback; checkInput and the TextWatcher use them to set
 * the register button's colour and clickability, and initView(int) resets them when the tab
 * changes.
 */
package com.welsario.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AccountExistRespProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.CaptchaCheckRespProxy;
import com.welsario.httpentity.UserRespProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.LoginRegisterEntity;
import com.welsario.model.LoginUserInfo;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.GetcodeView;
import com.welsario.view.SelectBlockView;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.mRegister)
    private Button mRegister;
    @ViewInject(R.id.mGetCode)
    private GetcodeView mGetCode;
    @ViewInject(R.id.m_get_email_code)
    private GetcodeView mEmailGetCode;

    @ViewInject(R.id.mTelephoneNumInput)
    private EditText mTelephoneNumInput;
    @ViewInject(R.id.mCodeInput)
    private EditText mCodeInput;
    @ViewInject(R.id.mPwdInput)
    private EditText mPwdInput;
    @ViewInject(R.id.mConfirmPwdInput)
    private EditText mConfirmPwdInput;
    @ViewInject(R.id.tv_code_error_tip)
    private TextView mTvCodeTip;
    @ViewInject(R.id.tv_comfire_pwd_error_tip)
    private TextView mTvComfirePwdTip;
    @ViewInject(R.id.tv_pwd_error_tip)
    private TextView mTvPwdTip;

    @ViewInject(R.id.tv_phone_error_tip)
    private TextView mTvPhoneTip;
    @ViewInject(R.id.tv_email_code_error_tip)
    private TextView mTvEmailCodeErrorTip;

    @ViewInject(R.id.mEmailAddressInput)
    private EditText mEmailAddressInput;
    @ViewInject(R.id.tv_email_error_tip)
    private TextView mTvEmailTip;
    @ViewInject(R.id.mEmailCodeInput)
    private EditText mEmailCodeInput;
    @ViewInject(R.id.emailLayout)
    private LinearLayout emailLayout;
    @ViewInject(R.id.phoneLayout)
    private LinearLayout phoneLayout;

    @ViewInject(R.id.block_phone)
    private SelectBlockView mBlockPhone;
    @ViewInject(R.id.block_email)
    private SelectBlockView mBlockEmail;
    @ViewInject(R.id.tv_agree)
    private TextView mTvAgree;
    @ViewInject(R.id.tv_agree_item)
    private TextView mTvAgreeItem;
    @ViewInject(R.id.lin_block)
    private LinearLayout mLinBlock;

    private boolean hasThisCountry;
    /**
     * Tells the captcha-check callbacks whether to submit after a valid result: onClick sets it
     * true before re-checking the code, and both code-field focus listeners set it false so a blur
     * only verifies.
     */
    private boolean checkAndRegister;

    /**
     * Selects which account field, code field and verification flag checkInput, the watcher,
     * register() and checkErrCode read; it holds TYPE_MOBILE or TYPE_EMAIL and starts in mobile
     * mode.
     */
    private int mCurrentType = TYPE_MOBILE;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_EMAIL = 2;
    private String mCountryCode = "86";
    /**
     * Set true only by a server captcha check that returns is_valid == 1, and reset to false by
     * initView(int) on every tab change.
     */
    private boolean isEmailOk = false;
    private boolean isPhoneOk = false;
    /**
     * Starts true, so checkInput passes the account-exists step until checkAccountExist receives
     * is_exist == 1. initView(int) sets it back to true.
     */
    protected boolean accountNotExist = true;

    @Override
    protected void initView() {
        // The layout must be set before x.view().inject(this) fills the @ViewInject fields, and
        // every sizing call below dereferences those fields.
        setContentView(R.layout.activity_user_register);
        x.view().inject(this);
        // The UIUtils calls below size, pad and set the text size of each injected view; they run
        // once, before any listener is attached.
        UIUtils.setViewPadding(findViewById(R.id.lin_inner), 80, 94, 80, 0, 1);
        UIUtils.setViewLayouParams(mRlTopBar, -1, 128, 1);
        UIUtils.setTextSize(mTvTitle, 40.0F, 1);
        mTvTitle.setText(R.string.str_regist_value);
        UIUtils.setViewPadding(mIvback, 30, 0, 30, 0, 1);
        // The shared top bar's right icon is not used on this screen.
        mIvRight.setVisibility(View.GONE);
        UIUtils.setViewLayouParams(mLinBlock, -1, 90, 1);
        UIUtils.setTextSize(mBlockPhone.getBlockText(), 26.0F, 1);
        UIUtils.setViewLayouParams(mBlockPhone.getBottomLine(), 187, 4, 1);
        mBlockPhone.setText(getResources().getString(R.string.str_phone_register));
        UIUtils.setTextSize(mBlockEmail.getBlockText(), 26.0F, 1);
        UIUtils.setViewLayouParams(mBlockEmail.getBottomLine(), 187, 4, 1);
        mBlockEmail.setText(getResources().getString(R.string.str_email_register));
        UIUtils.setViewLayouParams(findViewById(R.id.iv_phone), 32, 36, 1);
        UIUtils.setTextViewLayouParams(mTelephoneNumInput, 1333, 86, 26.0F, 15, 0, 0, 0, 1);
        UIUtils.setTextViewMargin(mTvPhoneTip, 26.0F, 0, 8, 0, 20, 1);
        UIUtils.setTextViewLayouParams(mGetCode, 157, 62, 25.0F, 1);
        UIUtils.setViewLayouParams(findViewById(R.id.iv_code), 31, 35, 1);
        UIUtils.setTextViewLayouParams(mCodeInput, 1333, 86, 26.0F, 16, 0, 0, 0, 1);
        UIUtils.setTextViewMargin(mTvCodeTip, 26.0F, 0, 8, 0, 20, 1);
        UIUtils.setTextViewLayouParams(mEmailGetCode, 157, 62, 25.0F, 1);
        UIUtils.setViewLayouParams(findViewById(R.id.iv_email_code), 31, 35, 1);
        UIUtils.setTextViewLayouParams(mEmailCodeInput, 1333, 86, 26.0F, 16, 0, 0, 0, 1);
        UIUtils.setTextViewMargin(mTvEmailCodeErrorTip, 26.0F, 0, 8, 0, 20, 1);
        UIUtils.setViewLayouParams(findViewById(R.id.iv_email), 32, 35, 1);
        UIUtils.setTextViewLayouParams(mEmailAddressInput, 1333, 86, 26.0F, 15, 0, 0, 0, 1);
        UIUtils.setTextViewMargin(mTvEmailTip, 26.0F, 0, 8, 0, 20, 1);
        UIUtils.setViewLayouParams(findViewById(R.id.iv_pwd), 31, 43, 1);
        UIUtils.setTextViewLayouParams(mPwdInput, 1333, 86, 26.0F, 16, 0, 0, 0, 1);
        UIUtils.setTextViewMargin(mTvPwdTip, 26.0F, 0, 8, 0, 20, 1);
        UIUtils.setViewLayouParams(findViewById(R.id.iv_confirm_pwd), 31, 43, 1);
        UIUtils.setTextViewLayouParams(mConfirmPwdInput, 1333, 86, 26.0F, 16, 0, 0, 0, 1);
        UIUtils.setTextViewMargin(mTvComfirePwdTip, 26.0F, 0, 8, 0, 0, 1);
        UIUtils.setTextViewLayouParams(mRegister, 490, 74, 30.0F, 0, 86, 0, 49, 1);
        UIUtils.setTextSize(mTvAgreeItem, 26.0F, 1);
        UIUtils.setTextSize(mTvAgree, 26.0F, 1);
    }

    @Override
    protected void initAfterUI() {

    }

    @Override
    protected void initListener() {
        // 设置 返回按钮的监听
        mIvback.setOnClickListener(this);
        // 设置注册按钮的监听
        mRegister.setOnClickListener(this);
        // 设置发送验证码
        mGetCode.setOnClickListener(this);
        // Both get-code buttons, the tab blocks and the terms links all go through onClick, which
        // dispatches on the view id.
        mEmailGetCode.setOnClickListener(this);
        // When focus leaves a code field, that field's listener asks the server to verify the
        // code, so verification can finish before the user presses register.
        mEmailCodeInput.setOnFocusChangeListener(emailFocusListener);
        mCodeInput.setOnFocusChangeListener(phoneFocusListener);
        mTvAgree.setOnClickListener(this);
        mTvAgreeItem.setOnClickListener(this);
        mBlockEmail.setOnClickListener(this);
        mBlockPhone.setOnClickListener(this);
        // The watcher is attached here to the email, password and confirmation fields;
        // initView(int) attaches it again to the account and code fields of the chosen tab.
        mEmailAddressInput.addTextChangedListener(watcher);
        mPwdInput.addTextChangedListener(watcher);
        mConfirmPwdInput.addTextChangedListener(watcher);
        // 设置 密码编辑框的焦点变化监听
        mPwdInput.setOnFocusChangeListener(mFocuceChange);
        mConfirmPwdInput.setOnFocusChangeListener(mFocuceChange);
        // Lays out the first tab after the listeners exist; mCurrentType is TYPE_MOBILE at this
        // point, so the phone tab opens.
        initView(mCurrentType);
    }

    /**
     * Clears both passwords, every error tip and all three verification flags before showing a
     * tab, so a code verified or an account checked under one mode never counts for the other. An
     * unknown type still clears everything but changes neither the layout nor mCurrentType.
     */
    private void initView(int type) {
        mPwdInput.setText("");
        mConfirmPwdInput.setText("");
        cleanErrInfo();
        accountNotExist = true;
        isEmailOk = false;
        isPhoneOk = false;
        switch (type) {
            case TYPE_MOBILE:
                mCurrentType = TYPE_MOBILE;
                // Makes the phone and code fields drive the watcher, and empties the email address
                // so the hidden tab holds no stale account.
                mTelephoneNumInput.addTextChangedListener(watcher);
                mCodeInput.addTextChangedListener(watcher);
                mEmailAddressInput.setText("");
                mTelephoneNumInput.setCursorVisible(true);
                mTelephoneNumInput.requestFocus();
                phoneLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);
                mBlockPhone.setIsSelected(true);
                mBlockEmail.setIsSelected(false);
                break;
            case TYPE_EMAIL:
                mCurrentType = TYPE_EMAIL;
                // Mirror of the mobile case: the email fields get the watcher, the phone number is
                // emptied, and the email layout and block become visible.
                mEmailAddressInput.addTextChangedListener(watcher);
                mEmailCodeInput.addTextChangedListener(watcher);
                mTelephoneNumInput.setText("");
                mEmailAddressInput.setCursorVisible(true);
                mEmailAddressInput.requestFocus();
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.VISIBLE);
                mBlockEmail.setIsSelected(true);
                mBlockPhone.setIsSelected(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_agree:
            case R.id.tv_agree_item:
                Bundle bdl = new Bundle();
                // The terms page URL is handed to WebViewActivity2 under the "urltools.action"
                // key.
                bdl.putString("urltools.action", Constant.STATIC_USER_TERMS);
                JumpActivity(WebViewActivity2.class, bdl);
                break;
            case R.id.block_phone:
                initView(TYPE_MOBILE);
                break;
            case R.id.block_email:
                initView(TYPE_EMAIL);
                break;
            case R.id.mTelephoneNumInput:
                mTelephoneNumInput.setCursorVisible(true);
                break;
            // Does not send a code straight away. It first asks whether the account exists, and
            // only that callback sends the SMS. An empty phone field does nothing.
            case R.id.mGetCode:
                if (!StringUtils.isEmpty(mTelephoneNumInput.getText().toString())) {
                    checkAccountExist(mTelephoneNumInput.getText().toString());
                }
                break;
            case R.id.mCodeInput:
                mCodeInput.setCursorVisible(true);
                break;
            case R.id.mEmailAddressInput:
                mEmailAddressInput.setCursorVisible(true);
                break;
            // Same flow for email: an empty address does nothing, and a non-empty one goes through
            // checkAccountExist before any code is sent.
            case R.id.m_get_email_code:
                if (!StringUtils.isEmpty(mEmailAddressInput.getText().toString())) {
                    checkAccountExist(mEmailAddressInput.getText().toString());
                }
                break;
            case R.id.mEmailCodeInput:
                mEmailCodeInput.setCursorVisible(true);
                break;
            case R.id.mPwdInput:
                mPwdInput.setCursorVisible(true);
                break;
            case R.id.mConfirmPwdInput:
                mConfirmPwdInput.setCursorVisible(true);
                break;
            case R.id.mRegister:
                // Without a network connection the tap is ignored, and no tip or toast is shown.
                if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                    break;
                }
                // The direct path needs both verification flags to be true. Otherwise the current
                // mode's code is re-checked with checkAndRegister set, so a valid result calls
                // register() from inside the callback.
                if (isPhoneOk && isEmailOk) {
                    register();
                } else {
                    checkAndRegister = true;
                    if (mCurrentType == TYPE_MOBILE) {
                        checkPhoneCodeValible();
                    } else if (mCurrentType == TYPE_EMAIL) {
                        checkEmailValiable();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Sends an email code only when the trimmed address passes StringUtils.isEmail; an address
     * that fails does nothing.
     */
    private void sendEmailCode() {
        String email = mEmailAddressInput.getText().toString().trim();
        if (StringUtils.isEmail(email)) {
            // The countdown starts before the request returns. Both the error path and a non-zero
            // result code call stop() on it and show the send-failed toast.
            mEmailGetCode.startGetCode();
            mEmailCodeInput.requestFocus();
            // The request body is built with String.format, inserting the trimmed address and a
            // fixed lang of 0.
            String json = String.format("{\"lang\":0, \"email\":\"%s\"}", email);
            HttpUtils.post(Constant.API_SendEmailCaptcha, json, false, new HttpUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onError() {
                    super.onError();
                    mEmailGetCode.stop();
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                }

                @Override
                public void onOk(BaseRespProxy result) {
                    // Result code 0 means the server accepted the request; a dialog then tells the
                    // user to check the mailbox, and the countdown keeps running.
                    if (result.getCode() == 0) {
                        BaseDialog dialog = new BaseDialog.Builder().setTitleStr(getString(R.string.str_code_dialog_title))
                                .setMsgStr(getString(R.string.str_code_dialog_email_content))
                                .setBtn1Str(getString(R.string.str_sure))
                                .build();
                        UIUtils.showDefaultDialog(dialog);
                    } else {
                        mEmailGetCode.stop();
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }

                }
            });
        }
    }

    /**
     * SMS counterpart of sendEmailCode: it sends only when the text passes
     * StringUtils.isPhoneNumber, starts the countdown and moves focus to the code field.
     */
    private void sendSmsCode() {
        String phonenum = StringUtils.getTextStr(mTelephoneNumInput);
        if (StringUtils.isPhoneNumber(phonenum)) {
            mGetCode.startGetCode();
            mCodeInput.requestFocus();
            // The mobile number goes into the body as returned by StringUtils.getTextStr, with
            // lang fixed at 0.
            String json = String.format("{\"lang\":0, \"mobile\":\"%s\"}", phonenum);
            HttpUtils.post(Constant.API_SendPhoneCaptcha, json, false, new HttpUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onError() {
                    super.onError();
                    mGetCode.stop();
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                }

                @Override
                public void onOk(BaseRespProxy result) {
                    // On code 0, a dialog worded for SMS is shown. Any other code stops the
                    // countdown and shows the send-failed toast.
                    if (result.getCode() == 0) {
                        BaseDialog dialog2 = new BaseDialog.Builder().setTitleStr(getString(R.string.str_code_dialog_title))
                                .setMsgStr(getString(R.string.str_code_dialog_mobile_content))
                                .setBtn1Str(getString(R.string.str_sure))
                                .build();
                        UIUtils.showDefaultDialog(dialog2);
                    } else {
                        mGetCode.stop();
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }

                }
            });
        }
    }

    /**
     * Sends a check only when the untrimmed address passes isEmail and the trimmed code is exactly
     * 6 characters. For example, "12345 " trims to length 5, so no request is made and isEmailOk
     * keeps its old value.
     */
    private void checkEmailValiable() {
        if (StringUtils.isEmail(mEmailAddressInput.getText().toString())
                && mEmailCodeInput.getText().toString().trim().length() == 6
                ) {
            String json = String.format("{\"email\":\"%s\", \"code\":\"%s\"}"
                    , mEmailAddressInput.getText().toString().trim(), mEmailCodeInput.getText().toString().trim());
            HttpUtils.post(Constant.API_CheckEmailCaptcha, json, false, new HttpUtils.HttpCallback<CaptchaCheckRespProxy>() {
                @Override
                public void onError() {
                    super.onError();
                }

                @Override
                public void onOk(CaptchaCheckRespProxy result) {
                    if (result.getCode() == 0) {
                        // is_valid == 1 marks the email as verified and, when the register button
                        // started this check, submits at once. register() is called before
                        // checkInput, so the post starts even while the button state is still
                        // being refreshed.
                        if (result.getData().getIs_valid() == 1) {
                            isEmailOk = true;
                            if (checkAndRegister) {
                                register();
                            }
                        } else {
                            isEmailOk = false;
                        }
                        // Re-evaluates the whole form after either outcome, so an invalid code
                        // shows tip 9 or a valid one can re-enable the button.
                        checkInput();
                    }
                }
            });
        }
    }

    /**
     * Phone counterpart of checkEmailValiable: the number must pass isPhoneNumber and the trimmed
     * code must be exactly 6 characters, or no request is sent.
     */
    private void checkPhoneCodeValible() {
        if (StringUtils.isPhoneNumber(mTelephoneNumInput.getText().toString())
                && mCodeInput.getText().toString().trim().length() == 6
                ) {
            String json = String.format("{\"lang\":0, \"mobile\":\"%s\", \"code\":\"%s\"}"
                    , mTelephoneNumInput.getText().toString().trim(), mCodeInput.getText().toString().trim());
            HttpUtils.post(Constant.API_CheckPhoneCaptcha, json, false, new HttpUtils.HttpCallback<CaptchaCheckRespProxy>() {
                @Override
                public void onError() {
                    super.onError();
                }

                @Override
                public void onOk(CaptchaCheckRespProxy result) {
                    // A non-zero result code, like onError, leaves isPhoneOk and the button
                    // unchanged.
                    if (result.getCode() == 0) {
                        if (result.getData().getIs_valid() == 1) {
                            isPhoneOk = true;
                            if (checkAndRegister) {
                                register();
                            }
                        } else {
                            isPhoneOk = false;
                        }
                        checkInput();
                    }
                }
            });
        }
    }

    /**
     * Every code is sent through this method. An empty account does nothing, and the account
     * string is sent as read from the field, untrimmed.
     */
    private void checkAccountExist(String account) {
        if (!StringUtils.isEmpty(account)) {
            String json = String.format("{\"account\":\"%s\"}", account);
            HttpUtils.post(Constant.API_IsAccountExist, json, false, new HttpUtils.HttpCallback<AccountExistRespProxy>() {
                @Override
                public void onError() {
                    super.onError();
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_operation_failed));
                }

                @Override
                public void onOk(AccountExistRespProxy result) {
                    if (result.getCode() == 0) {
                        // An existing account sets accountNotExist to false and runs checkInput,
                        // which then shows the account-exists tip (111) for the current mode.
                        if (result.getData().getIs_exist() == 1) {
                            accountNotExist = false;
                            checkInput();
                        } else {
                            // A new account sends the code for mCurrentType, and each sender
                            // re-reads its field and checks the format before posting.
                            accountNotExist = true;
                            if (mCurrentType == TYPE_MOBILE) {
                                sendSmsCode();
                            } else {
                                sendEmailCode();
                            }
                        }
                    } else {
                        // A non-zero result code shows the send-failed toast, and accountNotExist
                        // keeps its previous value.
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }

                }
            });
        }
    }

    /**
     * Disables the register button first and re-enables it only if every check passes. The checks
     * run in this order: account format, account not existing, code length 6, server-verified
     * code, password rules, matching confirmation. The first failure shows its tip through
     * checkErrCode and returns. For example, a valid phone with code "123456" and isPhoneOk false
     * stops at tip 8, and the button stays gray.
     */
    private void checkInput() {
        mRegister.setBackgroundResource(R.color.col_gray);
        mRegister.setClickable(false);
        // The literal 2 equals TYPE_EMAIL, and any other mode value takes the phone branch.
        if (mCurrentType == 2) {
            if (!StringUtils.isEmail(StringUtils.getTextStr(mEmailAddressInput))) {
                checkErrCode(3);
                return;
            } else if (!accountNotExist) {
                checkErrCode(111);
                return;
            } else if (mEmailCodeInput.getText().toString().trim().length() != 6) {
                checkErrCode(6);
                return;
            } else if (!isEmailOk) {
                checkErrCode(9);
                return;
            }
        } else {
            if (!StringUtils.isPhoneNumber(StringUtils.getTextStr(mTelephoneNumInput))) {
                checkErrCode(2);
                return;
            } else if (!accountNotExist) {
                checkErrCode(111);
                return;
            } else if (mCodeInput.getText().toString().trim().length() != 6) {
                checkErrCode(6);
                return;
            } else if (!isPhoneOk) {
                checkErrCode(8);
                return;
            }
        }

        String password = StringUtils.getTextStr(mPwdInput);
        // Length is measured on the trimmed password. "  abc123  " trims to 6 characters and
        // passes the length test; "abc12" (5) and a 13-character value fail with tip 4.
        if (StringUtils.isEmpty(password) || password.trim().length() < 6 || password.trim().length() > 12 || !StringUtils.isLegalPassWord(password.trim())) {
            checkErrCode(4);
            return;
        }

        String passwrod2 = StringUtils.getTextStr(mConfirmPwdInput);
        // The mismatch tip appears only when both fields are non-empty and the untrimmed strings
        // differ; an empty confirmation does not trigger tip 5 here.
        if (!StringUtils.isEmpty(password) && !StringUtils.isEmpty(passwrod2) && !password.equals(passwrod2)) {
            checkErrCode(5);
            return;
        }
        // Every check passed, so the button turns orange and clickable, and any leftover tip is
        // hidden.
        mRegister.setBackgroundResource(R.color.col_my_orange);
        mRegister.setClickable(true);
        cleanErrInfo();
    }

    /**
     * Serializes a LoginRegisterEntity that holds only the current mode's account plus the
     * password, read untrimmed even though validation trimmed it. Only the current mode's account
     * setter is called.
     */
    private void register() {
        Gson gson = new Gson();
        LoginRegisterEntity regEntity = new LoginRegisterEntity();
        if (mCurrentType == TYPE_EMAIL) {
            regEntity.setEmail(StringUtils.getTextStr(mEmailAddressInput));
        } else if (mCurrentType == TYPE_MOBILE) {
            regEntity.setMobile(StringUtils.getTextStr(mTelephoneNumInput));
        }
        regEntity.setPassword(StringUtils.getTextStr(mPwdInput));
        String json = gson.toJson(regEntity, LoginRegisterEntity.class);
        HttpUtils.post(Constant.API_Register, json, false, new HttpUtils.HttpCallback<UserRespProxy>() {

            @Override
            public void onError() {
                // A network error only shows a fixed failure toast, and the screen stays open with
                // its input intact.
                ToastUtil.showToastSafe("注册失败");
            }

            @Override
            public void onOk(UserRespProxy obj) {
                // A non-zero code shows the server's message after the failure prefix.
                if (obj.getCode() != 0) {
                    ToastUtil.showToastSafe("注册失败：" + obj.getMsg());
                } else {
                    // On success, the same account and password are stored through
                    // LoginUserInfo.saveObject before RESULT_OK is set and the activity finishes,
                    // so the caller gets the result only after the save call.
                    LoginUserInfo info = new LoginUserInfo();
                    if (mCurrentType == TYPE_EMAIL) {
                        info.setUsername(StringUtils.getTextStr(mEmailAddressInput));
                    } else if (mCurrentType == TYPE_MOBILE) {
                        info.setUsername(StringUtils.getTextStr(mTelephoneNumInput));
                    }
                    info.setPassword(StringUtils.getTextStr(mPwdInput));
                    info.saveObject();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private View.OnFocusChangeListener mFocuceChange = new View.OnFocusChangeListener() {
        // Only the loss of focus matters. Leaving either password field re-runs checkInput to show
        // format or mismatch tips.
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                // 检测验证码 密码输入是否正确
                checkInput();
            }
        }
    };

    private View.OnFocusChangeListener emailFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                // Clearing the flag first makes a blur only verify the email code; an earlier
                // register tap can no longer cause a submit from this check.
                checkAndRegister = false;
                checkEmailValiable();
            }
        }
    };

    private View.OnFocusChangeListener phoneFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                // Same as the email listener: leaving the SMS code field verifies without
                // registering.
                checkAndRegister = false;
                checkPhoneCodeValible();
            }
        }
    };

    // 输入满足条件时启用注册按钮
    private TextWatcher watcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Enables the button when the current mode's account is valid, the code is 6 characters,
        // the account is new, the code is server-verified and the password passes the same rules
        // as checkInput with an equal confirmation. It never disables the button or shows tips;
        // only checkInput does that. For example, a verified phone with "abc123" typed in both
        // password fields turns the button orange.
        public void afterTextChanged(Editable s) {
            boolean isok = false;
            if (mCurrentType == TYPE_EMAIL) {
                isok = StringUtils.isEmail(StringUtils.getTextStr(mEmailAddressInput))
                        && mEmailCodeInput.getText().toString().trim().length() == 6
                        && accountNotExist && isEmailOk;
            } else {
                isok = StringUtils.isPhoneNumber(StringUtils.getTextStr(mTelephoneNumInput))
                        && mCodeInput.getText().toString().trim().length() == 6
                        && accountNotExist && isPhoneOk;
            }

            String password = StringUtils.getTextStr(mPwdInput);
            String passwrod2 = StringUtils.getTextStr(mConfirmPwdInput);
            if (isok) {

                if (!StringUtils.isEmpty(password)
                        && password.trim().length() >= 6
                        && password.trim().length() <= 12
                        && StringUtils.isLegalPassWord(password.trim())
                        && password.equals(passwrod2)) {
                    mRegister.setBackgroundResource(R.color.col_my_orange);
                    mRegister.setClickable(true);
                }
            }
        }
    };

    /**
     * Touches that no child view consumes reach this method, and they close the soft keyboard for
     * each of the five input fields before normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 强制隐藏输入法键盘
        UIUtils.closeKeybord(mTelephoneNumInput, getApplicationContext());
        UIUtils.closeKeybord(mCodeInput, getApplicationContext());
        UIUtils.closeKeybord(mEmailAddressInput, getApplicationContext());
        UIUtils.closeKeybord(mPwdInput, getApplicationContext());
        UIUtils.closeKeybord(mConfirmPwdInput, getApplicationContext());
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Stops both code countdowns when the activity is destroyed.
        super.onDestroy();
        mGetCode.stop();
        mEmailGetCode.stop();
    }

    /**
     * Clears every tip before showing one, so at most one error is visible. checkInput uses 2 (bad
     * phone), 3 (bad email), 4 (password rules), 5 (mismatch), 6 (code length), 8 and 9 (code
     * rejected) and 111 (account exists).
     */
    private void checkErrCode(int type) {
        cleanErrInfo();
        switch (type) {
            case 1:
                mTvPhoneTip.setText(AppUtils.getStringFromResID(R.string.str_login_mobile_empty));
                mTvPhoneTip.setVisibility(View.VISIBLE);
                break;
            case 2:
                mTvPhoneTip.setText(AppUtils.getStringFromResID(R.string.str_login_invalidate_mobile));
                mTvPhoneTip.setVisibility(View.VISIBLE);
                break;
            case 3:
                mTvEmailTip.setText(AppUtils.getStringFromResID(R.string.str_login_invalidate_email));
                mTvEmailTip.setVisibility(View.VISIBLE);
                break;
            case 4:
                mTvPwdTip.setText(AppUtils.getStringFromResID(R.string.str_login_invalidate_password));
                mTvPwdTip.setVisibility(View.VISIBLE);
                break;
            case 5:
                mTvComfirePwdTip.setText(AppUtils.getStringFromResID(R.string.str_login_password_diff));
                mTvComfirePwdTip.setVisibility(View.VISIBLE);
                break;
            case 6:
                // Code 6 is shown under the code field of the current mode, so one number serves
                // both tabs.
                String msg = AppUtils.getStringFromResID(R.string.str_login_invalidate_vertify_code);
                if (mCurrentType == TYPE_EMAIL) {
                    mTvEmailCodeErrorTip.setText(msg);
                    mTvEmailCodeErrorTip.setVisibility(View.VISIBLE);
                } else if (mCurrentType == TYPE_MOBILE) {
                    mTvCodeTip.setText(msg);
                    mTvCodeTip.setVisibility(View.VISIBLE);
                }
                break;
            case 7:
                mTvPhoneTip.setText(AppUtils.getStringFromResID(R.string.str_login_email_empty));
                mTvPhoneTip.setVisibility(View.VISIBLE);
                break;
            case 8:
                mTvCodeTip.setText(AppUtils.getStringFromResID(R.string.str_login_vertify_code_error));
                mTvCodeTip.setVisibility(View.VISIBLE);
                break;
            case 9:
                mTvEmailCodeErrorTip.setText(AppUtils.getStringFromResID(R.string.str_login_vertify_code_error));
                mTvEmailCodeErrorTip.setVisibility(View.VISIBLE);
                break;
            case 111:
                // The account-exists tip goes under the phone field in mobile mode, and under the
                // email field in any other mode.
                if (mCurrentType == TYPE_MOBILE) {
                    mTvPhoneTip.setText(AppUtils.getStringFromResID(R.string.str_account_exist));
                    mTvPhoneTip.setVisibility(View.VISIBLE);
                } else {
                    mTvEmailTip.setText(AppUtils.getStringFromResID(R.string.str_account_exist));
                    mTvEmailTip.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void cleanErrInfo() {

        // INVISIBLE keeps each tip's space in the layout, so hiding the tips does not shift the
        // input fields.
        mTvEmailTip.setVisibility(View.INVISIBLE);
        mTvPhoneTip.setVisibility(View.INVISIBLE);
        mTvCodeTip.setVisibility(View.INVISIBLE);
        mTvEmailCodeErrorTip.setVisibility(View.INVISIBLE);
        mTvComfirePwdTip.setVisibility(View.INVISIBLE);
        mTvPwdTip.setVisibility(View.INVISIBLE);

    }
}

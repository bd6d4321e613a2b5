/*
 * Screen for binding a mobile number or email: the user requests a verification code, enters it
 * and taps bind. A code request first asks the server whether the account already exists, and an
 * SMS or email is sent only when it does not. Binding first has the server check the code, then
 * either registers through the third-party login endpoint (no intent extras) or attaches the value
 * to the logged-in account (any extras). mCurruntType picks the inputs, endpoints and tips in use,
 * while accountNotExist, isEmailOk and isPhoneOk carry server verdicts into checkInput, which
 * turns them into tips and the bind button's state.
 */
package com.welsario.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.activity.operativeModules.FastLoginActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AccountExistRespProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.CaptchaCheckRespProxy;
import com.welsario.httpentity.UserRespProxy;
import com.welsario.model.LoginRegisterEntity;
import com.welsario.model.UserInfoEntity;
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

/**
 * 描述：绑定手机号或者邮箱
 */

public class BindAccountActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.tv_phone_error_tip)
	private TextView mTvPhoneTip;
	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;
	@ViewInject(R.id.iv_back)
	private ImageView mIvback;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.lin_block)
	private LinearLayout mLinBlock;
	@ViewInject(R.id.block_phone)
	private SelectBlockView mBlockPhone;
	@ViewInject(R.id.block_email)
	private SelectBlockView mBlockEmail;
	@ViewInject(R.id.mTelephoneNumInput)
	private EditText mETMobile;
	@ViewInject(R.id.mGetCode)
	private GetcodeView mGetCode;
	@ViewInject(R.id.tv_code_error_tip)
	private TextView mTvCodeTip;
	@ViewInject(R.id.mCodeInput)
	private EditText mCodeInput;
	@ViewInject(R.id.tv_email_error_tip)
	private TextView mTvEmailTip;
	@ViewInject(R.id.tv_email_code_error_tip)
	private TextView mTvEmailCodeErrorTip;
	@ViewInject(R.id.mEmailAddressInput)
	private EditText mETEmail;
	@ViewInject(R.id.mEmailCodeInput)
	private EditText mEmailCodeInput;
	@ViewInject(R.id.phoneLayout)
	private LinearLayout phoneLayout;
	@ViewInject(R.id.emailLayout)
	private LinearLayout emailLayout;
	@ViewInject(R.id.m_get_email_code)
	private GetcodeView mEmailGetCode;
	@ViewInject(R.id.btn_binding)
	private Button mBtnBind;
	/**
	 * Current mode, TYPE_EMAIL or TYPE_MOBILE once initView(String) has run; it stays empty if the
	 * intent has extras with neither BIND_TYPE value. It selects request bodies, endpoints and tip
	 * views throughout.
	 */
	private String mCurruntType = "";
	/**
	 * Intent extra key whose value TYPE_EMAIL or TYPE_MOBILE fixes the mode and hides the tab
	 * strip; any extras at all also make binding() take the updateUserInfo path.
	 */
	public static final String BIND_TYPE = "bind_type";
	public static final String TYPE_EMAIL = "email";
	public static final String TYPE_MOBILE = "mobile";

	/**
	 * Server verdicts, where true means no error. Responses set them false and then call
	 * checkInput to report them, but cleanErrInfo resets all three to true, so each false value
	 * drives a single error display.
	 */
	private boolean isEmailOk = true;

	/**
	 * False only after the server says the entered account already exists; checkInput then shows
	 * the account-exists tip under the active field.
	 */
	private boolean accountNotExist = true;

	private boolean isPhoneOk = true;

	private String mobile = "";
	private String email = "";

	private String mCountryCode = "86";
    private boolean hasThisCountry;

	/**
	 * Losing focus on any of the four inputs runs checkInput, which greys the bind button and
	 * shows the first failing rule; gaining focus does nothing.
	 */
	private View.OnFocusChangeListener mFocuceChange= new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                checkInput();
            }
        }
    };

	/**
	 * Handles every click registered in initListener. A get-code click starts with an existence
	 * check rather than sending a code, and does nothing while its field is empty.
	 */
	@Override
    public void onClick(View v) {
	    if(v==mBtnBind){
	    	checkCode();
		}else if (v == mEmailGetCode) {
			if (!StringUtils.isEmpty(mETEmail.getText().toString())) {
				checkAccountExist(mETEmail.getText().toString());
			}
		} else if (v == mGetCode) {
			if (!StringUtils.isEmpty(mETMobile.getText().toString())) {
				checkAccountExist(mETMobile.getText().toString());
			}
		} else if (v == mIvback) {
			finish();
		} else if (v == mBlockEmail) {
			initView(TYPE_EMAIL);
		} else if (v == mBlockPhone) {
			initView(TYPE_MOBILE);
		}
    }

    /**
     * 通过检测验证码检测帐号的有效性
     */
    private void checkCode() {
        // Built for the mobile case up front and replaced below in email mode; the email body
        // carries no lang field.
        String json = String.format("{\"lang\":0, \"mobile\":\"%s\", \"code\":\"%s\"}", mETMobile.getText().toString().trim(), mCodeInput.getText().toString().trim());
        String url = Constant.API_CheckPhoneCaptcha;
        // Local rules must pass before the code is sent for checking; on failure checkInput has
        // already shown the tip and disabled the button.
        if(checkInput()){
            if (mCurruntType == TYPE_EMAIL) {
                json = String.format("{\"email\":\"%s\", \"code\":\"%s\"}", mETEmail.getText().toString().trim(), mEmailCodeInput.getText().toString().trim());
                url = Constant.API_CheckEmailCaptcha;
            }
            HttpUtils.post(url, json, false, new HttpUtils.HttpCallback<CaptchaCheckRespProxy>() {

                @Override
                public void onError() {
                    super.onError();
                    // A transport error marks only the phone flag and writes the generic failure
                    // text straight into the active account tip, without calling checkInput.
                    isPhoneOk = false;
                    TextView tip = mCurruntType == TYPE_EMAIL ? mTvEmailTip : mTvPhoneTip;
                    tip.setText(BaseApplication.getCurruntContext()
                            .getString(R.string.str_operation_failed));
                    tip.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailed(CaptchaCheckRespProxy result) {
                    super.onFailed(result);
                    // Server rejection: show its message, mark both flags bad and let checkInput
                    // put the code-error tip under the active field (error 8 for mobile, 9 for
                    // email).
                    if (result != null) {
                        ToastUtil.showToastSafe(result.getMsg());
                        isEmailOk = false;
                        isPhoneOk = false;
                        checkInput();
                    }
                }

                @Override
                public void onOk(CaptchaCheckRespProxy result) {
                    // Only code 0 together with is_valid 1 reaches binding(); any other code or
                    // validity value is handled like a wrong code.
                    if (result.getCode() == 0) {
                        if (result.getData().getIs_valid() == 1) {
                            isPhoneOk = true;
                            isEmailOk = true;
                            binding();
                        } else {
                            isEmailOk = false;
                            isPhoneOk = false;
                            checkInput();
                        }
                    } else {
                        isEmailOk = false;
                        isPhoneOk = false;
                        checkInput();
                    }
                }
            });
        }

    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        // Nothing is sent, and no countdown starts, unless the text passes
        // StringUtils.isPhoneNumber.
        String phonenum = StringUtils.getTextStr(mETMobile);
        if (StringUtils.isPhoneNumber(phonenum)) {
            // The countdown starts before the request, and each failure path below calls stop() so
            // the user can ask again.
            mGetCode.startGetCode();
            mCodeInput.requestFocus();
            String json = String.format("{\"lang\":0, \"mobile\":\"%s\"}", phonenum);
            HttpUtils.post(Constant.API_SendPhoneCaptcha, json, false, new HttpUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onError() {
                    super.onError();
                    mGetCode.stop();
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                }

                @Override
                public void onFailed(BaseRespProxy result) {
                    super.onFailed(result);
                    if (result != null) {
                        mGetCode.stop();
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }
                }

                @Override
                public void onOk(BaseRespProxy result) {
                    // A non-zero code counts as a failure: the countdown stops and the same
                    // failure toast as onError appears.
                    if (result.getCode() == 0) {
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_success));
                    } else {
                        mGetCode.stop();
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }
                }
            });
        }
    }

    /**
     * 发送邮件验证码
     */
    private void sendEmailCode() {
        // Same flow as sendSmsCode for the email input, endpoint and countdown view; invalid text
        // sends nothing.
        String email = mETEmail.getText().toString().trim();
        if (StringUtils.isEmail(email)) {
            mEmailGetCode.startGetCode();
            mEmailCodeInput.requestFocus();
            String json = String.format("{\"lang\":0, \"email\":\"%s\"}", email);
            HttpUtils.post(Constant.API_SendEmailCaptcha, json, false, new HttpUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onError() {
                    super.onError();
                    mEmailGetCode.stop();
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                }

                @Override
                public void onFailed(BaseRespProxy result) {
                    super.onFailed(result);
                    if (result != null) {
                        mEmailGetCode.stop();
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }
                }

                @Override
                public void onOk(BaseRespProxy result) {
                    if (result.getCode() == 0) {
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_success));
                    } else {
                        mEmailGetCode.stop();
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }
                }
            });
        }
    }

    /**
     * 检测帐号是否存
     */
    private void checkAccountExist(String account) {
        // Reached only from the get-code clicks, which already skip empty text, so this guard
        // repeats that rule.
        if (!StringUtils.isEmpty(account)) {
            String json = String.format("{\"account\":\"%s\"}", account);
            HttpUtils.post(Constant.API_IsAccountExist, json, false, new HttpUtils.HttpCallback<AccountExistRespProxy>() {
                @Override
                public void onError() {
                    super.onError();
                    // A transport error leaves the account counted as free but sends no code; the
                    // user must tap again.
                    accountNotExist = true;
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_operation_failed));
                }

                @Override
                public void onFailed(AccountExistRespProxy result) {
                    super.onFailed(result);
                    if (result != null) {
                        // A rejection here is reported as a send-code failure, since this check is
                        // the first step of sending a code; accountNotExist keeps its value.
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }
                }

                @Override
                public void onOk(AccountExistRespProxy result) {
                    if (result.getCode() == 0) {
                        // is_exist 1 blocks the code and checkInput shows the account-exists tip
                        // (error 111). Otherwise the code goes out by mode; any mode other than
                        // TYPE_MOBILE, including an empty one, sends an email code.
                        if (result.getData().getIs_exist() == 1) {
                            accountNotExist = false;
                            checkInput();
                        } else {
                            accountNotExist = true;
                            if (mCurruntType == TYPE_MOBILE) {
                                sendSmsCode();
                            } else {
                                sendEmailCode();
                            }
                        }
                    } else {
                        ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
                    }
                }
            });
        }
    }
    /**
     * Used when the screen opened without extras: builds a third-party login request from the
     * profile held in UserInfoEntity plus the entered contact, so one call both registers and
     * binds.
     */
    private void registerAndBind() {
        UserInfoEntity user = UserInfoEntity.getInstance();
        LoginRegisterEntity entity = new LoginRegisterEntity();
        entity.setPlatform(user.getPlatform());
        entity.setPuid(user.getPuid());
        entity.setAddress(user.getAddress());
        entity.setGender(user.getGender());
        entity.setUser_icon_url(user.getUser_icon_url());
        entity.setNick_name(user.getNick_name());

        // Each contact is sent only when valid, else as an empty string; in email mode initView
        // has cleared the mobile field, so a valid email goes with mobile "".
        if (!StringUtils.isEmpty(StringUtils.getTextStr(mETEmail)) && StringUtils.isEmail(StringUtils.getTextStr(mETEmail))) {
            entity.setEmail(StringUtils.getTextStr(mETEmail));
        } else {
            entity.setEmail("");
        }
        if (!StringUtils.isEmpty(StringUtils.getTextStr(mETMobile)) && StringUtils.isPhoneNumber(StringUtils.getTextStr(mETMobile))) {
            entity.setMobile(StringUtils.getTextStr(mETMobile));
        } else {
            entity.setMobile("");
        }

        String json = new Gson().toJson(entity, LoginRegisterEntity.class);

        HttpUtils.post(Constant.API_ThirdLogin, json, true, new HttpUtils.HttpCallback<UserRespProxy>() {
            @Override
            public void onError() {
                ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
            }

            @Override
            public void onFailed(UserRespProxy result) {
                super.onFailed(result);
                if (result != null) {
                    switch (result.getCode()) {
                        // Code 114 in a failure response also runs AppUtils.collectLogin() before
                        // moving to FastLoginActivity; the 114 branch in onOk skips that call.
                        case 114:
                            ToastUtil.showToastSafe(result.getMsg());
                            AppUtils.collectLogin();
                            JumpActivity(FastLoginActivity.class, true);
                            break;
                        default:
                            ToastUtil.showToastSafe(result.getMsg());
                            break;
                    }
                }
            }

            @Override
            public void onOk(UserRespProxy obj) {
                switch (obj.getCode()) {
                    case 0:
                        // Success stores the returned user object and moves on to the home page.
                        obj.getData().saveObject();
                        JumpActivity(HomePageActivity.class, true);
                        break;
                    case 114:
                        ToastUtil.showToastSafe(obj.getMsg());
                        JumpActivity(FastLoginActivity.class, true);
                        break;
                    default:
                        ToastUtil.showToastSafe(obj.getMsg());
                        break;
                }
            }
        });

    }

	/**
	 * Used when the screen opened with extras: binds the entered values to the logged-in account
	 * by token. Each value must be empty or valid; an invalid one only shows its toast, and a
	 * logged-out user sends nothing and sees no message.
	 */
	private void updateUserInfo() {
		String mobile = mETMobile.getText().toString().trim();
		if (StringUtils.isEmpty(mobile) || StringUtils.isPhoneNumber(mobile)) {
			String email = mETEmail.getText().toString().trim();
			if (StringUtils.isEmpty(email) || StringUtils.isEmail(email)) {
				if ((AppUtils.isUserLogin())) {
					String token = UserInfoEntity.getInstance().getToken();
					// Both values share one body; in mobile mode initView has emptied the email
					// field, so the body carries the typed mobile and email "", and the reverse in
					// email mode.
					String jsonStr = String.format("{\"lang\":0, \"status\":0,  \"token\":\"%s\", \"mobile\":\"%s\",\"email\":\"%s\"}",
							token, mobile, email);
					// The catch covers only exceptions thrown while HttpUtils.post starts the
					// request, not errors reported through the callback.
					try {
						HttpUtils.post(Constant.API_AccountBind, jsonStr,
								false, new HttpUtils.HttpCallback<BaseRespProxy>() {

									@Override
									public void onError() {
										ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
									}

									@Override
									public void onFailed(BaseRespProxy result) {
										super.onFailed(result);
										if (result != null) {
											ToastUtil.showToastSafe(result.getMsg());
											// In a failure response only code 114 closes the
											// screen; any other code leaves it open after the
											// toast.
											switch (result.getCode()) {
                                                case 114:
                                                    finish();
                                                    break;
                                                default:
                                                    break;
                                            }
										}
									}

									@Override
									public void onOk(BaseRespProxy obj) {
										// Only a code of 0 stores the non-empty values locally.
										// Whatever the code, the screen closes. Code 114 only adds
										// a toast.
										if (obj.getCode() == 0) {
										if (!StringUtils.isEmpty(email)) {
                                            UserInfoEntity.getInstance().setEmail(email);
										}
										if (!StringUtils.isEmpty(mobile)) {
                                            UserInfoEntity.getInstance().setMobile(mobile);
										};
                                        UserInfoEntity.getInstance()
												.saveObject();
										}
										if (obj.getCode() == 114) {
											ToastUtil.showToastSafe(obj.getMsg());
										}
										finish();
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
                        ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
					}

				}
			} else {
                ToastUtil.showToastSafe(getString(R.string.str_login_invalidate_email));
			}
		} else {
            ToastUtil.showToastSafe(getString(R.string.str_login_invalidate_mobile));
		}

	}

	@Override
	protected void initView() {
        setContentView(R.layout.activity_user_binding);
        x.view().inject(this);
        UIUtils.setViewPadding(findViewById(R.id.lin_inner), 80, 94, 80, 0, 1);
        UIUtils.setViewLayouParams(mRlTopBar, -1, 128, 1);
        UIUtils.setTextSize(mTvTitle, 40, 1);
        mTvTitle.setText(R.string.str_binding);
        UIUtils.setViewPadding(mIvback, 30, 0, 30, 0, 1);
        mIvRight.setVisibility(View.GONE);
        UIUtils.setViewLayouParams(mLinBlock, -1, 90, 1);
        // The tab strip starts hidden and is shown below only when no extras arrive, which is the
        // register-and-bind path.
        mLinBlock.setVisibility(View.GONE);

        UIUtils.setTextSize(mBlockPhone.getBlockText(), 26, 1);
        UIUtils.setViewLayouParams(mBlockPhone.getBottomLine(), 187, 4, 1);
        mBlockPhone.setText(getResources().getString(
                R.string.str_phone_binding));
        UIUtils.setTextSize(mBlockEmail.getBlockText(), 26, 1);
        UIUtils.setViewLayouParams(mBlockEmail.getBottomLine(), 187, 4, 1);
        mBlockEmail.setText(getResources().getString(
                R.string.str_email_binding));



	    UIUtils.setViewLayouParams(findViewById(R.id.iv_phone), 32, 36, 1);
	    UIUtils.setTextViewLayouParams(mETMobile,1333, 86, 26, 15,0, 0,0,1);
        UIUtils.setTextViewMargin(mTvPhoneTip, 26, 0,8,0, 20, 1);
        mTvPhoneTip.setVisibility(View.INVISIBLE);
        UIUtils.setTextViewLayouParams(mGetCode, 157, 62, 25, 1);

        UIUtils.setViewLayouParams(findViewById(R.id.iv_code), 31, 35, 1);
         UIUtils.setTextViewLayouParams(mCodeInput,1333, 86, 26, 16,0, 0,0,1);
        UIUtils.setTextViewMargin(mTvCodeTip, 26, 0,8,0, 20, 1);
        UIUtils.setTextViewLayouParams(mEmailGetCode, 157, 62, 25, 1);
        UIUtils.setViewLayouParams(findViewById(R.id.iv_email_code), 31, 35, 1);
        UIUtils.setTextViewLayouParams(mEmailCodeInput,1333, 86, 26, 16,0, 0,0,1);
        UIUtils.setTextViewMargin(mTvEmailCodeErrorTip, 26, 0,8,0, 20, 1);
        UIUtils.setViewLayouParams(findViewById(R.id.iv_email), 32, 35, 1);
        UIUtils.setTextViewLayouParams(mETEmail,1333, 86, 26, 15,0, 0,0,1);
        UIUtils.setTextViewMargin(mTvEmailTip, 26, 0,8,0, 20, 1);
        UIUtils.setTextViewLayouParams(mBtnBind, 490, 74, 30, 0,86, 0,49, 1);


        Intent intent = getIntent();
        // No extras offers both tabs and starts in mobile mode. Extras whose BIND_TYPE names a
        // mode fix that mode and keep the tabs hidden; extras with any other value call neither
        // branch, so mCurruntType stays empty.
        if (intent.getExtras() == null) {
            mLinBlock.setVisibility(View.VISIBLE);
            initView(TYPE_MOBILE);
        } else {
            if(TYPE_EMAIL.equals(intent.getExtras().getString(BIND_TYPE))){
                mLinBlock.setVisibility(View.GONE);
                initView(TYPE_EMAIL);
            }else if(TYPE_MOBILE.equals(intent.getExtras().getString(BIND_TYPE))){
                mLinBlock.setVisibility(View.GONE);
                initView(TYPE_MOBILE);
            }
        }
    }

	@Override
    protected void initListener() {
        mBtnBind.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
		mEmailGetCode.setOnClickListener(this);
		mBlockEmail.setOnClickListener(this);
		mBlockPhone.setOnClickListener(this);
		mIvback.setOnClickListener(this);
		mETMobile.setOnFocusChangeListener(mFocuceChange);
		mCodeInput.setOnFocusChangeListener(mFocuceChange);
		mEmailCodeInput.setOnFocusChangeListener(mFocuceChange);
		mETEmail.setOnFocusChangeListener(mFocuceChange);
		mETMobile.addTextChangedListener(watcher);
		mCodeInput.addTextChangedListener(watcher);
		mEmailCodeInput.addTextChangedListener(watcher);
		mETEmail.addTextChangedListener(watcher);


    }


	/**
	 * Called only after the server accepts the code. Intent extras, not the mode, choose the path:
	 * none means registerAndBind, any means updateUserInfo.
	 */
	private void binding() {
		if(getIntent().getExtras()==null){
            registerAndBind();
		}else{
            updateUserInfo();
		}

    }

	@Override
	protected void initAfterUI() {

	}

	/**
	 * Switching mode clears all error state and empties the other mode's input, so text typed
	 * under the other tab is lost.
	 */
	private void initView(String type) {
        cleanErrInfo();
		switch (type) {
		case TYPE_EMAIL:

			mCurruntType = TYPE_EMAIL;
			mETEmail.setOnFocusChangeListener(mFocuceChange);
			mETMobile.setText("");

			// Both email tips become visible right after cleanErrInfo hid them, showing whatever
			// text they last held.
			mTvEmailTip.setVisibility(View.VISIBLE);
			mTvEmailCodeErrorTip.setVisibility(View.VISIBLE);

			mETEmail.setCursorVisible(true);
			mETEmail.requestFocus();


			phoneLayout.setVisibility(View.GONE);
			emailLayout.setVisibility(View.VISIBLE);
			mBlockPhone.setIsSelected(false);
			mBlockEmail.setIsSelected(true);
			break;
		case TYPE_MOBILE:
			mCurruntType = TYPE_MOBILE;
            mETMobile.setOnFocusChangeListener(mFocuceChange);
			mETEmail.setText("");
			mETMobile.setCursorVisible(true);
			mETMobile.requestFocus();

			phoneLayout.setVisibility(View.VISIBLE);
			emailLayout.setVisibility(View.GONE);
			mBlockPhone.setIsSelected(true);
			mBlockEmail.setIsSelected(false);

			break;
		default:
			break;
		}

	}

    /**
     * Only ever enables the bind button; disabling is left to checkInput. The button turns orange
     * when the active account is valid and the trimmed code has exactly 6 characters: "12345"
     * leaves the button as it was, "123456" enables it.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean isok = false;
            if (mCurruntType == TYPE_EMAIL) {
                if (StringUtils.isEmail(StringUtils.getTextStr(mETEmail)) && mEmailCodeInput.getText().toString().trim().length() == 6) {
                    isok = true;
                }
            } else {

                if (StringUtils.isPhoneNumber(StringUtils.getTextStr(mETMobile)) && mCodeInput.getText().toString().trim().length() == 6) {
                    isok = true;
                }

            }
            if (isok) {
                mBtnBind.setBackgroundResource(R.color.col_my_orange);
                mBtnBind.setClickable(true);
            }
        }
    };
    /**
     * Greys and disables the bind button first, then tests the active mode's rules in order and
     * stops at the first failure, whose tip checkErrCode shows. An empty code passes the length
     * rule, so this can succeed before any code is typed; a 3-character code fails with error 6
     * for mobile or 9 for email. On success the button is re-enabled and cleanErrInfo hides tips
     * and resets the server flags.
     */
    private boolean checkInput() {
        mBtnBind.setBackgroundResource(R.color.col_gray);
        mBtnBind.setClickable(false);
        if (mCurruntType == TYPE_EMAIL) {
            if (!StringUtils.isEmail(StringUtils.getTextStr(mETEmail))) {
                checkErrCode(3);
                return false;
            }
            if (!accountNotExist) {
                checkErrCode(111);
                return false;
            }
            if (StringUtils.getTextStr(mEmailCodeInput).length() > 0 && StringUtils.getTextStr(mEmailCodeInput).length() != 6) {
                checkErrCode(9);
                return false;
            }
            if (!isEmailOk) {
                checkErrCode(9);
                return false;
            }
        } else {
            if (!(StringUtils.isPhoneNumber(StringUtils.getTextStr(mETMobile)))) {
                checkErrCode(2);
                return false;
            }
            if (!accountNotExist) {
                checkErrCode(111);
                return false;
            }
            if (StringUtils.getTextStr(mCodeInput).length() > 0 && mCodeInput.getText().toString().trim().length() != 6) {
                checkErrCode(6);
                return false;
            }

            if (!isPhoneOk) {
                checkErrCode(8);
                return false;
            }
        }
        mBtnBind.setBackgroundResource(R.color.col_my_orange);
        mBtnBind.setClickable(true);
        cleanErrInfo();
        return true;
    }
    /**
     * Maps an error number to text in one tip after clearing the rest, leaving one tip visible.
     * The clearing also resets the three server flags to true before the tip is set.
     */
    private void checkErrCode(int errType) {
        cleanErrInfo();
        switch (errType) {
            case 1://The phone number is empty
                mTvPhoneTip.setText(AppUtils.getStringFromResID(R.string.str_login_mobile_empty));
                mTvPhoneTip.setVisibility(View.VISIBLE);
                break;
            case 2://The phone number is Invalid
                mTvPhoneTip.setText(AppUtils.getStringFromResID(R.string.str_login_invalidate_mobile));
                mTvPhoneTip.setVisibility(View.VISIBLE);
                break;
            case 3://The email is Invalid
                mTvEmailTip.setText(AppUtils.getStringFromResID(R.string.str_login_invalidate_email));
                mTvEmailTip.setVisibility(View.VISIBLE);
                break;
            case 6://The verification code has a wrong length
                // Error 6 picks its tip by mode, while 8 and 9 below always use the mobile and
                // email code tips.
                String msg = AppUtils.getStringFromResID(R.string.str_login_vertify_code_error);
                if (mCurruntType == TYPE_EMAIL) {
                    mTvEmailCodeErrorTip.setText(msg);
                    mTvEmailCodeErrorTip.setVisibility(View.VISIBLE);
                } else if (mCurruntType == TYPE_MOBILE) {
                    mTvCodeTip.setText(msg);
                    mTvCodeTip.setVisibility(View.VISIBLE);
                }
                break;
            case 7://The Email empty
                mTvEmailTip.setText(AppUtils.getStringFromResID(R.string.str_login_email_empty));
                mTvEmailTip.setVisibility(View.VISIBLE);
                break;
            case 8://The mobile verification code is error
                mTvCodeTip.setText(AppUtils.getStringFromResID(R.string.str_login_vertify_code_error));
                mTvCodeTip.setVisibility(View.VISIBLE);
                break;
            case 9://The emial verification code is error
                mTvEmailCodeErrorTip.setText(AppUtils
                        .getStringFromResID(R.string.str_login_vertify_code_error));
                mTvEmailCodeErrorTip.setVisibility(View.VISIBLE);
                break;
            case 111://The account already exists
                // Any mode other than TYPE_MOBILE, an empty one included, puts this message on the
                // email tip.
                if (mCurruntType == TYPE_MOBILE) {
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
    /**
     * Resets the server flags as well as hiding tips, so each checkErrCode call and each mode
     * switch forgets earlier server verdicts. INVISIBLE keeps the tips' space in the layout, so
     * the form does not shift when they appear.
     */
    private void cleanErrInfo() {
        accountNotExist = true;
        isEmailOk = true;
        isPhoneOk = true;

        mTvEmailTip.setVisibility(View.INVISIBLE);
        mTvPhoneTip.setVisibility(View.INVISIBLE);
        mTvCodeTip.setVisibility(View.INVISIBLE);
        mTvEmailCodeErrorTip.setVisibility(View.INVISIBLE);

    }
}

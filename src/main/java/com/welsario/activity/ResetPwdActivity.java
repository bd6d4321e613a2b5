/*
 * Runs a password screen where the user recovers, changes or sets a password after proving control
 * of a phone number or an email address with a six-character code. One of two tabs is active at a
 * time, and mCurrentType records which. A get-code button posts a send request and starts its
 * countdown. Leaving the code field posts a check request that updates isPhoneOk or isEmailOk. The
 * submit button posts the new password together with the code. The checkAndReset flag lets a
 * successful check go straight on to that submit. The watcher and checkInput both keep the
 * button's color and clickability in step with the inputs.
 */
package com.welsario.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.CaptchaCheckRespProxy;
import com.welsario.httpentity.ResetPasswordProxy;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.GetcodeView;
import com.welsario.view.SelectBlockView;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 重置密码
 */
public class ResetPwdActivity extends BaseActivity {

	/**
	 * Intent extra read in initAfterUI. Its value is compared against the three TYPE constants,
	 * and a missing extra yields TYPE_LOST.
	 */
	public static final String KEY_VIEW_TYPE = "view_type";
	/**
	 * These values only choose the title, the tab labels, the tip suffix and the failure toast
	 * prefix. Every type posts the same request.
	 */
	public static final int TYPE_LOST = 17; // 忘记
	public static final int TYPE_RESET = 34; // 重置
	public static final int TYPE_SET = 51;
	
	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;
	
	@ViewInject(R.id.iv_back)
	private ImageView mIvback;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	
	/**
	 * The two tabs are always switched together, one selected and the other not.
	 */
	@ViewInject(R.id.block_email)
	private SelectBlockView mBlockEmail;
	@ViewInject(R.id.block_phone)
	private SelectBlockView mBlockPhone;
	
	/**
	 * Sent in the send, check and reset requests. It is emptied when the email tab is chosen, so
	 * resetV2 then sends an empty mobile.
	 */
	@ViewInject(R.id.mTelephoneNumInput)
	private EditText mTelephoneNumInput;
	@ViewInject(R.id.mGetCode)
	private GetcodeView mGetCode;
	
	@ViewInject(R.id.mCodeInput)
	private EditText mCodeInput;
	
	/**
	 * Its countdown starts on click and is stopped on every failure answer.
	 */
	@ViewInject(R.id.m_get_email_code)
	private GetcodeView  mEmailGetCode; // 获取验证码按钮
	@ViewInject(R.id.mEmailCodeInput)
	private EditText mEmailCodeInput;
	 @ViewInject(R.id.tv_email_code_error_tip)
	private TextView mTvEmailCodeErrorTip;
	
	@ViewInject(R.id.mPwdInput)
	private EditText mPwdInput;
	@ViewInject(R.id.mConfirmPwdInput)
	private EditText mConfirmPwdInput;
	
	@ViewInject(R.id.tv_phone_error_tip)
	private TextView mTvPhoneTip;
	@ViewInject(R.id.tv_code_error_tip)
	private TextView mTvCodeTip;
	@ViewInject(R.id.tv_pwd_error_tip)
	private TextView mTvPwdTip;
	@ViewInject(R.id.tv_comfire_pwd_error_tip)
	private TextView mTvComfirePwdTip;
	@ViewInject(R.id.tv_email_error_tip)
	private TextView mTvEmailTip;
	
	@ViewInject(R.id.tv_agree)
	private TextView mTvAgree;
	@ViewInject(R.id.tv_agree_item)
	private TextView mTvAgreeItem;
	
	/**
	 * The screen reuses the registration layout, so the submit button keeps the id mRegister, and
	 * onClick matches it by that id.
	 */
	@ViewInject(R.id.mRegister)
	private Button mBtnSubmit;
	
	@ViewInject(R.id.mEmailAddressInput)
	private EditText mEmailAddressInput;
	@ViewInject(R.id.phoneLayout)
	private LinearLayout phoneLayout;
	@ViewInject(R.id.emailLayout)
	private LinearLayout emailLayout;

	// 国码
	private String mCountryCode = "86";
	private boolean hasThisCountry;
	
	// 验证码是否有效
	private boolean isEmailOk = true;
	/**
	 * Both flags start true and initView sets them back to true. A check turns one false only when
	 * it answers is_valid other than 1, or, for phone, on a network error. A false flag keeps the
	 * button gray and makes submit run a check first.
	 */
	private boolean isPhoneOk = true;
	
	@ViewInject(R.id.lin_block)
	private LinearLayout mLinBlock;
	
	/**
	 * Sets the shared layout and injects the views. It then sizes each view through UIUtils and
	 * sets the reset title and tab texts that initAfterUI may later replace.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.activity_user_register);
		x.view().inject(this);
		
		UIUtils.setViewPadding(findViewById(R.id.lin_inner), 80, 94, 80, 0, 1);
		UIUtils.setViewLayouParams(mRlTopBar, LayoutParams.MATCH_PARENT, 128, 1);
		UIUtils.setTextSize(mTvTitle, 40, 1);
		mTvTitle.setText(R.string.str_reset_pwd);
		UIUtils.setViewPadding(mIvback, 30, 0, 30, 0, 1);
		
		// The top bar's right icon has no use on this screen.
		mIvRight.setVisibility(View.GONE);
		
		// block
		UIUtils.setViewLayouParams(mLinBlock, LayoutParams.MATCH_PARENT, 90, 1);
		// block phone
		UIUtils.setTextSize(mBlockPhone.getBlockText(), 26, 1);
		UIUtils.setViewLayouParams(mBlockPhone.getBottomLine(), 187, 4, 1);
		mBlockPhone.setText(getResources().getString(R.string.str_phone_reset));
		
		// block email
		UIUtils.setTextSize(mBlockEmail.getBlockText(), 26, 1);
		UIUtils.setViewLayouParams(mBlockEmail.getBottomLine(), 187, 4, 1);
		mBlockEmail.setText(getResources().getString(R.string.str_email_reset));
		
		// phone
		UIUtils.setViewLayouParams(findViewById(R.id.iv_phone), 32, 36, 1);
		UIUtils.setTextViewLayouParams(mTelephoneNumInput, 1333, 86, 26, 15, 0, 0,0, 1);
		mTelephoneNumInput.setHint(R.string.str_phone_reset_pwd_tip);
		
		UIUtils.setTextViewMargin(mTvPhoneTip, 26, 0, 8, 0, 20, 1);
		// This is only the first text. initView replaces or hides the tip depending on whether the
		// current user has a mobile.
		mTvPhoneTip.setText(R.string.str_no_bind_phone_tips);
		mTvPhoneTip.setVisibility(View.VISIBLE);
		
		UIUtils.setTextViewLayouParams(mGetCode, 157, 62, 25, 1);
		UIUtils.setViewLayouParams(findViewById(R.id.iv_code), 31, 35, 1);
		UIUtils.setTextViewLayouParams(mCodeInput, 1333, 86, 26, 16, 0, 0,0, 1);
		UIUtils.setTextViewMargin(mTvCodeTip, 26, 0, 8, 0, 20, 1);
		
		// email
		UIUtils.setTextViewLayouParams(mEmailGetCode, 157, 62, 25, 1);
		UIUtils.setViewLayouParams(findViewById(R.id.iv_email_code), 31, 35, 1);
		//the size of textviews
		UIUtils.setTextViewLayouParams(mEmailCodeInput, 1333, 86, 26, 16, 0, 0,0, 1);
		UIUtils.setTextViewMargin(mTvEmailCodeErrorTip, 26, 0, 8, 0, 20, 1);	
		
		UIUtils.setViewLayouParams(findViewById(R.id.iv_email), 32, 35, 1);
		UIUtils.setTextViewLayouParams(mEmailAddressInput, 1333, 86, 26, 15, 0, 0,0, 1);
		UIUtils.setTextViewMargin(mTvEmailTip, 26, 0, 8, 0, 20, 1);
		mTvEmailTip.setText(R.string.str_no_bind_email_tips);
		mTvEmailTip.setVisibility(View.VISIBLE);

		// password
		UIUtils.setViewLayouParams(findViewById(R.id.iv_pwd), 31, 43, 1);
		UIUtils.setTextViewLayouParams(mPwdInput, 1333, 86, 26, 16, 0, 0,0, 1);
		UIUtils.setTextViewMargin(mTvPwdTip, 26, 0, 8, 0, 20, 1);

		// password
		UIUtils.setViewLayouParams(findViewById(R.id.iv_confirm_pwd), 31, 43, 1);
		UIUtils.setTextViewLayouParams(mConfirmPwdInput, 1333, 86, 26, 16, 0, 0,0, 1);
		UIUtils.setTextViewMargin(mTvComfirePwdTip, 26, 0, 8, 0, 0, 1);

		
		UIUtils.setTextViewLayouParams(mBtnSubmit, 490, 74, 30, 0, 86, 0, 49, 1);
		mBtnSubmit.setText(R.string.str_submit);
		// The agreement row belongs to the registration layout and has no role here.
		findViewById(R.id.lin_agree_item).setVisibility(View.GONE);;
	}

	/**
	 * The activity itself handles the clicks for back, submit, both get-code buttons and both
	 * tabs. The code fields get focus listeners that run the server check when focus leaves them.
	 * The number and address fields get theirs later, in initView.
	 */
	@Override
	protected void initListener() {
		mIvback.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mCodeInput.setOnFocusChangeListener(phoneFocusListener);
		mGetCode.setOnClickListener(this);
		mEmailGetCode.setOnClickListener(this);
		mEmailCodeInput.setOnFocusChangeListener(emailFocusListener);
		mBlockEmail.setOnClickListener(this);
		mBlockPhone.setOnClickListener(this);
		mPwdInput.addTextChangedListener(watcher);
		mConfirmPwdInput.addTextChangedListener(watcher);
	}
	
	/**
	 * Stays TYPE_LOST when there is no intent, and that changes which failure texts are shown.
	 */
	int mViewType = TYPE_LOST;
	/**
	 * Holds the no-binding tip with the view type's verb appended in initAfterUI. It stays empty
	 * when there is no intent.
	 */
	private String mPhoneNobinfTip = "";
	private String mEmailNobinfTip = "";
	
	/**
	 * Takes the view type from the intent and adapts the texts. For example, TYPE_RESET sets the
	 * change title and appends that verb to both no-binding tips. An unknown value keeps the texts
	 * from initView and leaves the tips without a suffix. The phone tab is always opened
	 * afterwards.
	 */
	@Override
	protected void initAfterUI() {
		Intent i = getIntent();
		if (i != null) {
			mViewType = i.getIntExtra(KEY_VIEW_TYPE, TYPE_LOST);
			mPhoneNobinfTip = getString(R.string.str_no_bind_phone_tips);
			mEmailNobinfTip = getString(R.string.str_no_bind_email_tips);
			if (mViewType == TYPE_LOST) {
				mTvTitle.setText("找回密码");
				mBlockEmail.setText("邮箱找回");
				mBlockPhone.setText("手机找回");
				mPhoneNobinfTip += "找回";
				mEmailNobinfTip += "找回";
			} else if (mViewType == TYPE_RESET) {
				mTvTitle.setText("更改密码");
				mBlockEmail.setText("邮箱更改");
				mBlockPhone.setText("手机更改");
				mPhoneNobinfTip += "更改";
				mEmailNobinfTip += "更改";
			} else if (mViewType == TYPE_SET) {
				mTvTitle.setText("设置密码");
				mBlockEmail.setText("邮箱设置");
				mBlockPhone.setText("手机设置");
				mPhoneNobinfTip += "设置";
				mEmailNobinfTip += "设置";
			}
		}
		mBlockPhone.setIsSelected(true);
		mBlockEmail.setIsSelected(false);
		initView(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: // 返回
			finish();
			break;
			
		// Switching tabs goes through initView, which empties the passwords, hides the tips and
		// resets both flags.
		case R.id.block_phone:
			mBlockPhone.setIsSelected(true);
			mBlockEmail.setIsSelected(false);
			initView(1);
			break;
			
		case R.id.block_email:
			mBlockEmail.setIsSelected(true);
			mBlockPhone.setIsSelected(false);
			initView(2);
			break;
			
		// An invalid number does nothing here: no request is sent and no tip is shown.
		case R.id.mGetCode:
			final String phonenum = StringUtils.getTextStr(mTelephoneNumInput);

			if (StringUtils.isPhoneNumber(phonenum)) {
				// The countdown starts before the request, so the button is busy while it is in
				// flight. Each failure path below stops it again.
				mGetCode.startGetCode();
				mCodeInput.requestFocus();
				
				String json = String.format("{\"lang\":0, \"mobile\":\"%s\"}", phonenum);
				
				HttpUtils.post(Constant.API_SendPhoneCaptcha, json, false, 
						new HttpUtils.HttpCallback<BaseRespProxy>() {
							
							@Override
							public void onFailed(BaseRespProxy result) {
								super.onFailed(result);
								if (result != null) {
									mGetCode.stop();
									ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
								}
							}
							
							@Override
							public void onError() {
								super.onError();
								mGetCode.stop();
								ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
							}

							@Override
							public void onOk(BaseRespProxy result) {
								// A code of 0 leaves the countdown running until it ends by
								// itself.
								if (result.getCode() == 0) {
									ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_success));
								} else {
									mGetCode.stop();
									ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
								}
							}
						});
			}
			break;
			
		case R.id.mEmailAddressInput:
			  mEmailAddressInput.setCursorVisible(true);
			break;

		// Mirrors the phone path. The trimmed address must pass StringUtils.isEmail, and the
		// request sends the email instead of the mobile.
		case R.id.m_get_email_code: { // 获取邮箱验证码
			String email = mEmailAddressInput.getText().toString().trim();
			if (StringUtils.isEmail(email)) {
				mEmailGetCode.startGetCode();
				mEmailCodeInput.requestFocus();
				String json = String.format("{\"lang\":0, \"email\":\"%s\"}", email);
				HttpUtils.post(Constant.API_SendEmailCaptcha, json, false, 
						new HttpUtils.HttpCallback<BaseRespProxy>() {
							
							@Override
							public void onFailed(BaseRespProxy result) {
								super.onFailed(result);
								if (result != null) {
									mEmailGetCode.stop();
									ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
								}
							}
							
							@Override
							public void onError() {
								super.onError();
								mEmailGetCode.stop();
								ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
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
			break;
			
		// Nothing happens without a network connection. With both flags true, the password goes
		// out at once with the typed code. Otherwise checkAndReset is set and the current tab's
		// code is checked, and a valid answer then calls resetV2. The flag is only ever set here,
		// so once it is true, any later valid check also submits.
		case R.id.mRegister:
			//check net work
			if (AppUtils.isNetworkConnected(getApplicationContext())) {
				if (isPhoneOk && isEmailOk) {
					resetV2();
				} else {
					checkAndReset = true;
					if (mCurrentType == 1) {
						checkPhoneCodeValible();
					} else if (mCurrentType == 2) {
						checkEmailValiable();
					}
				}
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * Runs only when the trimmed code has exactly six characters; for example, " 123456 " trims to
	 * six and is sent. It stores the code in mCode and posts the trimmed address with it. A
	 * non-zero response code or a network error leaves isEmailOk unchanged.
	 */
	private void checkEmailValiable() {
		if (!StringUtils.isEmpty(mEmailCodeInput.getText().toString()) && mEmailCodeInput.getText().toString().trim().length() == 6) {
			mCode = mEmailCodeInput.getText().toString().trim();
			
			String json = String.format("{\"email\":\"%s\", \"code\":\"%s\"}", mEmailAddressInput.getText().toString().trim(), mCode);
			
			HttpUtils.post(Constant.API_CheckEmailCaptcha, 
					json, false, new HttpUtils.HttpCallback<CaptchaCheckRespProxy>() {

							@Override
							public void onError() {
								super.onError();
							}
							
							@Override
							public void onOk(CaptchaCheckRespProxy result) {
								if (result.getCode() == 0) {
									if (result.getData().getIs_valid() == 1) {
										isEmailOk = true;
										// As on the phone side, later focus loss no longer
										// triggers a check. initView does not put this listener
										// back.
										mEmailCodeInput.setOnFocusChangeListener(null);
										if (checkAndReset) {
											resetV2();
										}

									} else {
										isEmailOk = false;
									}
								}
							}
					});
		} 	
	}
	
	/**
	 * Needs a non-empty raw number and a six-character trimmed code. It posts lang, mobile and
	 * code, and stores the code in mCode.
	 */
	private void checkPhoneCodeValible() {
		if (!StringUtils.isEmpty(mTelephoneNumInput.getText().toString()) && mCodeInput.getText().toString().trim().length() == 6) {
			mCode = mCodeInput.getText().toString().trim();
			
			String json = String.format("{\"lang\":0, \"mobile\":\"%s\", \"code\":\"%s\"}", 
					mTelephoneNumInput.getText().toString().trim(), mCode); 
			
			HttpUtils.post(Constant.API_CheckPhoneCaptcha, json, 
					false, new HttpUtils.HttpCallback<CaptchaCheckRespProxy>() {
			
						@Override
						public void onError() {
							super.onError();
							// After a network error the code counts as invalid, so the button
							// stays gray and the next submit checks again.
							isPhoneOk = false;
						}
						
						@Override
						public void onOk(CaptchaCheckRespProxy result) {
							if (result.getCode() == 0) {
								if (result.getData().getIs_valid() == 1) {
									isPhoneOk = true;
									// After one valid answer, leaving the code field no longer
									// sends a new check.
									mCodeInput.setOnFocusChangeListener(null);
									if (checkAndReset) {
										resetV2();
									}
								} else {
									isPhoneOk = false;
								}
							}
						}
			});
		}
	}
	
	private View.OnFocusChangeListener emailFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) { 
			
			if (!hasFocus) {
				checkEmailValiable();
			}
		}
	};

	private View.OnFocusChangeListener phoneFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				checkPhoneCodeValible();
				
			}
		}
	};
	
	/**
	 * Unlike the code listeners, this one runs checkInput both when focus arrives and when it
	 * leaves. initView attaches it to the number or address field of the chosen tab.
	 */
	private View.OnFocusChangeListener mNormalFocus = new View.OnFocusChangeListener(){
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            checkInput();
        }
    };
	
	/**
	 * Prepares a tab: 1 for phone, 2 for email. Any other value only empties the passwords, hides
	 * the tips and resets the flags.
	 */
	private void initView(int type) {
		// 清空上一个页面输入的密码
		mPwdInput.setText("");
		// Setting these texts fires the watcher, which grays the button because the password is
		// now empty.
		mConfirmPwdInput.setText("");
		cleanErrInfo();
		isEmailOk = true;
		isPhoneOk = true;
		if (type == 1) { // 手机页面
			mCurrentType = 1;
			mTelephoneNumInput.setOnFocusChangeListener(mNormalFocus);
			// The other tab's value is emptied because resetV2 always sends both mobile and email.
			mEmailAddressInput.setText("");
			mTvCodeTip.setText("");

			mTelephoneNumInput.setCursorVisible(true);
			mTelephoneNumInput.requestFocus();
			
			phoneLayout.setVisibility(View.VISIBLE);
			emailLayout.setVisibility(View.GONE);
			// UserInfoEntity.getInstance() decides this. The tip shows the suffixed text built in
			// initAfterUI when no mobile is bound, and it is hidden otherwise.
			if (!UserInfoEntity.getInstance().hasMobile()) {
				mTvPhoneTip.setText(mPhoneNobinfTip);
				mTvPhoneTip.setVisibility(View.VISIBLE);
			} else {
				mTvPhoneTip.setVisibility(View.INVISIBLE);
			}
			mBlockPhone.setIsSelected(true);
			mBlockEmail.setIsSelected(false);
		} else if (type == 2) { // 邮箱页面
			mCurrentType = 2;
			mEmailAddressInput.setOnFocusChangeListener(mNormalFocus);
			mTelephoneNumInput.setText("");
			mTvEmailCodeErrorTip.setText("");

			mEmailAddressInput.setCursorVisible(true);
			mEmailAddressInput.requestFocus();
			
			phoneLayout.setVisibility(View.GONE);
			emailLayout.setVisibility(View.VISIBLE);
			// Same rule as the phone tab, based on whether an email is bound.
			if (!UserInfoEntity.getInstance().hasEmail()) {
				mTvEmailTip.setText(mEmailNobinfTip);
				mTvEmailTip.setVisibility(View.VISIBLE);
			} else {
				mTvEmailTip.setVisibility(View.INVISIBLE);
			}
			mBlockEmail.setIsSelected(true);
			mBlockPhone.setIsSelected(false);
		}
	}
	
	// 验证码校验通过后是否直接提交
	private boolean checkAndReset;
	
	/**
	 * Takes the code from the current tab's field and posts the trimmed password, both addresses
	 * and the code to API_ForgotPasswordV2. The hidden tab's address is empty because initView
	 * emptied it.
	 */
	private void resetV2() {
		
		if (mCurrentType == 1) {
			mCode = mCodeInput.getText().toString().trim();
		} else if (mCurrentType == 2) {
			mCode = mEmailCodeInput.getText().toString().trim();
		}
		String jsonStr = "{\"password\":\"" + mPwdInput.getText().toString().trim() + "\", \"mobile\":\"" + mTelephoneNumInput.getText().toString().trim() + "\", " +
				"\"email\":\"" + mEmailAddressInput.getText().toString().trim() + "\",\"code\":\"" + mCode + "\"}";
		HttpUtils.post(Constant.API_ForgotPasswordV2, jsonStr, true, new HttpUtils.HttpCallback<ResetPasswordProxy>() {
			@Override
			public void onError() {
				if (mViewType == TYPE_LOST) {
					ToastUtil.showToastSafe("找回密码失败");
				} else if (mViewType == TYPE_RESET) {
					ToastUtil.showToastSafe("更改密码失败");
				} else if (mViewType == TYPE_SET) {
					ToastUtil.showToastSafe("设置密码失败");
				}
				
			}

			@Override
			public void onOk(ResetPasswordProxy obj) {
				// A non-zero code shows a prefix for the view type followed by the server message;
				// an unknown type keeps the recovery prefix. Success shows a toast and closes the
				// screen.
				if (obj.getCode() != 0) {
					String errStr = "找回密码失败:" + obj.getMsg();
					if (mViewType == TYPE_LOST) {
						errStr = "找回密码失败:" + obj.getMsg();
					} else if (mViewType == TYPE_RESET) {
						errStr = "更改密码失败:" + obj.getMsg();
					} else if (mViewType == TYPE_SET) {
						errStr = "设置密码失败:" + obj.getMsg();
					}
					ToastUtil.showToastSafe(errStr);
				} else {
					ToastUtil.showToastSafe("重置密码成功！");
					finish();
				}
			}
		});
	}
	
	/**
	 * Posts only the new password plus either the email (email tab) or the mobile (any other tab)
	 * to API_ForgotPassword. No code is sent, and success closes the screen before the toast.
	 */
	private void reset() {
		String jsonStr;
		if (mCurrentType == 2) {
			jsonStr = "{\"lang\":0,"
					+ "\"new_password\":\"" + mPwdInput.getText().toString().trim()
					+ "\",\"email\":\"" + mEmailAddressInput.getText().toString().trim() + "\"}";
		} else {
			jsonStr = "{\"lang\":0,"
					+ "\"new_password\":\"" + mPwdInput.getText().toString().trim()
					+ "\", \"mobile\":\"" + mTelephoneNumInput.getText().toString().trim() + "\"}";
		}
		
		HttpUtils.post(Constant.API_ForgotPassword, jsonStr, true, new HttpUtils.HttpCallback<ResetPasswordProxy>() {
			@Override
			public void onError() {
				if (mViewType == TYPE_LOST) {
					ToastUtil.showToastSafe("找回密码失败");
				} else if (mViewType == TYPE_RESET) {
					ToastUtil.showToastSafe("更改密码失败");
				} else if (mViewType == TYPE_SET) {
					ToastUtil.showToastSafe("设置密码失败");
				}
				
			}

			@Override
			public void onOk(ResetPasswordProxy obj) {
				if (obj.getCode() !=  0) {
					if (mViewType == TYPE_LOST) {
						ToastUtil.showToastSafe("找回密码失败");
					} else if (mViewType == TYPE_RESET) {
						ToastUtil.showToastSafe("更改密码失败");
					} else if (mViewType == TYPE_SET) {
						ToastUtil.showToastSafe("设置密码失败");
					}
				} else {
					finish();
					ToastUtil.showToastSafe("重置成功！");
				}
			}
		});

	}
	
	/**
	 * 结束线程
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the phone countdown is stopped here.
		mGetCode.stop();
	}
	
	/**
	 * 过滤器
	 */
	private TextWatcher watcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		// The watcher is attached only to the two password fields, so it runs when either of them
		// changes. It enables the button when the current tab's address is valid and its code has
		// six trimmed characters. That tab's flag must also be true. The trimmed password must
		// have 6 to 12 characters and pass isLegalPassWord, and it must equal the confirmation.
		@Override
		public void afterTextChanged(Editable s) {
			boolean isok = false;
			if (mCurrentType == 2) {
				if ( StringUtils.isEmail(StringUtils.getTextStr(mEmailAddressInput))
						&& (mEmailCodeInput.getText().toString().trim().length() == 6 && isEmailOk)) {
					isok = true;
				}
			} else {
				if ( StringUtils.isPhoneNumber(StringUtils.getTextStr(mTelephoneNumInput))
						&& (mCodeInput.getText().toString().trim().length() == 6 && isPhoneOk)) {
					isok = true;
				}
			}
			
			String password = StringUtils.getTextStr(mPwdInput);
			String passwrod2 = StringUtils.getTextStr(mConfirmPwdInput);
			
			// Length is measured on the trimmed text but equality on the raw text. So "abc123" and
			// "abc123 " both pass the length rule, yet they leave the button gray.
			if(isok && !StringUtils.isEmpty(password) && password.trim().length() >= 6
					 && password.trim().length() <= 12 && StringUtils.isLegalPassWord(password.trim())
					 && password.equals(passwrod2)){
				mBtnSubmit.setBackgroundResource(R.color.col_my_orange);
				mBtnSubmit.setClickable(true);
			}else{
				mBtnSubmit.setBackgroundResource(R.color.col_gray);
				mBtnSubmit.setClickable(false);
			}
		}
	};
	
	/**
	 * Grays the button first, then stops at the first failing rule and shows one tip. The rules
	 * run in order: address format, code length (only when a code was typed), the tab's flag,
	 * password length and legality, then whether the two passwords match. For example, the
	 * password "abc" fails the length rule and shows tip 4.
	 */
	private void checkInput() {
		// 验证注册输入信息
		mBtnSubmit.setBackgroundResource(R.color.col_gray);
		mBtnSubmit.setClickable(false);
		if (mCurrentType == 2) {
			if (!StringUtils.isEmail(StringUtils
					.getTextStr(mEmailAddressInput))) {
				checkErrCode(3); // 邮箱错误
				return;
			} else if (! StringUtils.getTextStr(mEmailCodeInput).isEmpty()) {
				if (mEmailCodeInput.getText().toString().trim().length() != 6) {
					checkErrCode(6); // 验证码错误
					return;
				}
			}
			
			if (!isEmailOk) {
				checkErrCode(9); // 验证码错误
				return;
			}
		} else {
			if (!StringUtils.isPhoneNumber( StringUtils.getTextStr(mTelephoneNumInput))) {
				checkErrCode(2); // phone err
				return;
			} else if ( !StringUtils.getTextStr(mCodeInput).isEmpty()) {
				if (mCodeInput.getText().toString().trim().length() != 6) {
					checkErrCode(6); // 验证码错误
					return;
				}
			}
			
			if (!isPhoneOk) {
				checkErrCode(8); // 验证码错误
				return;
			}
			
		}
		
		
		String password = StringUtils.getTextStr(mPwdInput);
		
		// An empty password or confirmation shows no tip, but the button stays disabled.
		if ( !StringUtils.isEmpty(password) && (password.trim().length() < 6 
				|| password.trim().length() > 12
				|| !StringUtils.isLegalPassWord(password.trim()))) {
			checkErrCode(4); // 密码范围不对
			return;
		} else {
			String passwrod2 = StringUtils.getTextStr(mConfirmPwdInput);
			if ( !StringUtils.isEmpty(password) && !StringUtils.isEmpty(passwrod2) 
					&& !password.equals(passwrod2)) {
				checkErrCode(5); // 密码不一致
				return;
			}
		}
		// This also covers a filled password with an empty confirmation: no tip is shown, and the
		// button stays gray.
		if (StringUtils.isEmpty(password)
				|| !password.equals(StringUtils.getTextStr(mConfirmPwdInput))) {
			cleanErrInfo();
			return;
		}
		mBtnSubmit.setBackgroundResource(R.color.col_my_orange);
		mBtnSubmit.setClickable(true);
		// Clears the tips shown by earlier checks.
		cleanErrInfo();

	}
	
	private int mCurrentType = 1; // 1: phone type; 2: email type.
	/**
	 * The code last read by a check or by resetV2, which resetV2 then sends.
	 */
	private String mCode = "";
	
	/**
	 * 验证错误info
	 */
	private void checkErrCode(int errType) {
		// Hides the other tips first, so at most one of them is visible.
		cleanErrInfo();
		// Hides the other tips, then shows the one tip named by the number. 1 and 2 are for the
		// mobile, 3 for the email, 4 for the password rule, 5 for the mismatch, 6 for the code
		// length, and 8 and 9 for a code rejected on phone and email. 7 puts the empty-email text
		// into the phone tip. Other numbers only log.
		switch (errType) {
		case 1:
			mTvPhoneTip.setText(AppUtils
					.getStringFromResID(R.string.str_login_mobile_empty));
			mTvPhoneTip.setVisibility(View.VISIBLE);
			break;

		case 2:
			mTvPhoneTip.setText(AppUtils
					.getStringFromResID(R.string.str_login_invalidate_mobile));
			mTvPhoneTip.setVisibility(View.VISIBLE);
			break;

		case 3:
			mTvEmailTip.setText(AppUtils
					.getStringFromResID(R.string.str_login_invalidate_email));
			mTvEmailTip.setVisibility(View.VISIBLE);
			break;

		case 4:
			mTvPwdTip.setText(AppUtils
					.getStringFromResID(R.string.str_login_invalidate_password));
			mTvPwdTip.setVisibility(View.VISIBLE);
			break;

		case 5:
			mTvComfirePwdTip
					.setText(AppUtils
							.getStringFromResID(R.string.str_login_password_diff));
			mTvComfirePwdTip.setVisibility(View.VISIBLE);
			break;

		case 6:
			String msg=AppUtils
			.getStringFromResID(R.string.str_login_invalidate_vertify_code);
			if(mCurrentType == 1 ){
				mTvCodeTip.setText(msg);
				mTvCodeTip.setVisibility(View.VISIBLE);
				mTvCodeTip
                .setText(AppUtils
                        .getStringFromResID(R.string.str_login_vertify_code_error));
               mTvCodeTip.setVisibility(View.VISIBLE);
			}else if(mCurrentType == 2){
				mTvEmailCodeErrorTip.setText(msg);
				mTvEmailCodeErrorTip.setVisibility(View.VISIBLE);
			}
			
			mTvCodeTip
					.setText(AppUtils
							.getStringFromResID(R.string.str_login_vertify_code_error));
			mTvCodeTip.setVisibility(View.VISIBLE);
			break;

		case 7:
			mTvPhoneTip.setText(AppUtils
					.getStringFromResID(R.string.str_login_email_empty));
			mTvPhoneTip.setVisibility(View.VISIBLE);
			break;
		case 8: // 手机码错误
			mTvCodeTip
			.setText(AppUtils
					.getStringFromResID(R.string.str_login_vertify_code_error));
			mTvCodeTip.setVisibility(View.VISIBLE);
			break;
		case 9: // email码错误
			mTvEmailCodeErrorTip
			.setText(AppUtils
					.getStringFromResID(R.string.str_login_vertify_code_error));
			mTvEmailCodeErrorTip.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		// Logs every call, including numbers that show nothing.
		LogUtils.d("errType" + " : " + errType);
	}
	
	/**
	 * INVISIBLE keeps each tip's space, so the fields below do not move. The texts stay set, and
	 * the email code tip is left as it is.
	 */
	private void cleanErrInfo() {
		mTvEmailTip.setVisibility(View.INVISIBLE);
		mTvPhoneTip.setVisibility(View.INVISIBLE);
		mTvCodeTip.setVisibility(View.INVISIBLE);
		mTvComfirePwdTip.setVisibility(View.INVISIBLE);
		mTvPwdTip.setVisibility(View.INVISIBLE);
	}
	

}

/*
 * Runs the withdrawal screen. The user enters an account, a name, an amount and an SMS code, and
 * the code is checked with the server before the withdrawal request is posted. After the base
 * class calls initView() to build the layout and inject views, initAfterUI() loads the stored
 * user's mobile and email plus the passed-in balance, and initView(int) shows the selected tab.
 * onClick routes each tap. The withdraw button leads to checkSmsCode(), whose successful callback
 * calls withdrawal(), which builds a WithDrawRequest and posts it as Gson JSON. CURRENT_TYPE,
 * mobile, email and allMoney are shared by these steps.
 */
package com.welsario.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.welsario.base.SerializeObject;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.CaptchaCheckRespProxy;
import com.welsario.httpentity.WithDrawProxy;
import com.welsario.model.BaseRequestDataEntity;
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

public class WithdrawalActivity extends BaseActivity {

	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;
	
	@ViewInject(R.id.iv_back)
	private ImageView mIvback;
	
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	
	@ViewInject(R.id.lin_block)
	private LinearLayout mLinBlock;
	
	@ViewInject(R.id.block_domestic)
	private SelectBlockView mBlockDomestic;
	
	@ViewInject(R.id.block_foreign)
	private SelectBlockView mBlockForeign;
	
	@ViewInject(R.id.lin_acount_name)
	private LinearLayout mLinAccountName;
	
	@ViewInject(R.id.tv_account)
	private TextView mTvAccount;
	
	@ViewInject(R.id.et_account)
	private EditText mEtAccount;
	
	@ViewInject(R.id.tv_name)
	private TextView mTvName;
	
	@ViewInject(R.id.et_name)
	private EditText mEtName;
	
	@ViewInject(R.id.lin_money_num)
	private LinearLayout mLinMoneyNum;
	
	@ViewInject(R.id.tv_money_num)
	private TextView mTvMoneyNum;
	
	@ViewInject(R.id.et_money_num)
	private EditText mEtMoneyNum;
	
	@ViewInject(R.id.tv_available_balance)
	private TextView mTvBalance;
	
	@ViewInject(R.id.tv_all_withdrawal)
	private TextView mTvAllWithdrawal;
	
	@ViewInject(R.id.lin_available_balance)
	private LinearLayout mLinBalance;
	
	@ViewInject(R.id.lin_code)
	private LinearLayout mLinCode;
	
	@ViewInject(R.id.et_code)
	private EditText mEtCode;
	
	@ViewInject(R.id.btn_getCode)
	private GetcodeView mBtnGetCode;
	
	@ViewInject(R.id.tv_change_tip)
	private TextView mTvChangeTip;
	
	@ViewInject(R.id.tv_change)
	private TextView mTvChange;
	
	@ViewInject(R.id.btn_withdrawal)
	private Button mBtnWithdrawal;
	
	@ViewInject(R.id.tv_withdrawal_tips)
	private TextView mTvWithdrawalTip;
	
	@ViewInject(R.id.lin_change_tips)
	private LinearLayout mLinChangeTips;
	
	@ViewInject(R.id.lin_bottom)
	private LinearLayout mLinBottom;
	
	/**
	 * These values are what initView(int) accepts and what is sent to the server as account_type.
	 */
	private final int TYPE_DOMESTIC = 1;
	private final int TYPE_FOREIGN = 2;
	/**
	 * Only initView(int) changes this. onClick reads it to pick phone or email handling, and
	 * withdrawal() sends it.
	 */
	private int CURRENT_TYPE = 1;
	private String mobile;
	private String email;
	/**
	 * Set from the "all_money" intent extra. It becomes "0" when the extra is missing or empty, so
	 * "withdraw all" always has a value.
	 */
	private String allMoney;

	
	//获取验证码
	private String mCountryCode = "86";
	private boolean hasThisCountry;
	/**
	 * Set to true only when the server reports the entered SMS code as valid. Every other outcome
	 * of the check sets it to false.
	 */
	protected boolean isPhoneOk = false;
	
	
	@Override
	protected void initView() {
		// The content view must be set before injection, because x.view().inject fills each
		// @ViewInject field from this layout. The UIUtils calls below would hit null fields if
		// they ran earlier.
		setContentView(R.layout.activity_withdrawal);
		x.view().inject(this);
		
		// The numeric sizes, paddings and margins are passed to UIUtils as they stand.
		UIUtils.setViewLayouParams(mRlTopBar, -1, 128, 1);
		UIUtils.setTextSize(mTvTitle, 40, 1);
		mTvTitle.setText(R.string.str_withdrawal);//设置标题
		UIUtils.setViewPadding(mIvback, 30, 0, 30, 0, 1);
		//隐藏右侧按钮
		mIvRight.setVisibility(View.GONE);
		
		UIUtils.setViewLayouParams(mLinBlock, -1, 90, 1);
		UIUtils.setTextSize(mBlockDomestic.getBlockText(), 26, 1);
		UIUtils.setViewLayouParams(mBlockDomestic.getBottomLine(), 327, 4, 1);
		mBlockDomestic.setText(R.string.str_domestic_card);//设置文本
		mBlockDomestic.setColor(0, getResources().getColor(R.color.col_text_black));
		UIUtils.setTextSize(mBlockForeign.getBlockText(), 26, 1);
		UIUtils.setViewLayouParams(mBlockForeign.getBottomLine(), 327, 4, 1);
		mBlockForeign.setText(R.string.str_foreign_card);//设置文本
		mBlockForeign.setColor(0, getResources().getColor(R.color.col_text_black));
		
		UIUtils.setViewPadding(mLinAccountName, 40, 40, 40, 0, 1);
		UIUtils.setTextViewMargin(mTvAccount, 26, 40, 40, 40, 40, 1);
		UIUtils.setTextSize(mEtAccount, 26, 1);
		
		UIUtils.setTextViewMargin(mTvName, 26, 40, 40, 40, 40, 1);
		UIUtils.setTextSize(mEtName, 26, 1);
		
		UIUtils.setViewMargin(mLinMoneyNum, 0, 20, 0, 20, 1);
		UIUtils.setTextViewMargin(mTvMoneyNum, 26, 80, 40, 40, 40, 1);
		UIUtils.setTextSize(mEtMoneyNum, 26, 1);
		
		UIUtils.setTextViewMargin(mTvBalance, 22, 80, 0, 8, 0, 1);
		UIUtils.setTextSize(mTvAllWithdrawal, 22, 1);
		
		UIUtils.setViewLayouParams(mLinCode, -1, 106, 0, 20, 0, 20, 1);
		UIUtils.setTextViewMargin(mEtCode, 26, 80, 0, 0, 0, 1);
		UIUtils.setTextViewLayouParams(mBtnGetCode, 157, 60, 26, 1);
		
		UIUtils.setTextViewMargin(mTvChangeTip, 22, 80, 0, 8, 0, 1);
		UIUtils.setTextSize(mTvChange, 22, 1);
		
		UIUtils.setViewMargin(mLinBottom, 0, 20, 0, 0, 1);
		UIUtils.setTextViewLayouParams(mBtnWithdrawal, 358, 74, 30, 0, 60, 0, 20, 1);
		UIUtils.setTextSize(mTvWithdrawalTip, 20, 1);	
	}

	@Override
	protected void initAfterUI() {
		// 读取用户信息
		UserInfoEntity userInfo = (UserInfoEntity)SerializeObject.readObject(UserInfoEntity.class);
		// Cached so the tip text and the SMS/email requests can use them without reading the
		// stored user again.
		mobile = userInfo.getMobile();
		//获取邮箱
		email = userInfo.getEmail();
		
		// A missing or empty balance is shown as "0" in the available-balance template.
		if(getIntent() != null){
			allMoney = getIntent().getStringExtra("all_money");
			if(StringUtils.isEmpty(allMoney)){
				allMoney = "0";
			}
			
			mTvBalance.setText(String.format(AppUtils.getStringFromResID(R.string.str_available_banlance), allMoney));
		}
		
		// CURRENT_TYPE starts at 1, so the screen opens on the domestic tab.
		initView(CURRENT_TYPE);
	}

	@Override
	protected void initListener() {
		// The activity is the listener for all eight views. onClick tells them apart by view id.
		mIvback.setOnClickListener(this);
		mBtnWithdrawal.setOnClickListener(this);
		mBtnGetCode.setOnClickListener(this);
		mBlockDomestic.setOnClickListener(this);
		mBlockForeign.setOnClickListener(this);
		mTvChange.setOnClickListener(this);
		mTvAllWithdrawal.setOnClickListener(this);
		mTvWithdrawalTip.setOnClickListener(this);
	}
	
	
	/***
	 * 初始化显示
	 * @param type 1 国内转账  2 国外转账
	 */
	private void initView(int type){
		// Each known type records itself in CURRENT_TYPE, resets the code button's countdown,
		// fills the tip with the mobile or email, and toggles which block is selected. Any other
		// value leaves everything unchanged.
		switch (type) {
		case TYPE_DOMESTIC://国内
			CURRENT_TYPE = TYPE_DOMESTIC;
			mBtnGetCode.reset();
			//显示手机号
			mTvChangeTip.setText(String.format(AppUtils.getStringFromResID(R.string.str_mobile_change_tips), mobile));
			mTvChange.setText(R.string.str_mobile_change);//更换手机按钮文本
			
			mBlockDomestic.setIsSelected(true);
			mBlockForeign.setIsSelected(false);
			
			break;
		case TYPE_FOREIGN://国外
			CURRENT_TYPE = TYPE_FOREIGN;
			mBtnGetCode.reset();
			//显示邮箱
			mTvChangeTip.setText(String.format(AppUtils.getStringFromResID(R.string.str_email_change_tips), email));
			mTvChange.setText(R.string.str_email_change);//更换邮箱按钮文本
			
			mBlockForeign.setIsSelected(true);
			mBlockDomestic.setIsSelected(false);
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();//关闭当前界面
			break;
		case R.id.block_domestic: //选中国内转账
			initView(TYPE_DOMESTIC);
			break;
		// This only shows a toast. initView(TYPE_FOREIGN) is not called here, so CURRENT_TYPE
		// stays domestic.
		case R.id.block_foreign://选中国外转账
			/**暂不支持国外银行卡提现*/
			ToastUtil.showToastSafe("暂不支持国外银行卡提现，尽情期待！");
			break;
		case R.id.tv_all_withdrawal://全部提现
			// Copies the full balance into the amount field. When the balance is "0", the balance
			// row is made INVISIBLE, which keeps its space in the layout.
			if(!StringUtils.isEmpty(allMoney)){
				mEtMoneyNum.setText(allMoney);
				if("0".equals(allMoney)){//金额为零时,隐藏文本
					mLinBalance.setVisibility(View.INVISIBLE);
				}
			}
			
			break;
		case R.id.btn_getCode:
			// The SMS is sent only when the network is up and mobile passes the phone-number
			// check. If either fails, the phone-format toast is shown.
			if(CURRENT_TYPE == TYPE_DOMESTIC){//手机
				if(AppUtils.isNetworkConnected(mContext) && StringUtils.isPhoneNumber(mobile)){
					sendSmsCode();
				}else{
					ToastUtil.showToastSafe(R.string.str_telephone_format_error_value);
				}
				
			}else if(CURRENT_TYPE == TYPE_FOREIGN){//邮箱
			}
			
			initView(TYPE_DOMESTIC);
			break;
		case R.id.tv_change://更换手机、邮箱
			
			// Phone texts and icon are the defaults, replaced by the email versions when the
			// current type is foreign.
			String changeTitle = AppUtils.getStringFromResID(R.string.str_change_validation_mobile);
			String changePhoneOrEmail = AppUtils.getStringFromResID(R.string.str_input_revieve_mobile);
			int changeIcoid = R.drawable.img_phone_hollow;
			
			if(CURRENT_TYPE == TYPE_FOREIGN){//邮箱
				changeTitle = AppUtils.getStringFromResID(R.string.str_change_validation_email);
				changePhoneOrEmail = AppUtils.getStringFromResID(R.string.str_input_recieve_email);
				changeIcoid = R.drawable.img_email;
			}
			
			// A final copy is needed because the anonymous Handler reads it.
			final String str = changeTitle;
			// The change dialog reports back through this Handler. A message with what == 20
			// carries a Bundle holding "first_line" and "second_line". Because the Handler is
			// created on the UI thread, handleMessage runs there.
			UIUtils.showChange(changeTitle, changePhoneOrEmail, changeIcoid, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if(msg.what == 20){
						Bundle bdl = msg.getData();
						ToastUtil.showToastSafe(str+": 手机号或者邮箱为="+bdl.getString("first_line")+ ": 密码="+bdl.getString("second_line"));
					}
				};
			});
			break;
		case R.id.tv_withdrawal_tips://提现帮助
			// WebViewActivity reads the page address from the "urltools.action" key.
			Bundle bdl = new Bundle();
			bdl.putString("urltools.action", "https://www.baidu.com/");
			JumpActivity(WebViewActivity.class, bdl);
			break;
		case R.id.btn_withdrawal://提现
			// Without network, or on the foreign type, the tap does nothing. An empty code shows a
			// toast and returns. An invalid mobile makes the tap end silently.
			if(AppUtils.isNetworkConnected(getApplicationContext())){
				
				if(CURRENT_TYPE == TYPE_DOMESTIC){//手机
					if(StringUtils.isEmpty(StringUtils.getTextStr(mEtCode))){//验证码为空
						ToastUtil.showToastSafe(R.string.str_code_tip_value);
						return;
					}
					if(StringUtils.isPhoneNumber(mobile)){
						checkSmsCode();
					}
					
				}
			}
			break;
		default:
			break;
		}
	}
	
	
	//--------------------------------------验证手机号验证码是否正确----------------------------
	/***
	 * 校验验证码，成功后提现
	 */
	private void checkSmsCode() {
		// The trimmed code must be exactly 6 characters. For example, " 123456 " passes, while
		// "12345" only shows the code-error toast.
		if (mEtCode.getText().toString().trim().length() == 6) {
			// The body is built by string formatting, for example {"lang":0, "mobile":"<mobile>",
			// "code":"123456"}, with lang fixed at 0.
			String json = String.format("{\"lang\":0, \"mobile\":\"%s\", \"code\":\"%s\"}", mobile, mEtCode.getText().toString().trim());

			HttpUtils.post(Constant.API_CheckPhoneCaptcha, json, false, new HttpUtils.HttpCallback<CaptchaCheckRespProxy>() {
				@SuppressWarnings("deprecation")
				@Override
				public void onError() {
					super.onError();

					// On a request failure, the tip line that normally shows the mobile is
					// replaced with an operation-failed message.
					isPhoneOk = false;  //验证码检验是否成功
					mTvChangeTip.setText(BaseApplication.getCurruntContext().getString(R.string.str_operation_failed));
				}

				@Override
				public void onOk(CaptchaCheckRespProxy result) {
					// withdrawal() runs only when the response code is 0 and is_valid is 1. Every
					// other result leaves isPhoneOk false, and only the invalid-code case updates
					// the tip.
					if (result.getCode() ==0) {
						if (result.getData().getIs_valid() == 1) {
							mTvChangeTip.setText(BaseApplication.getCurruntContext().getString(R.string.str_login_vertify_code_ok));

							isPhoneOk = true;
							
							/**提现*/
							withdrawal();
						} else {
							mTvChangeTip.setText(BaseApplication.getCurruntContext().getString(R.string.str_login_vertify_code_error));

							isPhoneOk = false;
						}
					}else{
						isPhoneOk = false;
					}
				}
			});
		} else {
			ToastUtil.showToastSafe(R.string.str_login_vertify_code_error);
		}
	}
	
	//--------------------------------手机号发送验证码--------------------------------

	/**
	 * 发送验证码短信
	 */
	private void sendSmsCode() {
		if (StringUtils.isPhoneNumber(mobile)) {
			// The countdown starts before the request is sent. stop() is called on a send failure
			// or a non-zero code, so the user can ask again.
			mBtnGetCode.startGetCode();
			mEtCode.requestFocus();

			String json = String.format("{\"lang\":0, \"mobile\":\"%s\"}", mobile);
			HttpUtils.post(Constant.API_SendPhoneCaptcha, json, false, new HttpUtils.HttpCallback<BaseRespProxy>() {
				@SuppressWarnings("deprecation")
				@Override
				public void onError() {
					super.onError();
					mBtnGetCode.stop();
					ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
				}

				@Override
				public void onOk(BaseRespProxy result) {
					if (result.getCode() == 0) {
						ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_success));
					} else {
						mBtnGetCode.stop();
						ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
					}
				}
			});
		}
	}
	/***
	 * 发送邮箱验证码
	 */
	private void sendEmailCode(){
		// Mirrors sendSmsCode(), but validates email and posts it to the email captcha endpoint
		// with the same countdown and toast handling.
		if(StringUtils.isEmail(email)){
			mBtnGetCode.startGetCode();
			mEtCode.requestFocus();
			
			String json = String.format("{\"lang\":0, \"email\":\"%s\"}", email);
			HttpUtils.post(Constant.API_SendEmailCaptcha, json, false, new HttpUtils.HttpCallback<BaseRespProxy>() {
				@SuppressWarnings("deprecation")
				@Override
				public void onError() {
					super.onError();
					mBtnGetCode.stop();
					ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
				}

				@Override
				public void onOk(BaseRespProxy result) {
					if (result.getCode() == 0) {
						ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_success));
					} else {
						mBtnGetCode.stop();
						ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_send_code_failed));
					}
				}
			});
		}
	}
	
	//-------------------------------------------提现（发送请求）-----------------------------
	
	/***
	 * 提现
	 */
	private void withdrawal(){
		
		String account = StringUtils.getTextStr(mEtAccount);
		String name = StringUtils.getTextStr(mEtName);
		String code = StringUtils.getTextStr(mEtCode);
		String moneyNum = StringUtils.getTextStr(mEtMoneyNum);
		
		// Fields are checked in the order account, name, amount, code. The first empty one gets
		// its own toast, and no request is sent.
		if(StringUtils.isEmpty(account)){
			ToastUtil.showToastSafe(R.string.str_input_account);
			return;
		}else if(StringUtils.isEmpty(name)){
			ToastUtil.showToastSafe(R.string.str_input_name);
			return;
		}else if(StringUtils.isEmpty(moneyNum)){
			ToastUtil.showToastSafe(R.string.str_input_withdrawal_num);
			return;
		}else if(StringUtils.isEmpty(code)){
			ToastUtil.showToastSafe(R.string.str_input_code);
			return;
		}
		
		WithDrawRequest entity = new WithDrawRequest();

		entity.setAccount_type(CURRENT_TYPE);
		// The amount must be a whole number. For example, "100" becomes 100, while "12.5" or
		// non-digit text throws a NumberFormatException, which is not caught here.
		entity.setAmount(Integer.valueOf(moneyNum));
		entity.setReal_name(name);
		// The token comes from the UserInfoEntity singleton, not from the object read in
		// initAfterUI().
		entity.setToken(UserInfoEntity.getInstance().getToken());
		entity.setBank_account(account);
		entity.setLang(0);
		
		// Gson writes fields under their Java names, so real_name, bank_account, account_type,
		// amount and token become the JSON keys. Fields inherited from BaseRequestDataEntity, such
		// as the one set by setLang(0), are included too.
		String RequestStr = new Gson().toJson(entity);
		HttpUtils.post(Constant.API_PostWithdraw, RequestStr, true, new HttpUtils.HttpCallback<WithDrawProxy>() {
			@Override
			public void onOk(WithDrawProxy result) {
				if (result.getCode() == 0) {
					ToastUtil.showToastSafe("已提交提现申请");
				}else{
					ToastUtil.showToastSafe(result.getMsg());
				}
			}
		});
	}
	
	/**
	 * Request body for the withdraw endpoint. Its field names are the JSON keys, so renaming a
	 * field changes what the server receives.
	 */
	class WithDrawRequest extends BaseRequestDataEntity{

		private String real_name;
		private String bank_account;
		private int account_type;
		private int amount;
		private String token;
		
		
		public String getReal_name() {
			return real_name;
		}

		public void setReal_name(String real_name) {
			this.real_name = real_name;
		}

		public String getBank_account() {
			return bank_account;
		}

		public void setBank_account(String bank_account) {
			this.bank_account = bank_account;
		}

		public int getAccount_type() {
			return account_type;
		}

		public void setAccount_type(int account_type) {
			this.account_type = account_type;
		}

		public int getAmount() {
			return amount;
		}

		public void setAmount(int amount) {
			this.amount = amount;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity hides the soft keyboard for all four input fields
		// before normal touch handling.
		UIUtils.closeKeybord(mEtAccount, getApplicationContext());
		UIUtils.closeKeybord(mEtCode, getApplicationContext());
		UIUtils.closeKeybord(mEtMoneyNum, getApplicationContext());
		UIUtils.closeKeybord(mEtName, getApplicationContext());
		return super.onTouchEvent(event);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the code countdown so it does not keep running after the screen is destroyed.
		mBtnGetCode.stop();
	}
	
}

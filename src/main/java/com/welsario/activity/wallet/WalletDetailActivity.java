/*
 * Displays the wallet screen: the current balance, the incoming amount and the withdrawable
 * income, plus rows that open the balance, income, incoming-list and account-management screens.
 * On every resume it checks for a login token. Without one it shows a prompt and jumps to
 * FastLoginActivity; otherwise it fires httpGetCurrentBalance and httpGetCurrentIncome, whose
 * callbacks write straight into the TextViews. The field w_amount is shared state that each
 * balance callback overwrites with its latest parsed number. httpgetWalletInfo and httpGetWalletV2
 * fill the same two amount views from other endpoints and fall back to showFailedView on failure.
 */
package com.welsario.activity.wallet;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welsario.activity.operativeModules.FastLoginActivity;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BalanceProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.PaymentDetailProxy2;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的钱包详情界面
 * 
 *
 */
public class WalletDetailActivity extends BaseActivity {
	
	@ViewInject(R.id.tv_wallet_money)
	private TextView tvWalletMoney;
	@ViewInject(R.id.tv_will_get_money)
	private TextView tvWillGetMoney;
	
	@ViewInject(R.id.rl_to_withdraw)
	private RelativeLayout rl_to_withdraw;
	@ViewInject(R.id.iv_withdraw_detail_arrow)
	private ImageView toWithdrawAbleArrow;
	
	@ViewInject(R.id.iv_recive_money_arrow)
	private ImageView ivReciveArrow;
	
	@ViewInject(R.id.iv_account_manager_arrow)
	private ImageView ivAccountManagerArrow;
	@ViewInject(R.id.tv_withdraw_money_detail)
	private TextView tv_withdraw_money_detail;
	@ViewInject(R.id.tv_wallet_infomation)
	private TextView tv_wallet_infomation;
	
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	
	@ViewInject(R.id.tr_withdraw_detail)
	private TableRow trWithdrawDetail;
	@ViewInject(R.id.tr_will_get_money)
	private TableRow trWillGetMoney;
	@ViewInject(R.id.tr_account_manager)
	private TableRow trAccountManager;
	
	/**
	 * Holds the last parsed balance. httpgetWalletInfo clamps it to zero, while the other two
	 * balance callbacks store it as parsed.
	 */
	private double w_amount;//当前总的金额
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_wallet_detail);
		x.view().inject(this);
		mTvTitle.setText(R.string.str_my_wallet);
		tv_right.setText("常见问题");
		tv_right.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Because the check runs on each resume, the balance and income are fetched again whenever
		// the user returns, for example after withdrawing or adding an account.
		String token=UserInfoEntity.getInstance().getToken();
		if(TextUtils.isEmpty(token)){
			ToastUtil.showToastSafe("请先登录");
			AppUtils.collectLogin();
			JumpActivity(FastLoginActivity.class, true);
		}else{
			httpGetCurrentBalance();//获取当前余额
			httpGetCurrentIncome();
		}
	}
	
	
	@Override
	protected void initListener() {
		mIvBack.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		
		rl_to_withdraw.setOnClickListener(this);
		trWithdrawDetail.setOnClickListener(this);
		trWillGetMoney.setOnClickListener(this);
		trAccountManager.setOnClickListener(this);
		tv_wallet_infomation.setOnClickListener(this);
	}
	
	@Override
	protected void initAfterUI() {
		 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_to_withdraw://余额
            startActivity(RechargeBalanceActivity.getIntent(this));
			break;
		case R.id.tr_withdraw_detail://当前可提现收益
			startActivity(IncomeHomeActivity.getIntent(this));
			break;
		case R.id.tr_will_get_money://将要到账
			startActivity(BalanceListActivity.getIntent(this));
			break;
		case R.id.tr_account_manager://账户管理
			JumpActivity(AccountManagerActivity.class, false);
			break;
			
		case R.id.iv_back:
			finish();
			break;
			
		case R.id.tv_wallet_infomation:
			UrlTools.processAction(Constant.URL_WALLET_INFORMATION);
			break;
		case R.id.tv_right:
			UrlTools.processAction(Constant.URL_WALLET_INFORMATION);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 查询余额
	 * @param token
	 */
	public void httpgetWalletInfo(String token){
		HttpClient.httpGetBalance(token, new HttpUtils.HttpCallback<BalanceProxy>(){
			@Override
			public void onOk(BalanceProxy result) {
				// Only code 0 updates the views. Any other code leaves the old text in place and
				// shows no message.
				if(result.getCode()==0){
					PaymentDetailProxy2.PaymentDetailEntity2 data=result.getData();
					
					String amountStr=data.getAvailable_amount();
					if(TextUtils.isEmpty(amountStr)){
						w_amount=0;
					}else{
						// The amount is parsed as a float, then widened to double, and a negative
						// value is shown as zero. For example, "-3.5" becomes 0 and displays
						// "0.00", while "12.5" displays "12.50". A non-numeric string makes
						// Float.valueOf throw NumberFormatException inside the callback.
						w_amount=Float.valueOf(amountStr);
						w_amount=w_amount<=0?0:w_amount;
					}
					LogUtils.d("before amountStr = "+amountStr);
					amountStr=data.getIncoming_amount();
					float will_income;
					if(TextUtils.isEmpty(amountStr)){
						will_income=0;
					}else{
						will_income=Float.valueOf(amountStr);
						will_income=will_income<=0?0:will_income;
					}
					LogUtils.d("after amountStr = "+amountStr);
					if(w_amount>=0){
						String money_text=String.format("%.2f", w_amount);
						tvWalletMoney.setText(money_text);
					}
					if(will_income>=0){
						// The two-decimal text is inserted into the str_format_money resource
						// pattern before it is displayed.
						String str_format_money=getString(R.string.str_format_money);
						String money_text=String.format("%.2f", will_income);
						tvWillGetMoney.setText(String.format(str_format_money, money_text));
					}
				}
			}
			@Override
			public void onError() {
				super.onError();
				showFailedView();
			}
		});
	}
	
	/**
	 * 获取钱包信息version2判断接口
	 */
	public void httpGetWalletV2(){
		HttpClient.httpGetWalletV2(new HttpUtils.HttpCallback<BaseRespProxy>(){
			@Override
			public void onOk(BaseRespProxy result) {
				try {
					// Reads data.available_amount and data.incoming_amount from the raw response.
					// A missing key or malformed JSON lands in the outer catch and leaves the
					// views unchanged.
					JSONObject jsondata=new JSONObject(result.getRespondStr()).getJSONObject("data");
					String available_amount=jsondata.getString("available_amount");
					String incoming_amount=jsondata.getString("incoming_amount");
					w_amount=0;
					try {
						//当前总余额
						w_amount=Float.valueOf(available_amount);
					} catch (Exception e) {
						w_amount=0;
					}
					// Both values are shown exactly as received, not reformatted, so only w_amount
					// depends on available_amount parsing as a number.
					if(!TextUtils.isEmpty(available_amount)){
						tvWalletMoney.setText(available_amount);
					}
					if(!TextUtils.isEmpty(incoming_amount)){
						tvWillGetMoney.setText(incoming_amount);
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void onFailed(BaseRespProxy result) {
				super.onFailed(result);
				showFailedView();
			}
			@Override
			public void onError() {
				super.onError();
				showFailedView();
			}
		});
	}
	
	/**
	 * 获取当前账户余额
	 */
	private void httpGetCurrentBalance() {
		HttpClient.httpGetCurrentBalance(new HttpUtils.HttpCallback<BaseRespProxy>(){
			@Override
			public void onOk(BaseRespProxy result) {
				try {
					JSONObject json = new JSONObject(result.getRespondStr());
					// current_amount is shown exactly as the server sends it, and w_amount is
					// updated only when that text is non-empty. JSON or parse errors are caught
					// without any message.
					String currentBalance = json.getJSONObject("data").getString("current_amount");
					if(!TextUtils.isEmpty(currentBalance)){
						w_amount = StringUtils.getDouble(currentBalance);
						tvWalletMoney.setText(currentBalance);
					}
				}catch(Exception e){
				}
		}
		
		@Override
		public void onFailed(BaseRespProxy result) {
			super.onFailed(result);
			// A server message takes priority over the generic text.
			if(!TextUtils.isEmpty(result.getMessage())){
				ToastUtil.showToastSafe(result.getMessage());
			}else{
				ToastUtil.showToastSafe("查询余额失败");
			}
			
		}
		
		@Override
		public void onError() {
			super.onError();
			ToastUtil.showToastSafe("查询余额出错!");
		}
	});
	}
	
	/**
	 * 当出现错误请况
	 */
	public void showFailedView(){
		// Resets both amounts to "0.00" and shows a network-failure toast.
		tvWalletMoney.setText("0.00");
		tvWillGetMoney.setText("0.00");
		
		ToastUtil.showToastSafe("查询钱包信息失败请检查网络或重试");
	}
	
	/**
	 * 查询收益
	 */
	private void httpGetCurrentIncome() {
		HttpClient.httpGetCurrentIncome(new HttpUtils.HttpCallback<BaseRespProxy>(){
				@Override
				public void onOk(BaseRespProxy result) {
					try {
						JSONObject json = new JSONObject(result.getRespondStr());
						// Missing data or amount keys jump to the catch and show an error toast.
						// For example, amount "15.20" displays "(￥15.20)", and an empty amount
						// displays "(￥0.0)".
						String amount = json.getJSONObject("data").getString("amount");
						if(TextUtils.isEmpty(amount)){
							tv_withdraw_money_detail.setText("(￥0.0"+")");
						}else{
							tv_withdraw_money_detail.setText("(￥"+amount+")");
						}
					}catch(Exception e){
						ToastUtil.showToastSafe("查询收入出错");
					}
				}
				
				@Override
				public void onFailed(BaseRespProxy result) {
					super.onFailed(result);
					if(!TextUtils.isEmpty(result.getMessage())){
						ToastUtil.showToastSafe(result.getMessage());
					}else{
						ToastUtil.showToastSafe("查询收入失败");
					}
					
				}
				
				@Override
				public void onError() {
					super.onError();
					ToastUtil.showToastSafe("查询收入出错,请检查网络或重试");
				}
			});
	}
}

/*
 * Shows the user's receiving accounts in a list and hands the chosen one back to the calling
 * screen as an activity result. Each time the screen resumes, httpGetAccountList fetches the
 * accounts with the stored token. getValidAccount then drops those with status 20, and the
 * filtered list becomes both the accounts field and the adapter data, so a list position maps
 * straight onto an account. Tapping a row calls comeBackAccount, which packs that account into the
 * result Intent and closes the screen. Tapping the footer row opens AccountManagerActivity
 * instead.
 */
package com.welsario.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.adapter.SelectAccountAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.AccountsProxy;
import com.welsario.model.Account;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择收款账号界面
 * 
 */
public class SelectAccountActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * The same list the adapter shows, so an item position indexes it directly. It is null when
	 * the server returned no accounts, and empty when every account had status 20.
	 */
	private List<Account> accounts;

	private SelectAccountAdapter adapter;

	private View footerIdcardView;

    private TextView footerAddIdcardAccount;
    
    @ViewInject(R.id.lv_account_list)private ListView lvAccountList;
	
	@ViewInject(R.id.iv_back)
	private ImageView mIvback;
	
	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_select_account);
		x.view().inject(this);
		UIUtils.setViewLayouParams(mRlTopBar, ViewGroup.LayoutParams.MATCH_PARENT, 128, 1);
		UIUtils.setTextSize(mTvTitle, 40, 1);
		mTvTitle.setText("指定收款账号");
		UIUtils.setViewPadding(mIvback, 30, 0, 30, 0, 1);
		mIvRight.setVisibility(View.GONE);
        footerIdcardView= LayoutInflater.from(this).inflate(R.layout.item_add_account_view,null);
        footerAddIdcardAccount=(TextView) footerIdcardView.findViewById(R.id.tv_to_add_account);
        accounts = new ArrayList<Account>();
        adapter = new SelectAccountAdapter(this);
        lvAccountList.setAdapter(adapter);
        lvAccountList.addFooterView(footerIdcardView);
	    // The starting Intent must carry extras. An empty or absent "account" value leaves the
	    // adapter without a comparison account.
	    String account_number=getIntent().getExtras().getString("account");
	    if(!TextUtils.isEmpty(account_number)){
	    	adapter.setCompareAccount(account_number);
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in initAfterUI picks up accounts added in
		// AccountManagerActivity once the user comes back.
		httpGetAccountList();
	}

	@Override
	protected void initListener() {
		mIvback.setOnClickListener(this);
		lvAccountList.setOnItemClickListener(this);
		footerAddIdcardAccount.setOnClickListener(this);
	}

	@Override
	protected void initAfterUI() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_to_add_account:
           JumpActivity(AccountManagerActivity.class, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the adapter data with the given list, which may be null, and redraws the rows.
	 */
	public void setFrozenMoneyDatas(List<Account> list) {
		adapter.setDatas(list);
		adapter.notifyDataSetChanged();
	}

	public void httpGetAccountList() {
		HttpClient.httpGetAccountList(UserInfoEntity.getInstance().getToken(), new HttpUtils.HttpCallback<AccountsProxy>() {
					@Override
					public void onOk(AccountsProxy result) {
						accounts = result.getData();
						accounts=getValidAccount(accounts);
						setFrozenMoneyDatas(accounts);
					}
					@Override
					public void onError() {
						super.onError();
					}

				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	   // 列表底部的添加账号项不对应任何账号
	   if(accounts==null||position>=accounts.size())
		   return;
	   //处理当前提现逻辑
       comeBackAccount(accounts.get(position));
	}

	/**
	 * Copies the account's id, type, number, holder name, bank logo, bank name and creation time
	 * into the result under fixed keys. The result is set with code 1 before leaving, so the
	 * caller receives it when this screen closes.
	 */
	public void comeBackAccount(Account account){
		    Intent intent=new Intent(this, WithdrawalActivity.class);
		    Bundle bundle=new Bundle();
		    bundle.putInt("bank_account_id", account.getBank_account_id());
		    bundle.putInt("type", account.getType());
		    bundle.putString("account_num", account.getAccount());
		    bundle.putString("account_user_name", account.getAccount_user_name());
		    bundle.putString("bank_logo", account.getBank_logo());
		    bundle.putString("bank_name", account.getBank_name());
		    bundle.putLong("create_at", account.getCreated_at());
		    intent.putExtras(bundle);
		    setResult(1, intent);
		    onBackPressed();
		
	}
	/**
	 * Builds a new list of every account whose status is not 20, keeping their order; for example,
	 * statuses 10, 20 and 30 give the accounts with 10 and 30. Null or empty input returns null
	 * rather than an empty list, while input where every status is 20 returns an empty list.
	 */
	public List<Account> getValidAccount(List<Account> accounts){
		if(accounts==null||accounts.size()==0)
			return null;
		List<Account> newAccount=new ArrayList<Account>();
		for(Account ac:accounts){
			if(ac.getStatus()!=20)
				newAccount.add(ac);
		}
		return newAccount;
	}
	
	@Override
	protected void onDestroy() {
		LogUtils.d("-------------------destroy()");
		super.onDestroy();
	}
	
}

/*
 * Shows the signed-in user's withdrawal records. initView builds the top bar and attaches a
 * WithdrawHistoryAdapter to the list, initListener wires the back icon, and initAfterUI requests
 * the history with the stored token. When the request returns, the callback hands the records to
 * the adapter and then shows either the list or the no-history layout, depending on whether any
 * record came back. setFrozenMoneyDatas uses the adapter created in initView.
 */
package com.welsario.activity.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.adapter.WithdrawHistoryAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.WithdrawHistoryProxy;
import com.welsario.model.UserInfoEntity;
import com.welsario.model.WithdrawHistoryEntity;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现记录
 */
public class WithdrawHistoryActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;
	@ViewInject(R.id.lv_withdraw_history_list)
	private ListView lvWithdrawHistory;
	@ViewInject(R.id.rl_no_history)
	private RelativeLayout rlNoHistorys;

	private WithdrawHistoryAdapter adapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_withdraw_history);
		// Injection has to follow setContentView so the @ViewInject fields resolve against this
		// layout, and the UIUtils calls below depend on those fields.
		x.view().inject(this);
		UIUtils.setViewLayouParams(mRlTopBar, -1, 128, 1);
		UIUtils.setTextSize(mTvTitle, 40, 1);
		mTvTitle.setText("提现记录");
		UIUtils.setViewLayouParams(mIvBack, 96, 1333, 1);
		UIUtils.setViewPadding(mIvBack, 30, 0, 30, 0, 1);

		findViewById(R.id.iv_right).setVisibility(View.GONE);

		adapter=new WithdrawHistoryAdapter(this);
		lvWithdrawHistory.setAdapter(adapter);
	}


	@Override
	protected void initListener() {
		mIvBack.setOnClickListener(this);
	}

	@Override
	protected void initAfterUI() {
		httpGetWithdrawHistorys();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;

		}
	}

	/**
	 * 设置提现记录列表 数据
	 * @param list
	 */
	public void setFrozenMoneyDatas(List<WithdrawHistoryEntity> list) {
		adapter.setDatas(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取历史提现记录列表
	 */
	public void httpGetWithdrawHistorys(){
		String token = UserInfoEntity.getInstance().getToken();
		HttpClient.httpGetWithdrawHistory(token, new HttpUtils.HttpCallback<WithdrawHistoryProxy>(){
			@Override
			public void onOk(WithdrawHistoryProxy result) {
				List<WithdrawHistoryEntity> histroies = result.getData();
				// The adapter receives the result even when it is null or empty, and the
				// visibility switch below then shows the no-history layout in that case.
				setFrozenMoneyDatas(histroies);
				//展示不同的视图
				if(null != histroies && histroies.size() > 0){
					rlNoHistorys.setVisibility(View.GONE);
					lvWithdrawHistory.setVisibility(View.VISIBLE);
				}else{
					rlNoHistorys.setVisibility(View.VISIBLE);
					lvWithdrawHistory.setVisibility(View.GONE);
				}
			}
		});
	}
}

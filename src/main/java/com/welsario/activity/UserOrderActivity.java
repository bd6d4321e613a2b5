/*
 * Shows the signed-in user's orders in a pull-to-refresh list with four tabs: all, ongoing,
 * waiting for comment and complete. initAfterUI reads the user type from the intent, creates the
 * adapter and fetches once. onResume, pull-down and some results from launched screens fetch
 * again. Each successful response replaces mAllData, and dealData sorts it by status code into
 * three bucket lists. updateDataByType then points mCurruntData at the bucket for curruntType and
 * passes it to the adapter. Row clicks index mCurruntData by position, so it must stay the list
 * the adapter is showing.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.activity.serviceModules.OrderDetailActivity;
import com.welsario.adapter.ListOrderAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.model.AllOrderDataProxy;
import com.welsario.model.AllOrderDataProxy.OrderEntity;
import com.welsario.model.OrderListRequestEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.soft.pullrefresh.PullToRefreshBase;
import com.welsario.soft.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.welsario.soft.pullrefresh.PullToRefreshListView;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.HttpUtils.HttpCallback;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.SelectBlockView;
import com.welsario.wxy.R;
import com.welsario.wxy.WXYPayActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户订单
 * 
 */
public class UserOrderActivity extends BaseActivity implements OnItemClickListener {

	@ViewInject(R.id.lin_block)
	private LinearLayout mLinBlock; // 类别布局

	@ViewInject(R.id.iv_back)
	private ImageView mIvBack; // 返回键

	@ViewInject(R.id.tv_title)
	private TextView mTvTitle; // 标题

	@ViewInject(R.id.iv_right)
	private ImageView mIvSearch; // 搜索键

	@ViewInject(R.id.lin_no_order)
	private LinearLayout mLinNoOrder; // 无订单提示布局

	@ViewInject(R.id.iv_no_order)
	private ImageView mIvNoOrder; // 无订单提示图片

	@ViewInject(R.id.tv_no_order_tip1)
	private TextView mTvNoOrderTips1; // 无订单提示1

	@ViewInject(R.id.tv_no_order_tip2)
	private TextView mTvNoOrderTips2; // 无订单提示2

	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar; // 顶部栏布局

	@ViewInject(R.id.list_orders)
	private PullToRefreshListView mListOrder; // 订单列表

	private ListOrderAdapter mOrderAdapter; // 订单列表适配器

	@ViewInject(R.id.block_all)
	private SelectBlockView mBlockAll; // 全部类别
	@ViewInject(R.id.block_complete)
	private SelectBlockView mBlockComplete; // 已完成类别
	@ViewInject(R.id.block_onging)
	private SelectBlockView mBlockOngoing; // 进行中类别
	@ViewInject(R.id.block_wait_comment)
	private SelectBlockView mBlockWaitComment; // 待评价类别

	/** 跳转码: 订单变化后的更新 **/
	public static final int CODE_UPDATE_ORDER = 1234;
	
	/**
	 * Replaced on every successful response; the three bucket lists below are rebuilt from it by
	 * dealData.
	 */
	private List<OrderEntity> mAllData; // 全部订单数据
	private List<OrderEntity> mOngoingData; // 进行中订单数据
	private List<OrderEntity> mWaitCommentData; // 待评价订单数据
	private List<OrderEntity> mCompleteData; // 完成订单数据
	/**
	 * Aliases one of the four lists above rather than copying it, and is the list that onItemClick
	 * reads by row position.
	 */
	private List<OrderEntity> mCurruntData; // 当前订单数据

	private List<SelectBlockView> mListBlock; // 分类列表

	/**
	 * These codes are only compared against each other in updateDataByType and onClick, so they
	 * just need to be distinct.
	 */
	private final int TYPE_ALL = 17; // 类型: 全部
	private final int TYPE_ONGOING = 18; // 类型: 进行中
	private final int TYPE_WAIT_COMMENT = 19; // 类型: 待评价
	private final int TYPE_COMPLETE = 20; // 类型: 已完成
	
	public static final String KEY_USER_TYPE = "user_type"; // 用户类型 (B端: b ; C端: c)
	public static final String KEY_REQUEST_TYPE = "user_request_type"; // 请求类型 (B端: b ; C端: c)
	public static final String KEY_BACK_HOME = "back_home"; // 返回首页
	
	public static final String USER_TYPE_C = "c";
	public static final String USER_TYPE_B = "b";
	
	/**
	 * Starts on the ongoing tab, matching blockClick(mBlockOngoing) in initAfterUI, so the first
	 * response fills that tab.
	 */
	private int curruntType = TYPE_ONGOING;// 当前列表类型码
	
	/**
	 * "b" switches the title and request list_type to the merchant view; any other value is
	 * treated as "c".
	 */
	private String userType = "c"; // 用户的类型
	/**
	 * Set from KEY_BACK_HOME; onBackPressed uses it to choose between going home and finishing.
	 */
	private boolean isBackHome = false; // 退出到首页
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_order);
		// Injection must follow setContentView, otherwise every @ViewInject field stays null and
		// the sizing calls below fail.
		x.view().inject(this);

		UIUtils.setViewLayouParams(mRlTopBar, ViewGroup.LayoutParams.MATCH_PARENT, 128, 1);
		UIUtils.setTextSize(mTvTitle, 40,0); // 设置标题文字大小
		mTvTitle.setText(R.string.str_my_order);

		UIUtils.setViewLayouParams(mIvBack, 96, 1333, 1);
		UIUtils.setViewPadding(mIvBack, 30, 0, 30, 0, 1);
		mIvSearch.setVisibility(View.GONE);
		

		UIUtils.setViewLayouParams(mLinBlock, ViewGroup.LayoutParams.MATCH_PARENT, 90, 1);// 类别布局
		UIUtils.setTextSize(mBlockAll.getBlockText(), 24,1);
		UIUtils.setViewLayouParams(mBlockAll.getBottomLine(), 80, 6, 1);

		UIUtils.setTextSize(mBlockComplete.getBlockText(), 24,1);
		UIUtils.setViewLayouParams(mBlockComplete.getBottomLine(), 80, 6, 1);

		UIUtils.setTextSize(mBlockOngoing.getBlockText(), 24,1);
		UIUtils.setViewLayouParams(mBlockOngoing.getBottomLine(), 80, 6, 1);

		UIUtils.setTextSize(mBlockWaitComment.getBlockText(), 24,1);
		UIUtils.setViewLayouParams(mBlockWaitComment.getBottomLine(), 80, 6, 1);
		
		UIUtils.setViewLayouParams(mIvNoOrder, 107, 97,0,289,0,32,1);
		UIUtils.setTextSize(mTvNoOrderTips1, 30,1);
		UIUtils.setTextViewMargin(mTvNoOrderTips2, 25,0,10,0,0,1);
	}

	@Override
	protected void initAfterUI() {
	
		mBlockAll.setText(R.string.str_all);
		mBlockOngoing.setText(R.string.str_ongoing);
		mBlockWaitComment.setText(R.string.str_wait_comment);
		mBlockComplete.setText(R.string.str_complete);

		mListBlock = new ArrayList<SelectBlockView>();
		mListBlock.add(mBlockAll);
		mListBlock.add(mBlockOngoing);
		mListBlock.add(mBlockWaitComment);
		mListBlock.add(mBlockComplete);
		// Must run after mListBlock is filled; before that, blockClick does nothing because of its
		// null check.
		blockClick(mBlockOngoing);
		
		if(getIntent() != null){
			userType = getIntent().getStringExtra(KEY_USER_TYPE);
			// A missing extra falls back to "c", so getOrderdata can call userType.equals without
			// a null check.
			userType = userType == null ? "c" : userType;
			isBackHome = getIntent().getBooleanExtra(KEY_BACK_HOME, false);
			
		}
		

		// The adapter starts with no data and is filled only when a response succeeds.
		mOrderAdapter = new ListOrderAdapter(this, null,userType);
		mListOrder.setAdapter(mOrderAdapter);

		getOrderdata();
		
	}

	/* 获取订单数据 **/
	public void getOrderdata() {
		
		// Every request sends lang 0 and order_status_code 0; the per-status split happens locally
		// in dealData.
		final OrderListRequestEntity requestEntity = new OrderListRequestEntity();
		requestEntity.setLang(0);
		requestEntity.setOrder_status_code(0);
		
		// The title and list_type are decided again on each fetch from the current userType.
		if(userType.equals(USER_TYPE_B)){ //商户
			mTvTitle.setText(getString(R.string.str_my_serve_order));
			requestEntity.setList_type(USER_TYPE_B);
		}else{//用户
			mTvTitle.setText(getString(R.string.str_my_order));
			requestEntity.setList_type(USER_TYPE_C);
		}
		requestEntity.setToken(UserInfoEntity.getInstance().getToken());
		Gson gson = new Gson();
		String requesDataStr = gson.toJson(requestEntity);
		HttpUtils.post(Constant.API_GetAllOrder, requesDataStr, false,
				new HttpCallback<AllOrderDataProxy>() {
					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the pull-to-refresh spinner however the request turned out.
						mListOrder.onRefreshComplete();
					}
					
					@Override
					public void onError() {
						// On error only the visibility changes; the lists and adapter keep their
						// previous contents.
						mListOrder.setVisibility(View.GONE);
						mLinNoOrder.setVisibility(View.VISIBLE);
					}

					@Override
					public void onOk(AllOrderDataProxy arg0) {
						// Code 0 means success; any other code shows the server message and leaves
						// the list unchanged.
						if(arg0.getCode()==0){
							mAllData = arg0.getData();

							// A null or empty list shows the placeholder, and dealData is not run
							// for it, so the bucket lists are left as they were.
							if (mAllData != null && mAllData.size() > 0) {
								mListOrder.setVisibility(View.VISIBLE);
								mLinNoOrder.setVisibility(View.GONE);
								
								// The buckets are rebuilt before updateDataByType so that the
								// current tab picks up the new lists, not the old ones.
								dealData();
								updateDataByType(curruntType);// 刷新
								mListOrder.onRefreshComplete();
								mListOrder.setScrollY(0);
							} else {
								mListOrder.setVisibility(View.GONE);
								mLinNoOrder.setVisibility(View.VISIBLE);
							}
						}else{
							ToastUtil.showToastSafe(arg0.getMsg());
						}
					
					}
				}, false);
	}

	/* 切分处理数据 **/
	private void dealData() {
		// New lists are created on each call, so entries from earlier responses do not pile up.
		if (mAllData != null) {
			mOngoingData = new ArrayList<OrderEntity>(); // 初始化
			mWaitCommentData = new ArrayList<OrderEntity>();
			mCompleteData = new ArrayList<OrderEntity>();

			for (int i = 0; i < mAllData.size(); i++) {
				OrderEntity data = mAllData.get(i);
				// For example, status 2 goes to ongoing, 5 to waiting for comment and 12 to
				// complete; any code not listed, such as 8, appears only under the all tab.
				switch (data.getOrder_status_code()) {
				case 1:
				case 2:
				case 3:
					mOngoingData.add(data); // 进行中订单数据
					break;

				case 4:
				case 5:
					mWaitCommentData.add(data); // 待评价订单数据
					break;

				case 6:
				case 7:
				case 12:
					mCompleteData.add(data); // 已完成订单数据
					break;
				default:
					break;
				}
			}
		}
	}

	/* 筛选按类型刷新数据 **/
	private void updateDataByType(int type) {
		// An unknown type leaves curruntType and mCurruntData unchanged, but the adapter is still
		// refreshed with them.
		switch (type) {
		case TYPE_ALL:
			curruntType = TYPE_ALL;
			mCurruntData = mAllData;
			break;
		case TYPE_ONGOING:
			curruntType = TYPE_ONGOING;
			mCurruntData = mOngoingData;
			break;
		case TYPE_WAIT_COMMENT:
			curruntType = TYPE_WAIT_COMMENT;
			mCurruntData = mWaitCommentData;
			break;
		case TYPE_COMPLETE:
			curruntType = TYPE_COMPLETE;
			mCurruntData = mCompleteData;
			break;
		default:
			break;
		}

		// Before the first successful response the bucket lists are still null, so the adapter can
		// receive null here.
		mOrderAdapter.updateDatas(mCurruntData);// 刷新适配器数据
	}

	/**
	 * Only moves the selection highlight, comparing views by identity; switching the data is left
	 * to the caller.
	 */
	private void blockClick(SelectBlockView blockview) {
		if (mListBlock != null) {
			for (int i = 0; i < mListBlock.size(); i++) {
				if (mListBlock.get(i) != null) {
					if (mListBlock.get(i) == blockview) {
						mListBlock.get(i).setIsSelected(true);
					} else {
						mListBlock.get(i).setIsSelected(false);
					}
				}
			}
		}

	}

	@Override
	protected void initListener() {
		mBlockAll.setOnClickListener(this);
		mBlockComplete.setOnClickListener(this);
		mBlockWaitComment.setOnClickListener(this);
		mBlockOngoing.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
	
		mListOrder.setOnItemClickListener(this);
		
		/*下拉刷新**/
		mListOrder.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
               // A pull-down repeats the whole request; a pull-up only ends the spinner, since
               // there is no paging.
               getOrderdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListOrder.onRefreshComplete();
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches again on every resume, so returning from the detail screen shows any status
		// changes.
		getOrderdata();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.block_all:
			blockClick(mBlockAll);
			// The guard skips a needless adapter update when the tab is already active, while the
			// highlight is still reapplied.
			if (curruntType != TYPE_ALL) {
				curruntType = TYPE_ALL;
				updateDataByType(curruntType);// 刷新
			}
			break;
		case R.id.block_onging:
			blockClick(mBlockOngoing);
			if (curruntType != TYPE_ONGOING) {
				curruntType = TYPE_ONGOING;
				updateDataByType(curruntType);// 刷新
			}
			break;
		case R.id.block_wait_comment:
			blockClick(mBlockWaitComment);
			if (curruntType != TYPE_WAIT_COMMENT) {
				curruntType = TYPE_WAIT_COMMENT;
				updateDataByType(curruntType);// 刷新
			}
			break;
		case R.id.block_complete:
			blockClick(mBlockComplete);
			if (curruntType != TYPE_COMPLETE) {
				curruntType = TYPE_COMPLETE;
				updateDataByType(curruntType);// 刷新
			}
			break;

		case R.id.iv_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// When opened with KEY_BACK_HOME true, back goes to the home page instead of just closing
		// this screen.
		if(isBackHome){
			JumpActivity(HomePageActivity.class, true);
		}else{
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Bundle bdl = new Bundle();
		// The position is used directly as an index into mCurruntData, which assumes the rows map
		// one-to-one onto the current tab's list.
		OrderEntity data = mCurruntData.get(position);
		bdl.putString(KEY_USER_TYPE, userType); // 发送交易详情的用户类型
		bdl.putInt("order_id", data.getOrder_id());
		// The detail screen gets the whole order object through the application's shared data,
		// keyed by its class, and gets the id and user type through the bundle.
		BaseApplication.getApplication().setShareData(OrderDetailActivity.class, data);
		JumpActivity(OrderDetailActivity.class, bdl);
	}
	
	
	@Override	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Fetches again only when a screen started with CODE_UPDATE_ORDER returns RESULT_OK or the
		// pay screen's success code.
		if(requestCode == CODE_UPDATE_ORDER ){
			if(resultCode == RESULT_OK || resultCode == WXYPayActivity.PAY_RESULT_OK){
				getOrderdata();
			}
		}
	}
}

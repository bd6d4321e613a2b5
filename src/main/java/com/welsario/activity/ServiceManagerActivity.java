/*
 * Lets the signed-in user see their own services, split into published, under-review and suspended
 * tabs. loadServiceFromWeb posts the user's token to the my-service-list API and sorts the
 * returned services by status into three lists. loadTargetData then shows the list of the tab held
 * in mBlkId, or an empty-state view with tab-specific tips when that list is null or empty. Tab
 * clicks set mBlkId before calling blockClick, which marks the tab and redraws. A pull-down
 * refresh and a return from the add-service screen both reload from the server.
 */
package com.welsario.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welsario.adapter.ListServiceAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.ServiceListRespProxy;
import com.welsario.model.UserInfoEntity;
import com.welsario.soft.pullrefresh.PullToRefreshBase;
import com.welsario.soft.pullrefresh.PullToRefreshScrollView;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.view.SelectBlockView;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ServiceManagerActivity extends BaseActivity {

	/**
	 * 服务ID
	 */
	public static final String KEY_SERVICE_ID = "service_id";

	/**
	 * 添加服务界面的请求码
	 */
	private static final int REQUEST_ADD_SERVICE = 2184;

	/**
	 * "发布"界面
	 */
	private final int BLK_PUBLISHED = 1;
	/**
	 * "审核"界面
	 */
	private final int BLK_REVIEWING = 2;
	/**
	 * "暂停"界面
	 */
	private final int BLK_SUSPENT = 3;

	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;

	@ViewInject(R.id.tv_right)
	private TextView mTvAddService;

	@ViewInject(R.id.block_published)
	private SelectBlockView mBlkPublished;
	@ViewInject(R.id.block_reviewing)
	private SelectBlockView mBlkReviewing;
	@ViewInject(R.id.block_suspend)
	private SelectBlockView mBlkSuspend;

	/**
	 * 标记当前显示的哪一个界面
	 */
	private int mBlkId = BLK_PUBLISHED;

	@ViewInject(R.id.list_service)
	private ListView mListService;
	private ListServiceAdapter mAdapter;

	@ViewInject(R.id.pull_refresh_scrollview)
	private PullToRefreshScrollView mServiceListView;

	@ViewInject(R.id.lin_no_service)
	private LinearLayout mLinNoService;
	
	@ViewInject(R.id.tv_no_service_tip1)
	private TextView mNoServiceTips1;
	
	@ViewInject(R.id.tv_no_service_tip2)
	private TextView mNoServiceTips2;

	/**
	 * The three tabs, built in initAfterUI. The three service lists below start null and are
	 * filled only by a successful non-empty response.
	 */
	private ArrayList<SelectBlockView> mListBlock;
	
	/**
	 * 已发布的服务列表
	 */
	private ArrayList<ServiceListRespProxy.Service> mListPublised;
	/**
	 * 审核中的我的服务列表
	 */
	private ArrayList<ServiceListRespProxy.Service> mListReviewing;
	/**
	 * 暂停服务列表
	 */
	private ArrayList<ServiceListRespProxy.Service> mListSuspend;

	@Override
	protected void initView() {
		setContentView(R.layout.act_service_manager);
		x.view().inject(this);
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.str_server_manage);
		UIUtils.setViewLayouParams(findViewById(R.id.lin_block), -1, 90, 1);
		UIUtils.setTextSize(mBlkPublished.getBlockText(), 24, 1);
		UIUtils.setViewLayouParams(mBlkPublished.getBottomLine(), 80, 6, 1);
		UIUtils.setTextSize(mBlkReviewing.getBlockText(), 24, 1);
		UIUtils.setViewLayouParams(mBlkReviewing.getBottomLine(), 80, 6, 1);
		UIUtils.setTextSize(mBlkSuspend.getBlockText(), 24, 1);
		UIUtils.setViewLayouParams(mBlkSuspend.getBottomLine(), 80, 6, 1);
		UIUtils.setViewLayouParams(findViewById(R.id.iv_no_service), 94, 104,
				0, 300, 0, 0, 1);
		UIUtils.setTextViewMargin(mNoServiceTips1, 30, 0, 26, 0, 0, 1);
		UIUtils.setTextSize(mNoServiceTips2, 26, 1);

		mBlkPublished.setText(R.string.str_published);
		mBlkReviewing.setText(R.string.str_review);
		mBlkSuspend.setText(R.string.str_suspend);
		mTvAddService.setText(R.string.str_add_service);
	}

	@Override
	protected void initListener() {
		mIvBack.setOnClickListener(this);
		mTvAddService.setOnClickListener(this);
		mBlkPublished.setOnClickListener(this);
		mBlkReviewing.setOnClickListener(this);
		mBlkSuspend.setOnClickListener(this);
		// Pull-down reloads all three lists. Pull-up has no paging and ends the refresh at once.
		mServiceListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						loadServiceFromWeb();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						mServiceListView.onRefreshComplete();
					}
				});

	}

	@Override
	protected void initAfterUI() {
		mListBlock = new ArrayList<SelectBlockView>();
		mListBlock.add(mBlkPublished);
		mListBlock.add(mBlkReviewing);
		mListBlock.add(mBlkSuspend);
		// blockClick calls loadTargetData, which returns early here because mAdapter is still
		// null.
		blockClick(mBlkPublished);
		// mListPublised is still null at this point; the adapter gets real data once the request
		// completes.
		mAdapter = new ListServiceAdapter(this, mListPublised);
		mListService.setAdapter(mAdapter);
		// setFillViewport stretches the scroll view's child to the full viewport even when the
		// list is short.
		mServiceListView.getRefreshableView().setFillViewport(true);
		loadServiceFromWeb();
	}

	@Override
	public void onClick(View v) {
		if (v == mTvAddService) {
			// The listener is set on each tap. It reloads on any result for this request code,
			// whatever the result code is.
			JumpActivityForResult(AddServiceAcitivity.class, REQUEST_ADD_SERVICE);
			setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {

				@Override
				public void onActivityResult(int requestCode, int resultCode,
						Intent data) {
					if (requestCode == REQUEST_ADD_SERVICE) {
						loadServiceFromWeb();
					}
				}

			});
		} else if (v == mIvBack) {
			finish();
		} else if (v == mBlkPublished) {
			// mBlkId must be set before blockClick, because blockClick ends in loadTargetData,
			// which reads it.
			mBlkId = BLK_PUBLISHED;
			blockClick(mBlkPublished);
		} else if (v == mBlkReviewing) {
			mBlkId = BLK_REVIEWING;
			blockClick(mBlkReviewing);
		} else if (v == mBlkSuspend) {
			mBlkId = BLK_SUSPENT;
			blockClick(mBlkSuspend);
		}
	}

	public void loadServiceFromWeb() {
		String token = UserInfoEntity.getInstance().getToken();

		// Without a token no request is sent, and the lists and views stay as they were.
		if (!StringUtils.isEmpty(token)) {
			// Example with token abc: {"lang":0, "token":"abc"}; the token is inserted as is.
			String jsonStr = String.format("{\"lang\":0, \"token\":\"%s\"}",
					token);
			HttpUtils.post(Constant.API_GetMyServiceList, jsonStr, false,
					new HttpUtils.HttpCallback<ServiceListRespProxy>() {

						@Override
						public void onOk(ServiceListRespProxy resp) {
							// All three lists are dropped before the response is checked, so no
							// entries from an earlier load survive a reload.
							mListPublised = null;
							mListReviewing = null;
							mListSuspend = null;
							if (resp.getCode() == 0) {
								List<ServiceListRespProxy.Service> service = resp.getData();
								if (service != null && service.size() > 0) {

									// The lists are rebuilt only for non-empty data. On empty data
									// or an error code they stay null.
									mListPublised = new ArrayList<ServiceListRespProxy.Service>();
									mListReviewing = new ArrayList<ServiceListRespProxy.Service>();
									mListSuspend = new ArrayList<ServiceListRespProxy.Service>();

									// 状态 10: 已发布, 1 和 0: 审核中, 20: 暂停
									for (ServiceListRespProxy.Service svr : resp.getData()) {
										// A service whose status is not 10, 1, 0 or 20 goes into
										// no list and is not shown.
										if (svr.getStatus() == 10) {
											mListPublised.add(svr);
										} else if (svr.getStatus() == 1) {
											mListReviewing.add(svr);
										} else if (svr.getStatus() == 0) {
											mListReviewing.add(svr);
										} else if (svr.getStatus() == 20) {
											mListSuspend.add(svr);
										}
									}
									// Shows the list for whichever tab is current.
									loadTargetData();
								} else {
									// Empty data here, and a non-zero code below, show the empty
									// view directly without going through loadTargetData.
									mLinNoService.setVisibility(View.VISIBLE);
									mServiceListView.setVisibility(View.GONE);
								}
							} else {
								mLinNoService.setVisibility(View.VISIBLE);
								mServiceListView.setVisibility(View.GONE);
							}
						}

						@Override
						public void onError() {
							// 显示无服务页面
							mLinNoService.setVisibility(View.VISIBLE);
							mServiceListView.setVisibility(View.GONE);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Ends the pull indicator whether the request succeeded or failed.
							mServiceListView.onRefreshComplete();
						}

					});
		}
	}

	private void blockClick(SelectBlockView blockview) {
		// Marks only the passed tab as selected and skips null entries, then redraws the current
		// tab through loadTargetData.
		if (null != mListBlock) {
			for (int i = 0; i < mListBlock.size(); i++) {
				if (null != mListBlock.get(i)) {
					if (mListBlock.get(i) == blockview) {
						mListBlock.get(i).setIsSelected(true);
					} else {
						mListBlock.get(i).setIsSelected(false);
					}
				}
			}
		}
		loadTargetData();
	}

	private void loadTargetData() {
		// Returns during the first blockClick in initAfterUI, which runs before the adapter
		// exists.
		if (mAdapter == null) {
			return;
		}

		// Stays null if mBlkId matches no tab, and the empty view is then shown.
		List<ServiceListRespProxy.Service> list = null;
		switch (mBlkId) {
		case BLK_PUBLISHED:
			list = mListPublised;
			mNoServiceTips1.setText(R.string.str_no_service_tip1);
			mNoServiceTips2.setText(R.string.str_no_service_tip2);
			mNoServiceTips2.setVisibility(View.VISIBLE);
			break;
		case BLK_REVIEWING:
			list = mListReviewing;
			mNoServiceTips1.setText(R.string.str_no_review_service_tip1);
			mNoServiceTips2.setText(R.string.str_no_service_tip2);
			mNoServiceTips2.setVisibility(View.VISIBLE);
			break;
		case BLK_SUSPENT:
			list = mListSuspend;
			mLinNoService.setVisibility(View.VISIBLE);
			mNoServiceTips1.setText(R.string.str_no_suspend_service_tip1);
			// The suspended tab shows only the first tip line.
			mNoServiceTips2.setVisibility(View.GONE);
			break;
		}
		// A null list is passed as is; the visibility check below decides whether the empty view
		// is shown.
		mAdapter.updateDatas(list);
		// UIUtils recomputes the list view's height from its rows after the data changes.
		UIUtils.setListViewHeightBasedOnChildren(mListService);
		mServiceListView.onRefreshComplete();
		mServiceListView.getRefreshableView().smoothScrollBy(0, 0);
		
		// This final check decides visibility and overrides the VISIBLE set for the suspended tab
		// above. A non-empty list shows the scroll view; otherwise the empty view is shown.
		if (list != null && list.size() > 0) {
			mServiceListView.setVisibility(View.VISIBLE);
			mLinNoService.setVisibility(View.GONE);
		} else {
			mServiceListView.setVisibility(View.GONE);
			mLinNoService.setVisibility(View.VISIBLE);
		}
	}
}

/*
 * Shows the signed-in user's own services in three tabs, all filled from one server request.
 * initView styles the layout. initAfterUI builds the tab list, selects the first tab, attaches the
 * adapter and starts the request, and initListener wires the clicks and pull-to-refresh.
 * loadServiceFromWeb sorts the returned services by status into three lists, and mBlkId records
 * the chosen tab. blockClick and loadTargetData read both of these to push the matching list into
 * the adapter and to switch between the list and the empty view. Coming back from adding a service
 * selects the first tab and sends a fresh request.
 */
package com.welsario.activity.serviceModules;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welsario.activity.AddServiceAcitivity;
import com.welsario.adapter.ListServiceAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.ServiceListRespProxy;
import com.welsario.httpentity.ServiceListRespProxy.Service;
import com.welsario.model.UserInfoEntity;
import com.welsario.soft.pullrefresh.PullToRefreshBase;
import com.welsario.soft.pullrefresh.PullToRefreshScrollView;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.SelectBlockView;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ServiceManagerActivity extends BaseActivity{

	
	 /**
	  * Per-tab lists, replaced with new instances on each successful load. They are null until the
	  * first load succeeds, and loadTargetData treats null as empty.
	  */
	 private ArrayList<Service> mListPublised;
	 private ArrayList<Service> mListReviewing;
	 private ArrayList<Service> mListSuspend;
	 
	 /**
	  * Tab ids that loadTargetData switches on. mBlkId must be set to one of them before
	  * blockClick runs, because blockClick only moves the highlight and takes the data choice from
	  * mBlkId.
	  */
	 private final int BLK_PUBLISHED = 1;
	 private final int BLK_REVIEWING = 2; 
	 private final int BLK_SUSPENT = 3;
	 private int mBlkId = BLK_PUBLISHED; 
	 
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
	 
	 @ViewInject(R.id.pull_refresh_scrollview)
	 private PullToRefreshScrollView mServiceListView;
	 
	 @ViewInject(R.id.list_service)
	 private ListView mListService;
	 
	 @ViewInject(R.id.tv_no_service_tip1)
	 private TextView mNoServiceTips1;
	 
	 @ViewInject(R.id.tv_no_service_tip2)
	 private TextView mNoServiceTips2;
	 
	 @ViewInject(R.id.lin_no_service)
	 private LinearLayout mLinNoService;
	 
	 private ArrayList<SelectBlockView> mListBlock;
	 
	 private ListServiceAdapter mAdapter;
	 
	@Override
	protected void initView() {
		setContentView(R.layout.act_service_manager);
		x.view().inject(this);
		
		((TextView)findViewById(R.id.tv_title)).setText(R.string.str_server_manage); 
		
		UIUtils.setViewLayouParams(findViewById(R.id.lin_block), -1, 90, 1);
		
		
		UIUtils.setTextSize(mBlkPublished.getBlockText(), 24, 1);
		mBlkPublished.setBottomLineFill();
		UIUtils.setTextSize(mBlkReviewing.getBlockText(), 24, 1);
		mBlkReviewing.setBottomLineFill();
		UIUtils.setTextSize(mBlkSuspend.getBlockText(), 24, 1);
		mBlkSuspend.setBottomLineFill();;
		
		UIUtils.setViewLayouParams(findViewById(R.id.iv_no_service), 94, 104, 0, 300, 0, 0, 1);
		
		UIUtils.setTextViewMargin(mNoServiceTips1, 30, 0, 26, 0, 0, 1);
		UIUtils.setTextSize(mNoServiceTips2, 26,1);
		
		mBlkPublished.setText(R.string.str_published);
		mBlkReviewing.setText(R.string.str_gone_down);
		mBlkSuspend.setText(R.string.str_suspend);
		
		mTvAddService.setText(R.string.str_add_service);
	}

	@Override
	protected void initAfterUI() {
		// Built here so blockClick can walk the three tabs. Their order does not matter, because
		// selection compares view identity.
		mListBlock = new ArrayList<SelectBlockView>();
		mListBlock.add(mBlkPublished);
		mListBlock.add(mBlkReviewing);
		mListBlock.add(mBlkSuspend);
		
		// Runs before mAdapter exists, so only the highlight changes here. loadTargetData returns
		// without touching the list or the empty view.
		blockClick(mBlkPublished);
		
		// The adapter starts with mListPublised, which is still null at this point because no
		// response has arrived yet.
		mAdapter = new ListServiceAdapter(ServiceManagerActivity.this, mListPublised);
		mListService.setAdapter(mAdapter);
		
		// Lets the scroll view's content stretch to the viewport height even when the list is
		// short.
		mServiceListView.getRefreshableView().setFillViewport(true); 
		
		loadServiceFromWeb();
	}

	@Override
	protected void initListener() {
		mIvBack.setOnClickListener(this);
		mTvAddService.setOnClickListener(this);
		
		mBlkPublished.setOnClickListener(this);
		mBlkReviewing.setOnClickListener(this);
		mBlkSuspend.setOnClickListener(this);
		
		mServiceListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pulling up loads nothing. It only ends the refresh animation so the indicator
				// does not stay on screen.
				mServiceListView.onRefreshComplete();
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadServiceFromWeb();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mTvAddService) {
			// 2184: request code for adding a service
			JumpActivityForResult(AddServiceAcitivity.class, 2184);
			// The listener is set right after the jump. On a return with the add request code, it
			// resets to the first tab and reloads, whatever the resultCode is.
			setOnActivityResultListener(new OnActivityResultListener() {
				
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					if (requestCode == 2184) {
						 mBlkId = BLK_PUBLISHED;
						 
						if (mBlkPublished != null) {
						     blockClick(mBlkPublished);
						}
						loadServiceFromWeb();
					}
				}
			});
		} else if (v == mIvBack) {
			finish();
		} else if(v == mBlkPublished) {
			 // mBlkId is set before blockClick because loadTargetData picks the list from mBlkId,
			 // not from the clicked view.
			 mBlkId = BLK_PUBLISHED;
			 blockClick(mBlkPublished);
		} else if(v == mBlkReviewing) {
			 mBlkId = BLK_REVIEWING;
			 blockClick(mBlkReviewing);
		}  else if(v == mBlkSuspend) {
			 mBlkId = BLK_SUSPENT;
			 blockClick(mBlkSuspend);
		}
	}
	
	public void loadServiceFromWeb() {
		// Without a token no request is sent, so onFinish never runs and an active pull-down
		// refresh is not ended by this call.
		String token = UserInfoEntity.getInstance().getToken();
		if (!StringUtils.isEmpty(token)) {
			// The request body is a JSON object with lang 0 and the token placed in as a string
			// value.
			String jsonStr = String.format("{\"lang\":0, \"token\":\"%s\"}",token);
			HttpUtils.post(Constant.API_GetMyServiceList, jsonStr, false, new HttpUtils.HttpCallback<ServiceListRespProxy>() {

				@Override
				public void onOk(ServiceListRespProxy arg0) {
					 // If the code is not 0 or the data is missing, the previous lists are kept and
					 // only the empty view is shown.
					 if (arg0.getCode() == 0 && arg0.getData() != null) {
						 mListPublised = new ArrayList<Service>();
						 mListReviewing = new ArrayList<Service>();
						 mListSuspend = new ArrayList<Service>();
						 
						 for(Service svr : arg0.getData()) {
						     // status 10: service is published
						     if (svr.getStatus() == 10) {
						    	 mListPublised.add(svr);
						     } else if (svr.getStatus() == 20) {
						    	 mListSuspend.add(svr);
						     } else {
						    	 mListReviewing.add(svr);
						     }
						 }
						 
						 // Redraws whichever tab mBlkId names, so a reload keeps the tab the user
						 // is on.
						 loadTargetData(); 
					 }else {
					     mLinNoService.setVisibility(View.VISIBLE);
						 mServiceListView.setVisibility(View.GONE);
					 }
				}

				@Override
				public void onFailed(ServiceListRespProxy arg0) {
					super.onFailed(arg0);
					// A null response shows no toast and leaves the views as they were.
					if (arg0 != null) {
						ToastUtil.showToastSafe(arg0.getMsg());
						 mLinNoService.setVisibility(View.VISIBLE);
						 mServiceListView.setVisibility(View.GONE);
					}
				}

				@Override
				public void onError() {
					 mLinNoService.setVisibility(View.VISIBLE);
					 mServiceListView.setVisibility(View.GONE);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				     // Ends the pull-down animation after every outcome that reaches onFinish.
				     mServiceListView.onRefreshComplete();	
				}
			});	
		}
	}
	
	
	 /**
	  * Highlights only the given view and clears the others, then redraws from mBlkId. A view that
	  * is not in mListBlock clears every highlight.
	  */
	 private void blockClick(SelectBlockView blockview) {
		    if (mListBlock != null) {
		    	for (int i = 0; i < mListBlock.size(); i++) {
					if (mListBlock.get(i) != null) {
						if (mListBlock.get(i) == blockview) {
							mListBlock.get(i).setIsSelected(true);
						}else {
							mListBlock.get(i).setIsSelected(false);
						}
					}
				}
		    }
		    loadTargetData();
	 }
	 
	 private void loadTargetData() {
			if (mAdapter != null) {
				List<Service> list = null;
				switch (mBlkId) {
				case BLK_PUBLISHED:
					 list = mListPublised;
					 mNoServiceTips1.setText(R.string.str_no_service_tip1);
					 mNoServiceTips2.setText(R.string.str_no_service_tip2);
					 mNoServiceTips2.setVisibility(View.VISIBLE);
					break;
				case BLK_REVIEWING:
					 list = mListReviewing;
					 mNoServiceTips1.setText(R.string.str_no_offline_service_tip1);
					 mNoServiceTips2.setText(R.string.str_no_service_tip2);
					 mNoServiceTips2.setVisibility(View.VISIBLE);
					break;
				case BLK_SUSPENT:
					 list = mListSuspend;
					 mNoServiceTips1.setText(R.string.str_no_suspend_service_tip1);
					 mNoServiceTips2.setVisibility(View.GONE);
					break;

				default:
					break;
				}
	            mAdapter.updateDatas(list);
	            // The list sits inside a scroll view, so its height is set from its rows after
	            // each data change so that all rows show.
	            UIUtils.setListViewHeightBasedOnChildren(mListService);
	            mServiceListView.onRefreshComplete();
	            
	    		mServiceListView.getRefreshableView().smoothScrollBy(0, 0);
	    		// A null or empty list hides the scroll view and shows the empty view with this
	    		// tab's tips. The published and reviewing tabs show the second tip, and the
	    		// suspend tab hides it.
	    		if (list != null && list.size()>0) {
	    			mServiceListView.setVisibility(View.VISIBLE);
    				mLinNoService.setVisibility(View.GONE);
				}else {
					 mServiceListView.setVisibility(View.GONE);
					 mLinNoService.setVisibility(View.VISIBLE);
				}
			}
	 }

}

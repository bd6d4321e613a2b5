/*
 * Shows the paged list of money still to be received in a RecyclerView, appending each fetched
 * page to what is already shown. initAfterUI requests page 1; when the adapter signals the end of
 * the list, onLoadMore requests currentPage + 1 unless the last page has been reached. Each
 * successful response merges its items through getNewIncomes, then reads the total and current
 * page from the response header. setPageDatas uses those to tell the adapter whether more pages
 * exist, and the callback switches between the list and the empty view. Pull-to-refresh only hides
 * the spinner and does not reload.
 */
package com.welsario.activity.wallet;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.adapter.IncomeDetailsAdapterLoadMore;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseLoadMoreRecyclerAdapter;
import com.welsario.httpentity.IncomeDetailsEntity;
import com.welsario.httpentity.IncomeDetailsRespProxy;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 
 * 即将到账界面  可支持下滑加载更多
 * 
 */
public class WillReciveMoneyActivity extends BaseActivity implements BaseLoadMoreRecyclerAdapter.OnLoadMoreListener {
	@ViewInject(R.id.iv_back)private ImageView mIvBack;
	@ViewInject(R.id.rl_top_bar)private RelativeLayout mRlTopBar;
	@ViewInject(R.id.tv_title)private TextView mTvTitle;
	@ViewInject(R.id.lv_income_details_list)private RecyclerView lvIncomeDetailsList;
	@ViewInject(R.id.rl_no_moneys)private RelativeLayout rlNoMoneies;
	@ViewInject(R.id.srl_refresh_my_service_order)
	private SwipeRefreshLayout srl_refresh_my_service_order;
	private IncomeDetailsAdapterLoadMore adapter;
	@ViewInject(R.id.v_line)
	private View v_line;
	
	/**
	 * Both fields start at 0 and are set only from response headers. Until the first page arrives
	 * they are equal, so onLoadMore shows the end-of-list toast instead of sending a request.
	 */
	private int pageCount = 0;
	private int currentPage = 0;
	
	@Override
	protected void initView() {
		setContentView(R.layout.act_will_resive_money);
		x.view().inject(this);
		mTvTitle.setText(R.string.str_will_recive_money_title);
		findViewById(R.id.iv_right).setVisibility(View.GONE);
		lvIncomeDetailsList.setLayoutManager(new LinearLayoutManager(this));
		lvIncomeDetailsList.setItemAnimator(new DefaultItemAnimator());
		
		adapter = new IncomeDetailsAdapterLoadMore(this, null);
		adapter.setDetailType(IncomeDetailsAdapterLoadMore.DETAILS_TYPE_WILL_RE_MONEY);
		lvIncomeDetailsList.setAdapter(adapter);
		
		// 设置菊花的背景色
		srl_refresh_my_service_order.setProgressBackgroundColorSchemeResource(android.R.color.white);
		srl_refresh_my_service_order.setColorSchemeResources(android.R.color.holo_blue_light,
				  												android.R.color.holo_red_light,
				 												android.R.color.holo_orange_light,
				 												android.R.color.holo_green_light);
		// 第一个是设置是否 启用 缩放的动画，
		// 第二个Int是 下拉多少像素 开始显示刷新的界面，
		// 第三个跟第二个一样，但是有 缩放动画的时候就刷新界面.
		srl_refresh_my_service_order.setProgressViewOffset(false, 0, (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
	}

	@Override
	protected void initListener() {
		mIvBack.setOnClickListener(this);
		adapter.setOnLoadMoreListener(this);
		
		srl_refresh_my_service_order.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh gesture only stops the spinner at once; no request is made and the
				// list is kept.
				srl_refresh_my_service_order.setRefreshing(false);
			}
		});
	}
	
	@Override
	protected void initAfterUI() {
		httpGetWillWalletDetails(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onLoadMore() {
		// Example: with 3 pages and page 2 loaded, this requests page 3. After page 3 both values
		// are 3 and only the toast appears.
		if(currentPage==pageCount){
			ToastUtil.showToastSafe("后面没有了");
		}else{
			httpGetWillWalletDetails(currentPage+1);
		}
	}
	
	public void setPageDatas(int totalPage, int currentPage) {
		pageCount = totalPage;
		this.currentPage = currentPage;
		// More pages are flagged only when the total is positive and the current page differs from
		// it. A total of 0 therefore never shows the load-more state.
		if (pageCount>0&&currentPage != pageCount) {
			adapter.setIsHasPages(true);
			adapter.notifyDataSetChanged();
		} else {
			adapter.setIsHasPages(false);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 分页获取即将到账明细
	 * @param page 页
	 */
	public void httpGetWillWalletDetails(int page) {
		HttpClient.httpGetWillWalletDetailsV2(page, new HttpUtils.HttpCallback<IncomeDetailsRespProxy>(){
			@Override
			public void onOk(IncomeDetailsRespProxy result) {
				List<IncomeDetailsEntity> incomes = result.getData();
				// The adapter's current list is taken as the old data, so each page is appended in
				// arrival order. The raw cast lets the adapter's list pass as a list of income
				// entities.
				List<IncomeDetailsEntity> allIncomes = getNewIncomes((List) adapter.getDatas(), incomes);
				adapter.setDatas(allIncomes);
				
				int totalPage = HttpClient.getTotalCount(result.getHeader());
				int cPage = HttpClient.getCurrentPage(result.getHeader());
				setPageDatas(totalPage, cPage);
				
				// The empty view depends on the accumulated list, not only on the page just
				// received.
				if(allIncomes==null||allIncomes.size()==0){//没有数据显示
					v_line.setVisibility(View.GONE);
					srl_refresh_my_service_order.setVisibility(View.GONE);
					rlNoMoneies.setVisibility(View.VISIBLE);
				}else{
					v_line.setVisibility(View.VISIBLE);
					srl_refresh_my_service_order.setVisibility(View.VISIBLE);
					rlNoMoneies.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailed(IncomeDetailsRespProxy result) {
				super.onFailed(result);
				ToastUtil.showToastSafe("获取收益内容失败!");
				// The generic toast is always shown first, followed by the server's message when a
				// result object exists.
				if(result!=null){//当出现错误请况,提示相关错误信息
					ToastUtil.showToastSafe(result.getMessage());
				}
			}
			
			@Override
			public void onError() {
				super.onError();
				ToastUtil.showToastSafe("获取收益内容出错!");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// When the request ends, the spinner is stopped.
				srl_refresh_my_service_order.setRefreshing(false);
			}
		});
	}
	
	/**
	 * Returns a new list with all old items followed by all new ones; for example, 10 shown plus 5
	 * fetched gives 15 in that order. If the old list is null, the new list is returned as is,
	 * possibly null. If the new list is null, the old list itself is returned rather than a copy.
	 */
	public List<IncomeDetailsEntity> getNewIncomes(List<IncomeDetailsEntity> oldIncomes, List<IncomeDetailsEntity> newIncomes) {
		if(oldIncomes != null){
			if(newIncomes==null){
				newIncomes = oldIncomes;
			}else{
				List<IncomeDetailsEntity> incomes = new ArrayList<IncomeDetailsEntity>();
				for (IncomeDetailsEntity master : oldIncomes) {
					incomes.add(master);
				}
				for (IncomeDetailsEntity master : newIncomes) {
					incomes.add(master);
				}
				newIncomes = incomes;
			}
		}
		return newIncomes;
	}

}

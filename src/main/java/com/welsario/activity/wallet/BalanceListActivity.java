/*
 * Shows the account balance history as a list loaded one page at a time. The first page is
 * requested once the UI is set up. Each response is appended to the items the adapter already
 * holds. The response header supplies the total page count and the current page, which decide
 * whether the adapter offers loading more. The adapter's load-more callback requests the next page
 * until the current page equals the total. The list and divider are hidden, and a no-income view
 * is shown, while no items have been loaded.
 */
package com.welsario.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.adapter.BalanceListAdapterLoadMore;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseLoadMoreRecyclerAdapter;
import com.welsario.httpentity.BalanceItemEntityProxy;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BalanceListActivity extends BaseActivity implements BaseLoadMoreRecyclerAdapter.OnLoadMoreListener{

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;

    @ViewInject(R.id.rl_income_details_list)
    private RecyclerView rl_income_details_list;
    @ViewInject(R.id.rl_no_incomes)
    private RelativeLayout rl_no_incomes;
    @ViewInject(R.id.v_line)
    private View v_line;
    private BalanceListAdapterLoadMore balanceAdapter;
    /**
     * Both values are 0 until the first response arrives, so a load-more before then finds them
     * equal and only shows the end toast.
     */
    private int pageCount=0;//总页数
    private int currentPage=0;//当前页数

    public static Intent getIntent(Activity act) {
        return new Intent(act, BalanceListActivity.class);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_balance_list);
        x.view().inject(this);

        mTvTitle.setText("余额明细");
        mIvRight.setVisibility(View.GONE);

        rl_income_details_list.setLayoutManager(new LinearLayoutManager(this));
        rl_income_details_list.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with null data, which getNewBalances treats as having nothing to
        // append to.
        balanceAdapter=new BalanceListAdapterLoadMore(this,null);
        rl_income_details_list.setAdapter(balanceAdapter);
    }

    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);

        balanceAdapter.setOnLoadMoreListener(this);
    }

    @Override
    protected void initAfterUI() {
        httpGetBalanceDetails(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // With total 3 and current 2, page 3 is requested; once current reaches 3, only the toast
        // is shown.
        if(currentPage==pageCount){
            ToastUtil.showToastSafe("后面没有了");
        }else{
            httpGetBalanceDetails(currentPage + 1);
        }
    }

    /**
     * 设置分页中的数据
     *
     * @param totalPage
     * @param currentPage
     */
    public void setPageDatas(int totalPage, int currentPage) {
        this.pageCount = totalPage;
        this.currentPage = currentPage;
        // Load-more is switched off when the total is zero or negative or the last page has been
        // reached; otherwise it stays on. Either way the adapter is refreshed so the footer
        // matches.
        if(pageCount<=0||currentPage==pageCount){
            balanceAdapter.setIsHasPages(false);
            balanceAdapter.notifyDataSetChanged();
        }else{
            balanceAdapter.setIsHasPages(true);
            balanceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取分页数据
     * @param oldBa
     * @param newBa
     * @return
     */
    private List<BalanceItemEntityProxy.BalanceItemEntity> getNewBalances(List<BalanceItemEntityProxy.BalanceItemEntity> oldBa,List<BalanceItemEntityProxy.BalanceItemEntity> newBa){
        // Returns the old items followed by the new ones in a new list, e.g. 10 old and 10 new
        // give 20. A null old list returns the new list unchanged, and a null new list returns the
        // old one.
        if(oldBa != null){
            if(newBa ==null){
                newBa=oldBa;
            }else{
                List<BalanceItemEntityProxy.BalanceItemEntity> balances=new ArrayList<>();
                for(BalanceItemEntityProxy.BalanceItemEntity b:oldBa){
                    balances.add(b);
                }
                for(BalanceItemEntityProxy.BalanceItemEntity b:newBa){
                    balances.add(b);
                }
                newBa=balances;
            }
        }
        return newBa;
    }
    /**
     * 网络获取账户余额列表
     */
    private void httpGetBalanceDetails(int page) {
        HttpClient.httpGetBalanceDetails(page, new HttpUtils.HttpCallback<BalanceItemEntityProxy>() {
            @Override
            public void onOk(BalanceItemEntityProxy result) {
                // Each page is appended rather than replacing the list, so the adapter holds every
                // item loaded so far.
                List<BalanceItemEntityProxy.BalanceItemEntity> balances = result.getData();
                List<BalanceItemEntityProxy.BalanceItemEntity> allBalances = getNewBalances(balanceAdapter.getDatas(),balances);
                balanceAdapter.setDatas(allBalances);
                // Both paging values come from the response header, not the body.
                int totalPage = HttpClient.getTotalCount(result.getHeader());
                int cPage = HttpClient.getCurrentPage(result.getHeader());
                setPageDatas(totalPage, cPage);//设置加载更多


                // Visibility follows all items loaded so far: when none are loaded, the list is hidden
                // and the no-income view shown.
                if (allBalances == null || allBalances.size() == 0) {
                    v_line.setVisibility(View.GONE);
                    rl_income_details_list.setVisibility(View.GONE);
                    rl_no_incomes.setVisibility(View.VISIBLE);
                } else {
                    v_line.setVisibility(View.VISIBLE);
                    rl_income_details_list.setVisibility(View.VISIBLE);
                    rl_no_incomes.setVisibility(View.GONE);
                }
            }
        });
    }
}

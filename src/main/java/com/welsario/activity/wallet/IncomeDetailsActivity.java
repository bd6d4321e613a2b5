/*
 * Shows the wallet's income and spending records as a paged list that can be filtered to all,
 * outgoing or incoming entries. initAfterUI requests page 1 for the current type. Tapping the
 * title slides a filter panel in or out, and choosing a different row in checkTitle clears the
 * list, bumps filterGeneration and requests page 1 again. Each reply is checked against the
 * generation captured when its request was sent, so replies for an abandoned filter are dropped.
 * Page 1 replaces the adapter data, later pages from onLoadMore are appended through
 * getNewIncomes, and setPageDatas then tells the adapter whether a further page exists.
 */
package com.welsario.activity.wallet;

import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welsario.adapter.IncomeDetailsAdapterLoadMore;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseLoadMoreRecyclerAdapter;
import com.welsario.httpentity.IncomeDetailsEntity;
import com.welsario.httpentity.IncomeDetailsRespProxy;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Registers itself as the adapter's load-more listener, so the adapter calls onLoadMore when more
 * rows are wanted.
 */
public class IncomeDetailsActivity extends BaseActivity implements BaseLoadMoreRecyclerAdapter.OnLoadMoreListener{

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.lv_income_details_list)
    private RecyclerView lvIncomeDetailsList;
    @ViewInject(R.id.ll_check_list)
    private LinearLayout ll_check_list;
    @ViewInject(R.id.tr_see_all)
    private TableRow tr_see_all;
    @ViewInject(R.id.tr_see_pay)
    private TableRow tr_see_pay;
    @ViewInject(R.id.tr_see_income)
    private TableRow tr_see_income;

    @ViewInject(R.id.iv_all_arrow)
    private ImageView iv_all_arrow;
    @ViewInject(R.id.iv_pay_arrow)
    private ImageView iv_pay_arrow;
    @ViewInject(R.id.iv_income_arrow)
    private ImageView iv_income_arrow;

    @ViewInject(R.id.tv_all_text)
    private TextView tv_all_text;
    @ViewInject(R.id.tv_pay_text)
    private TextView tv_pay_text;
    @ViewInject(R.id.tv_income_text)
    private TextView tv_income_text;
    @ViewInject(R.id.v_line)
    private View v_line;
    @ViewInject(R.id.rl_no_incomes)
    private RelativeLayout rlNoIncomes;
    @ViewInject(R.id.srl_refresh_my_service_order)
    private SwipeRefreshLayout srl_refresh_my_service_order;

    /**
     * Slide-in and slide-out animations for the filter panel; they are loaded in initAfterUI and
     * used only by showCheckList.
     */
    private Animation myAnimationIn;
    private Animation myAnimationGone;
    /**
     * Total page count and last page received, both taken from the response header in
     * setPageDatas; both stay 0 until the first reply, so onLoadMore before then finds them equal
     * and only shows a toast.
     */
    private int pageCount = 0;
    private int currentPage = 0;
    /**
     * Type values sent with each request; currentType starts as the outgoing value, so the first
     * request lists outgoing records only.
     */
    private static String PARAMS_TYPE_ALL = "all";
    private static String PARAMS_TYPE_OUT = "out";
    private static String PARAMS_TYPE_IN = "in";
    private String currentType = PARAMS_TYPE_OUT;
    /**
     * Incremented whenever the filter changes; httpGetWalletDetails captures it per request so
     * late replies for an older filter are ignored. Example: page 2 of "out" is in flight with
     * generation 0, the user picks "in" so it becomes 1, and the "out" reply is discarded.
     */
    private int filterGeneration = 0;


    private IncomeDetailsAdapterLoadMore adapter;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_income_details);
        x.view().inject(this);

        UIUtils.setViewLayouParams(mRlTopBar,-1,128,1);
        UIUtils.setTextSize(mTvTitle, 40.0F, 1);
        mTvTitle.setText("收支明细");

        UIUtils.setViewPadding(mIvback,30,0,30,0,1);

        mIvRight.setVisibility(View.GONE);

        lvIncomeDetailsList.setLayoutManager(new LinearLayoutManager(this));

        lvIncomeDetailsList.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no data; the list is filled only when the first reply arrives.
        adapter = new IncomeDetailsAdapterLoadMore(IncomeDetailsActivity.this, null);
        lvIncomeDetailsList.setAdapter(adapter);


        srl_refresh_my_service_order.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置下拉圆圈上的颜色，蓝色、红色、橙色、绿色
        srl_refresh_my_service_order.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //设置手指在屏幕下拉多少距离会触发下拉刷新
        srl_refresh_my_service_order.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        24, getResources().getDisplayMetrics()));
    }

    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
        adapter.setOnLoadMoreListener(this);
        mTvTitle.setOnClickListener(this);
        ll_check_list.setOnClickListener(this);
        tr_see_all.setOnClickListener(this);
        tr_see_pay.setOnClickListener(this);
        tr_see_income.setOnClickListener(this);

        srl_refresh_my_service_order.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down only stops the spinner straight away; no request is sent from here.
                srl_refresh_my_service_order.setRefreshing(false);
            }
        });


    }

    @Override
    protected void initAfterUI() {
        setDrawableRight(mTvTitle, R.drawable.icon_down_arrow);
        myAnimationIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_list);
        myAnimationGone = AnimationUtils.loadAnimation(this, R.anim.slide_gone_list);

        // The first load asks for page 1 of the default type.
        httpGetWalletDetails(1, currentType);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_check_list:
                showCheckList(false);
                break;
            case R.id.tr_see_all:
              checkTitle(1);
                break;
            case R.id.tr_see_pay:
                checkTitle(2);
                break;
            case  R.id.tr_see_income:
                checkTitle(3);
                break;
            case R.id.iv_back:
              onBackPressed();
                break;
            case R.id.tv_title:
                // The title acts as a toggle for the filter panel, based on the panel's current
                // visibility.
                if (ll_check_list.getVisibility()==View.VISIBLE){
                    showCheckList(false);
                }else {
                    showCheckList(true);
                }
                break;
        }
    }

    /**
     * 上啦加载更多
     */
    @Override
    public void onLoadMore() {
        // When the last received page equals the total, no request is made. Example: pageCount 3
        // and currentPage 2 request page 3; at currentPage 3 only the toast appears.
        if (currentPage==pageCount){
            ToastUtil.showToastSafe("后面没有了");
        }else {
            httpGetWalletDetails(currentPage+1, currentType);
        }
    }

    private void showCheckList(boolean isShow) {

        if (isShow){
            ll_check_list.setVisibility(View.VISIBLE);
            ll_check_list.startAnimation(myAnimationIn);
            setDrawableRight(mTvTitle, R.drawable.icon_up_arrow);

        }else {
            // The slide-out animation is started before the panel is marked invisible, and the
            // arrow on the title turns back to pointing down.
            ll_check_list.startAnimation(myAnimationGone);
            ll_check_list.setVisibility(View.INVISIBLE);
            setDrawableRight(mTvTitle, R.drawable.icon_down_arrow);
        }

    }

    private void checkTitle(int flag_int){
        // Set when the tapped row's arrow is already visible, meaning the filter did not change,
        // so no reload happens.
        boolean isCheckedTheSameFlag = false;
        switch (flag_int){
            case 1:
                if (iv_all_arrow.getVisibility()==View.VISIBLE){
                    isCheckedTheSameFlag =true;
                }else {
                    iv_all_arrow.setVisibility(View.VISIBLE);
                    iv_pay_arrow.setVisibility(View.INVISIBLE);
                    iv_income_arrow.setVisibility(View.INVISIBLE);

                    tv_all_text.setTextColor(getResources().getColor(R.color.black));
                    tv_pay_text.setTextColor(getResources().getColor(R.color.col_text_gray2));
                    tv_income_text.setTextColor(getResources().getColor(R.color.col_text_gray2));

                    currentType=PARAMS_TYPE_ALL;
                }
                break;

            case 2:
                if (iv_pay_arrow.getVisibility()==View.VISIBLE){
                    isCheckedTheSameFlag =true;
                }else {
                    iv_all_arrow.setVisibility(View.INVISIBLE);
                    iv_pay_arrow.setVisibility(View.VISIBLE);
                    iv_income_arrow.setVisibility(View.INVISIBLE);

                    tv_all_text.setTextColor(getResources().getColor(R.color.col_text_gray2));
                    tv_pay_text.setTextColor(getResources().getColor(R.color.black));
                    tv_income_text.setTextColor(getResources().getColor(R.color.col_text_gray2));
                    currentType=PARAMS_TYPE_OUT;
                }
                break;
            case 3:
                if (iv_income_arrow.getVisibility()==View.VISIBLE){
                    isCheckedTheSameFlag =true;
                }else {
                    iv_all_arrow.setVisibility(View.INVISIBLE);
                    iv_pay_arrow.setVisibility(View.INVISIBLE);
                    iv_income_arrow.setVisibility(View.VISIBLE);

                    tv_all_text.setTextColor(getResources().getColor(R.color.col_text_gray2));
                    tv_pay_text.setTextColor(getResources().getColor(R.color.col_text_gray2));
                    tv_income_text.setTextColor(getResources().getColor(R.color.black));
                    currentType=PARAMS_TYPE_IN;
                }
                break;
        }
        // The panel closes on every pick, whether or not the filter changed.
        showCheckList(false);
        if (!isCheckedTheSameFlag){
            // Clearing the list and bumping the generation before the request empties the view at
            // once and makes any reply still pending for the old filter be dropped in onOk.
            adapter.setDatas(null);
            adapter.notifyDataSetChanged();
            filterGeneration++;
            httpGetWalletDetails(1, currentType);
        }

    }

    private void setDrawableRight(TextView tv,int drawable_id){
        Drawable drawableRight = getResources().getDrawable(drawable_id);
        // 这一步必须要做,否则不会显示.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        // setCompoundDrawables draws with the bounds set above and clears any left, top or bottom
        // drawable on the view.
        tv.setCompoundDrawables(null, null, drawableRight, null);
    }

    /**
     * Stores the paging numbers and tells the adapter whether a further page exists. Example:
     * totalPage 3 with currentPage 1 gives true; currentPage 3, or totalPage 0, gives false.
     */
    public void setPageDatas(int totalPage, int currentPage){
        pageCount = totalPage;
        this.currentPage = currentPage;

        if (pageCount>0&&currentPage!=pageCount){
            adapter.setIsHasPages(true);
            adapter.notifyDataSetChanged();
        }else {
            adapter.setIsHasPages(false);
            adapter.notifyDataSetChanged();
        }
    }

    //请求收支明细数据
    public void httpGetWalletDetails(final int page,String  type) {
        final int generation = filterGeneration;
        HttpClient.httpGetWalletDetailsV2(page, type, new HttpUtils.HttpCallback<IncomeDetailsRespProxy>() {

            @Override
            public void onOk(IncomeDetailsRespProxy result) {
                // A reply whose captured generation differs from the current one belongs to an
                // earlier filter and is ignored, leaving the list untouched.
                if (generation != filterGeneration){
                    return;
                }
                List<IncomeDetailsEntity>  incomes =result.getData();
                // Page 1 or lower replaces the list; later pages are appended to what the adapter
                // already holds.
                if (page<=1){
                    adapter.setDatas(incomes);
                    LogUtils.d("--------------incomes:"+incomes);
                }else {
                    adapter.setDatas(getNewIncomes((List<IncomeDetailsEntity>) adapter.getDatas(),incomes));
                }

                // The paging numbers come from the response header; the value from getTotalCount
                // is stored as the page total that onLoadMore compares against.
                int totalPage = HttpClient.getTotalCount(result.getHeader());
                int cPage = HttpClient.getCurrentPage(result.getHeader());
                setPageDatas(totalPage, cPage);
                // Emptiness is judged on the combined list held by the adapter.
                List<IncomeDetailsEntity> shown = adapter.getDatas();
                if (shown==null||shown.size()==0){
                    v_line.setVisibility(View.GONE);
                    srl_refresh_my_service_order.setVisibility(View.GONE);
                    rlNoIncomes.setVisibility(View.VISIBLE);
                }else {
                    v_line.setVisibility(View.VISIBLE);
                    srl_refresh_my_service_order.setVisibility(View.VISIBLE);
                    rlNoIncomes.setVisibility(View.GONE);


                }
            }

            @Override
            public void onFailed(IncomeDetailsRespProxy result) {
                super.onFailed(result);
                // Shows the server's message when a response object exists, else a fixed text; the
                // list is left as it was.
                if (result!=null){
                    ToastUtil.showToastSafe(result.getMessage());
                }else {
                    ToastUtil.showToastSafe("获取收益内容失败!");
                }

            }

            @Override
            public void onError() {
                ToastUtil.showToastSafe("获取收益内容出错!");
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Stops the pull-down spinner once the request ends.
                srl_refresh_my_service_order.setRefreshing(false);
            }
        });
    }





    /**
     * Joins two pages into a new list with the old entries first. If the old list is null, the new
     * one is returned as is, possibly null; if only the new one is null, the old list is returned.
     * Example: 10 old and 10 new entries give a fresh list of 20, and neither input list is
     * changed.
     */
    public List<IncomeDetailsEntity> getNewIncomes(List<IncomeDetailsEntity> oldIncomes, List<IncomeDetailsEntity> newIncomes){
        if (oldIncomes!=null){
            if (newIncomes==null){
                newIncomes = oldIncomes;
            }else {
                List<IncomeDetailsEntity> incomes = new ArrayList<>();
                for (IncomeDetailsEntity income : oldIncomes) {
                    incomes.add(income);
                }
                for (IncomeDetailsEntity income : newIncomes) {
                    incomes.add(income);
                }
                newIncomes = incomes;
            }
        }
        return newIncomes;
    }



}

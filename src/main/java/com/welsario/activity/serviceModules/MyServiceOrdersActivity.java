/*
 * Lists the user's service orders in three tabs (waiting, ongoing, done), grouped under pinned
 * headers by service day. select_type holds the tab index 0–2, and every request sends that index
 * plus one as the server status. Each load passes the orders through orderCollect, derives the
 * distinct service days as groups, buckets the orders per day and feeds both lists to the adapter
 * through showDatas. onResume, pull-to-refresh, tab clicks and the adapter's onOrderChanged
 * callback all trigger a reload.
 */
package com.welsario.activity.serviceModules;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsario.adapter.ServiceOrdersPinnedAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.model.AllOrderDataProxy;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.PinnedHeaderListView;
import com.welsario.view.SelectBlockView;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyServiceOrdersActivity extends BaseActivity implements ServiceOrdersPinnedAdapter.OnDoWithOrderListener {
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.rl_service_order_list)
    private PinnedHeaderListView rl_service_order_list;
    @ViewInject(R.id.tv_no_orders)
    private TextView tv_no_orders;
    @ViewInject(R.id.srl_refresh_my_service_order)
    private SwipeRefreshLayout srl_refresh_my_service_order;
    @ViewInject(R.id.abv_to_beconfirm)
    private SelectBlockView abv_to_beconfirm;//待接单
    @ViewInject(R.id.sbv_ongoing)
    private SelectBlockView sbv_ongoing;//进行中
    @ViewInject(R.id.sbv_well_done)
    private SelectBlockView sbv_well_done;//已完成

    /**
     * Tab indexes that match positions in mListBlock. The server status is index + 1, so
     * SELECT_TYPE_DONE loads status 3.
     */
    public static final int SELECT_TYPE_CONFIRM = 0;//待接单
    public static final int SELECT_TYPE_ONGOING = 1;//进行中
    public static final int SELECT_TYPE_DONE = 2;//已完成
    /**
     * Extra key for the starting tab. The value must be 0–2, because onResume uses it as an index
     * into mListBlock.
     */
    public static final String BUNDLE_TAKE_PARAM = "order_type";
    private View footerView;
    private TextView tv_show_refresh_text;
    private ProgressBar pb_refresh;
    private ServiceOrdersPinnedAdapter adapter;
    private List<SelectBlockView> mListBlock;
    private int select_type = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_service_orders);
        x.view().inject(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.str_my_serve_order);
        View iv_right = findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
        srl_refresh_my_service_order.setProgressBackgroundColorSchemeResource(android.R.color.white);
        srl_refresh_my_service_order.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Offsets the refresh spinner by 24dp converted to pixels. onResume sets the same offset
        // again via dip2px.
        srl_refresh_my_service_order.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        adapter = new ServiceOrdersPinnedAdapter(this);
        adapter.setOnDoWithOrderListener(this);
        rl_service_order_list.setAdapter(adapter);
        rl_service_order_list.setFooterDividersEnabled(false);
        UIUtils.setTextSize(abv_to_beconfirm.getBlockText(), 24, Typeface.BOLD);
        UIUtils.setTextSize(sbv_ongoing.getBlockText(), 24, Typeface.BOLD);
        UIUtils.setTextSize(sbv_well_done.getBlockText(), 24, Typeface.BOLD);
        sbv_well_done.setText(R.string.str_complete);
        sbv_well_done.setBottomLineFill();
        sbv_ongoing.setText(R.string.str_ongoing);
        sbv_ongoing.setBottomLineFill();
        abv_to_beconfirm.setText(R.string.str_wait_confirm);
        abv_to_beconfirm.setBottomLineFill();
        // The order of this list must match the SELECT_TYPE constants, since select_type indexes
        // it.
        mListBlock = new ArrayList<>();
        mListBlock.add(abv_to_beconfirm);
        mListBlock.add(sbv_ongoing);
        mListBlock.add(sbv_well_done);
    }

    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        if (bundle != null) {
            select_type = bundle.getInt(BUNDLE_TAKE_PARAM, SELECT_TYPE_CONFIRM);
        }
    }

    /**
     * The footer is inflated, and its text and progress views looked up, only on the first call.
     * showUpRefreshText depends on that lookup, so this method must have run first.
     */
    public void initBottomView() {
        if (footerView == null) {
            footerView = LayoutInflater.from(this).inflate(R.layout.list_footer_view_refresh, null);
            tv_show_refresh_text = (TextView) footerView.findViewById(R.id.tv_show_refresh_text);
            pb_refresh = (ProgressBar) footerView.findViewById(R.id.pb_refresh);
        }
        rl_service_order_list.addFooterView(footerView);
    }


    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
        abv_to_beconfirm.setOnClickListener(this);
        sbv_ongoing.setOnClickListener(this);
        sbv_well_done.setOnClickListener(this);
        srl_refresh_my_service_order.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the current tab, so select_type 0 asks for status 1.
                httpGetOrders(select_type + 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reselects the tab kept in select_type and reloads it on every resume, so returning from
        // another screen shows fresh data.
        blockClick(mListBlock.get(select_type));
        srl_refresh_my_service_order.setProgressViewOffset(false, 0, UIUtils.dip2px(24.0f));
        srl_refresh_my_service_order.setRefreshing(true);
        httpGetOrders(select_type + 1);
    }

    @ Override
    protected void initAfterUI() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sbv_ongoing:
                LogCollectionUtils.onEvent(this,LogCollectionUtils.EVT_CLICK,"odering_mysvs","");
                if (select_type != 1) {
                    blockClick(sbv_ongoing);
                    select_type = 1;
                    showDatasByType(2);
                }
                break;
            case R.id.abv_to_beconfirm:
                LogCollectionUtils.onEvent(this,LogCollectionUtils.EVT_CLICK,"waitingConfirmOd_mysvs","");
                if (select_type != 0) {
                    blockClick(abv_to_beconfirm);
                    select_type = 0;
                    showDatasByType(1);
                }
                break;
            case R.id.sbv_well_done:
                LogCollectionUtils.onEvent(this,LogCollectionUtils.EVT_CLICK,"fnsOd_mysvs","");
                if (select_type != 2) {
                    blockClick(sbv_well_done);
                    select_type = 2;
                    showDatasByType(3);
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Marks exactly the passed block as selected, comparing by reference, and clears all the
     * others. Null entries are skipped.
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

    /**
     * groupdatas and childDatas must be index-aligned, with child list i holding the orders of day
     * i. The list scrolls back to the top after each update.
     */
    public void showDatas(List<Long> groupdatas, List<List<AllOrderDataProxy.OrderEntity>> childDatas, int show_type) {
        adapter.setDatas(groupdatas, childDatas);
        adapter.setShowType(show_type);
        adapter.notifyDataSetChanged();
        rl_service_order_list.setSelection(0);
        srl_refresh_my_service_order.setRefreshing(false);
    }

    public void showDatasByType(int type) {
        // The adapter's show type changes at once, before the new orders arrive. showDatas then
        // sets the same value again on success.
        adapter.setShowType(type);
        httpGetOrders(type);
    }

    public void showUpRefreshText(String text) {
        tv_show_refresh_text.setText(text);
    }


    // 过滤掉状态码为 2、7、10 的订单
    private List<AllOrderDataProxy.OrderEntity> orderCollect(List<AllOrderDataProxy.OrderEntity> orders) {
        // Returns null for empty input. Otherwise it returns a new list, which may itself be empty
        // after filtering. The original list is left untouched.
        List<AllOrderDataProxy.OrderEntity> orderList = null;
        if (StringUtils.isListEmpty(orders)) {

        } else {
            orderList = new ArrayList<AllOrderDataProxy.OrderEntity>();
            for (AllOrderDataProxy.OrderEntity or : orders) {
                if (or.getOrder_status_code() == 2 || or.getOrder_status_code() == 7 || or.getOrder_status_code() == 10) {

                } else {
                    orderList.add(or);
                }
            }
        }

        return orderList;
    }

    /**
     * Buckets the orders per group, in group order, by scanning all orders for each day. For
     * example, orders on days A, B, A with groups [A, B] give [[first, third], [second]]. Orders
     * keep their relative positions inside each bucket.
     */
    public List<List<AllOrderDataProxy.OrderEntity>> sortOrderList(List<AllOrderDataProxy.OrderEntity> orders, List<Long> groups) {
        List<List<AllOrderDataProxy.OrderEntity>> orderList = new ArrayList<>();
        for (Long group : groups) {
            List<AllOrderDataProxy.OrderEntity> order_child = new ArrayList<>();
            for (AllOrderDataProxy.OrderEntity order : orders) {
                if (order.getService_day() == group) {
                    order_child.add(order);
                }
            }
            orderList.add(order_child);
        }
        return orderList;
    }

    /**
     * Collects the distinct service_day values in first-seen order, so the groups follow the
     * server's order sequence rather than being sorted.
     */
    public List<Long> getOrderGroupList(List<AllOrderDataProxy.OrderEntity> orders) {
        List<Long> groups = new ArrayList<>();
        for (AllOrderDataProxy.OrderEntity order : orders) {
            long server_day = order.getService_day();
            if (!groups.contains(server_day)) {
                groups.add(server_day);
            }
        }
        return groups;
    }

    public void httpGetOrders(final int status) {
        LogUtils.d("------------------status:" + status);
        // The status argument selects which orders the server returns, and the same value is
        // passed on as the adapter's show type.
        HttpClient.httpGetOrdersV2("b", status, new HttpUtils.HttpCallback<AllOrderDataProxy>() {
            @Override
            public void onOk(AllOrderDataProxy result) {
                List<AllOrderDataProxy.OrderEntity> orders = result.getData();
                orders = orderCollect(orders);
                // An empty result after filtering also shows the no-orders text, so a tab whose
                // orders all carry filtered codes looks empty.
                if (StringUtils.isListEmpty(orders)) {
                    tv_no_orders.setVisibility(View.VISIBLE);
                    srl_refresh_my_service_order.setVisibility(View.GONE);
                } else {
                    tv_no_orders.setVisibility(View.GONE);
                    srl_refresh_my_service_order.setVisibility(View.VISIBLE);
                    LogUtils.d("-----------order.length:" + orders.size());
                    List<Long> groups = getOrderGroupList(orders);
                    List<List<AllOrderDataProxy.OrderEntity>> orderChild = sortOrderList(orders, groups);
                    showDatas(groups, orderChild, status);
                }

            }

            @Override
            public void onFailed(AllOrderDataProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe("获取订单失败，请刷新或重试");
                // Hides the list and shows the empty text, so previously shown orders stay hidden
                // until a later successful load.
                tv_no_orders.setVisibility(View.VISIBLE);
                srl_refresh_my_service_order.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("获取订单出错，请刷新或重试");
                // Same handling as onFailed, with a different toast message.
                tv_no_orders.setVisibility(View.VISIBLE);
                srl_refresh_my_service_order.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the spinner here as well, which covers the empty and failure paths where
                // showDatas is never called. The null check guards the view field.
                if (srl_refresh_my_service_order != null) {
                    srl_refresh_my_service_order.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onOrderChanged() {
        srl_refresh_my_service_order.setRefreshing(true);
        httpGetOrders(select_type + 1);
    }
}

/*
 * Lists the user's orders under three tabs. The chosen tab is reloaded from the server on resume,
 * on pull-to-refresh, on a tab click, on a returning payment result and when the adapter reports
 * an order change. select_type holds the tab as 0 to 2, and each request sends it plus one as the
 * status, 1 to 3. httpGetOrders groups the returned orders by service day through
 * getOrderGroupList and sortOrderList, and showDatas hands the groups and their children to the
 * pinned-header adapter. A bundle can preset the tab and make Back open the home page instead of
 * closing this screen.
 */
package com.welsario.activity.serviceModules;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.activity.HomePageActivity;
import com.welsario.adapter.UserServiceOrdersAdapter;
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
import com.welsario.wxy.WXYPayActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserOrder2Activity extends BaseActivity implements UserServiceOrdersAdapter.OnDoWithOrderListener {

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.iv_right)
    private ImageView mIvSearch;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject (R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_no_order_tip1)
    private TextView mTvNoOrderTips1;
    @ViewInject(R.id.tv_no_order_tip2)
    private TextView mTvNoOrderTips2;
    @ViewInject(R.id.rl_service_order_list)
    private PinnedHeaderListView rl_service_order_list;
    private UserServiceOrdersAdapter adapter;
    @ViewInject(R.id.tv_no_orders)
    private TextView tv_no_orders;
    /**
     * Footer views created by initBottomView. They stay null until it runs.
     */
    private TextView tv_show_refresh_text;
    private ProgressBar pb_refresh;
    private View footerView;
    @ViewInject(R.id.sbv_ongoing)
    private SelectBlockView sbv_ongoing;
    @ViewInject(R.id.sbv_waiting)
    private SelectBlockView sbv_waiting;
    @ViewInject(R.id.sbv_done)
    private SelectBlockView sbv_done;
    @ViewInject(R.id.tv_no_orders)
    private TextView tv_no_order;
    @ViewInject(R.id.lin_block)
    private LinearLayout lin_block;
    @ViewInject(R.id.srl_refresh_my_service_order)
    private SwipeRefreshLayout srl_refresh_my_service_order;
    /**
     * Current tab index. Its value plus one is both the status sent to the server and the show
     * type given to the adapter, so the constants below must stay consecutive from 0.
     */
    private int select_type = SELECT_TYPE_ONGOING;
    private List<SelectBlockView> mListBlock;
    public static final int SELECT_TYPE_ONGOING = 0;
    public static final int SELECT_TYPE_WAITING = 1;
    public static final int SELECT_TYPE_DONE = 2;
    /**
     * Bundle key that eventBundle reads for the starting tab, which is one of the SELECT_TYPE
     * values.
     */
    public static final String BUNDLE_TAKE_PARAM = "order_type";//bundle的key
    public static final String KEY_IS_BACK_HOME = "is_back_home";//是否要返回首页

    /**
     * Set from the bundle. When true, Back opens the home page instead of finishing.
     */
    public boolean isBackToHome = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_order2);
        x.view().inject(this);
        UIUtils.setViewLayouParams(mRlTopBar, -1, 128, 1);
        UIUtils.setTextSize(mTvTitle, 40, 0);
        mTvTitle.setText("我的订单");
        UIUtils.setViewLayouParams(mIvBack, 96, 1333, 1);
        UIUtils.setViewPadding(mIvBack, 30, 0, 30, 0, 1);
        mIvSearch.setVisibility(View.GONE);

        srl_refresh_my_service_order.setProgressBackgroundColorSchemeResource(android.R.color.white);//设置加载进度指示器后面的背景色
        srl_refresh_my_service_order.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);//设置指示器颜色
        // The offset end is 24 dp converted to pixels. onResume sets it again through dip2px.
        srl_refresh_my_service_order.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        adapter = new UserServiceOrdersAdapter(this);
        adapter.setOnDoWithOrderListener(this);
        rl_service_order_list.setAdapter(adapter);
        rl_service_order_list.setFooterDividersEnabled(false);

        /**
         * Block Views Initializing...
         */
        UIUtils.setTextSize(sbv_ongoing.getBlockText(), 24, 1);
        UIUtils.setTextSize(sbv_waiting.getBlockText(), 24, 1);
        UIUtils.setTextSize(sbv_done.getBlockText(), 24, 1);
        sbv_ongoing.setText("进行中");
        sbv_ongoing.setBottomLineFill();
        sbv_waiting.setText("待评价");
        sbv_waiting.setBottomLineFill();
        sbv_done.setText("已完成");
        sbv_done.setBottomLineFill();
        // blockClick compares against these three views by reference, so these exact instances
        // must be in the list.
        mListBlock = new ArrayList<SelectBlockView>();
        mListBlock.add(sbv_ongoing);
        mListBlock.add(sbv_waiting);
        mListBlock.add(sbv_done);
    }

    @Override
    public void eventBundle(Bundle bdl) {
        super.eventBundle(bdl);
        if (bdl != null) {
            // A missing key keeps tab 0, the ongoing tab. A value outside 0 to 2 highlights no tab
            // in onResume but is still sent to the server as its value plus one.
            select_type = bdl.getInt(BUNDLE_TAKE_PARAM, 0);
            isBackToHome = bdl.getBoolean(KEY_IS_BACK_HOME, false);
        }
    }

    @Override
    protected void initAfterUI() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen re-highlights the stored tab and
        // reloads it.
        if (select_type == SELECT_TYPE_ONGOING) {
            blockClick(sbv_ongoing);
        } else if (select_type == SELECT_TYPE_WAITING) {
            blockClick(sbv_waiting);
        } else if (select_type == SELECT_TYPE_DONE) {
            blockClick(sbv_done);
        }
        srl_refresh_my_service_order.setProgressViewOffset(false, 0, UIUtils.dip2px(24));
        // Shows the spinner before the request starts, and the request's onFinish hides it.
        srl_refresh_my_service_order.setRefreshing(true);
        httpGetOrders(select_type + 1);
    }

    /**
     * Marks only the given view as selected and clears the rest. Unlike the service screen's
     * version, it loads no data.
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
     * Inflates the footer only on the first call and reuses the same view later, then adds it to
     * the list.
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
        mIvBack.setOnClickListener(this);
        sbv_ongoing.setOnClickListener(this);
        sbv_waiting.setOnClickListener(this);
        sbv_done.setOnClickListener(this);
        srl_refresh_my_service_order.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.d("------------------刷新");
                // Reloads the current tab. For example, select_type 2, the done tab, sends status
                // 3.
                httpGetOrders(select_type + 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK and PAY_RESULT_OK both trigger a reload of the current tab.
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK || resultCode == WXYPayActivity.PAY_RESULT_OK) {
                httpGetOrders(select_type + 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sbv_ongoing:
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "odering_myOd", "");
                // Clicking the tab already shown does nothing. A switch updates the highlight,
                // then select_type, then requests with the matching status.
                if (select_type != SELECT_TYPE_ONGOING) {
                    blockClick(sbv_ongoing);
                    select_type = SELECT_TYPE_ONGOING;
                    // The literal 1 here equals SELECT_TYPE_ONGOING plus one, matching the status
                    // the other callers derive.
                    showDatasByType(1);
                }
                break;
            case R.id.sbv_waiting:
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "waitingConfirmOd_myOd", "");
                if (select_type != SELECT_TYPE_WAITING) {
                    blockClick(sbv_waiting);
                    select_type = SELECT_TYPE_WAITING;
                    showDatasByType(2);
                }
                break;
            case R.id.sbv_done:
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "fnsOd_myOd", "");
                if (select_type != SELECT_TYPE_DONE) {
                    blockClick(sbv_done);
                    select_type = SELECT_TYPE_DONE;
                    showDatasByType(3);
                }
                break;

            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }


    /**
     * 设置显示数据
     *
     * @param goupdatas
     * @param childDatas
     * @param status
     */
    public void showDatas(List<Long> goupdatas, List<List<AllOrderDataProxy.OrderEntity>> childDatas, int status) {
        // Groups and children must stay index-aligned, so that childDatas.get(i) holds the orders
        // of group i, as sortOrderList builds them.
        adapter.setDatas(goupdatas, childDatas);
        /**
         * 设置显示的类型
         */
        adapter.setShowType(status);
        adapter.notifyDataSetChanged();
        // Jumps back to the top, since the new data may belong to a different tab.
        rl_service_order_list.setSelection(0);
    }

    /**
     * 获取显示数据
     *
     * @param showType
     */
    public void showDatasByType(int showType) {
        // Sets the show type before the request so the adapter already has the new tab's type.
        // showDatas sets it again on success.
        adapter.setShowType(showType);
        httpGetOrders(showType);
    }

    /**
     * 分组
     *
     * @param allorders
     * @param groups
     * @return
     */
    public List<List<AllOrderDataProxy.OrderEntity>> sortOrderList(List<AllOrderDataProxy.OrderEntity> allorders, List<Long> groups) {
        // For each group, scans every order and keeps those with that service day, in input order.
        // The cost is groups times orders. For example, orders with days 5, 3, 5 and groups [5, 3]
        // give [[first, third], [second]]. An order whose day is in no group is dropped.
        List<List<AllOrderDataProxy.OrderEntity>> orderList = new ArrayList<>();
        for (Long group : groups) {
            List<AllOrderDataProxy.OrderEntity> order_child = new ArrayList<>();
            for (AllOrderDataProxy.OrderEntity order : allorders) {
                if (order.getService_day() == group.longValue()) {
                    order_child.add(order);
                }
            }
            orderList.add(order_child);
        }
        return orderList;
    }

    public List<Long> getOrderGroupList(List<AllOrderDataProxy.OrderEntity> allorders) {
        // Collects distinct service days in first-seen order. contains boxes the long and compares
        // by value, so days 5, 3, 5 give [5, 3]. An empty input gives an empty list.
        List<Long> groups = new ArrayList<>();
        for (AllOrderDataProxy.OrderEntity order : allorders) {
            long server_day = order.getService_day();
            if (!groups.contains(server_day)) {
                groups.add(server_day);
            }
        }
        return groups;
    }

    /**
     * 获取和显示订单
     *
     * @param status
     */
    public void httpGetOrders(final int status) {
        LogUtils.d("------------------status:" + status);
        HttpClient.httpGetOrdersV2("c", status, new HttpUtils.HttpCallback<AllOrderDataProxy>() {
            @Override
            public void onOk(AllOrderDataProxy result) {
                // Null or empty data shows the no-orders text and hides the whole refresh layout,
                // list included.
                List<AllOrderDataProxy.OrderEntity> orders = result.getData();
                if (StringUtils.isListEmpty(orders)) {
                    tv_no_orders.setVisibility(View.VISIBLE);
                    srl_refresh_my_service_order.setVisibility(View.GONE);
                } else {
                    tv_no_orders.setVisibility(View.GONE);
                    srl_refresh_my_service_order.setVisibility(View.VISIBLE);
                    LogUtils.d("-----------order.length:" + orders.size());
                    List<Long> groups = getOrderGroupList(orders);
                    List<List<AllOrderDataProxy.OrderEntity>> orderChild = sortOrderList(orders, groups);
                    // status is the captured argument, so the show type matches the status that
                    // was requested, not whatever select_type holds when the reply arrives.
                    showDatas(groups, orderChild, status);
                }
            }

            @Override
            public void onError() {
                super.onError();
                // On error the previous list stays visible and only a toast appears.
                ToastUtil.showToastSafe("获取订单失败，请刷新或重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the spinner after each outcome, whether the request succeeded, failed or
                // errored.
                if (srl_refresh_my_service_order != null) {
                    srl_refresh_my_service_order.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onOrderChanged() {
        // Called by the adapter after an order is acted on. It reloads the current tab with the
        // spinner showing.
        srl_refresh_my_service_order.setRefreshing(true);
        httpGetOrders(select_type + 1);
    }

    @Override
    public void onBackPressed() {
        if (isBackToHome) {
            Bundle bdl = new Bundle();
            bdl.putInt("view_position", 3);
            // Opens HomePageActivity with view_position 3 in the bundle instead of using the
            // default back behavior.
            JumpActivity(HomePageActivity.class, bdl, true);
        } else {
            super.onBackPressed();
        }
    }

}

/*
 * Lists the user's saved addresses in a RecyclerView under pull-to-refresh. The list reloads from
 * the server on every resume, on a pull, and whenever the adapter reports an item removed or
 * changed. Every reload goes through httpGetAddressList. Its success path hands the data to
 * showDatas, which switches between the empty view and the list and hides the in-list add button
 * once six addresses exist. Both add buttons open EditPlaceActivity with ACTION_FLAG 1. The
 * refresh spinner is switched off both in showDatas and in the request's onFinish.
 */
package com.welsario.activity.personModules;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.EditPlaceActivity;
import com.welsario.adapter.PlacesListAdapter;
import com.welsario.adapter.SpaceItemDecoration;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.AddressProxy;
import com.welsario.model.Address;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PlacesManagerActivity extends BaseActivity implements PlacesListAdapter.OnDoWithPlacesListener {

    @ViewInject(R.id.srl_refresh_place)
    private SwipeRefreshLayout srl_refresh_place;
    /**
     * iv_back:返回
     */
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;

    /*** 地址列表相关 ***/
    @ViewInject(R.id.rl_places_list)
    private RecyclerView rl_places_list;

    /**
     * Created with null data, then given the server list in showDatas on each successful reload.
     */
    private PlacesListAdapter adapter;

    @ViewInject(R.id.ll_no_address)
    private LinearLayout ll_no_address;

    @ViewInject(R.id.ll_address_list)
    private LinearLayout ll_address_list;

    @ViewInject(R.id.bt_add_place1)
    private Button bt_add_place1;

    @ViewInject(R.id.bt_add_place2)
    private Button bt_add_place2;

    //添加地址的最大数量
    private int the_max_num = 6;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_places_manager);
        x.view().inject(this);
        //设置头部信息
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.str_title_places_manager);
        findViewById(R.id.iv_right).setVisibility(View.GONE);

        //地址列表相关
        srl_refresh_place.setProgressBackgroundColorSchemeResource(android.R.color.white);
        srl_refresh_place.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Converts 24dp to pixels to set the end offset of the refresh spinner.
        srl_refresh_place.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // 创建线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new PlacesListAdapter(this, null);
        adapter.setOnDoWithPlacesListener(this);
        rl_places_list.setLayoutManager(layoutManager);
        rl_places_list.addItemDecoration(new SpaceItemDecoration(28));
        rl_places_list.setItemAnimator(new DefaultItemAnimator());
        rl_places_list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same 24dp offset is applied again before the spinner is shown from code.
        srl_refresh_place.setProgressViewOffset(false, 0, UIUtils.dip2px(24));
        // setRefreshing(true) only shows the spinner and does not call the OnRefreshListener, so
        // the load is started explicitly on the next line.
        srl_refresh_place.setRefreshing(true);
        httpGetAddressList();
    }

    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
        bt_add_place1.setOnClickListener(this);
        bt_add_place2.setOnClickListener(this);
        // A pull gesture reloads the whole list.
        srl_refresh_place.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                httpGetAddressList();
            }
        });
    }

    @Override
    protected void initAfterUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add_place1://添加
                addAddress();
                break;
            case R.id.bt_add_place2://添加
                addAddress();
                break;
            case R.id.iv_back://头部的返回按钮
                onBackPressed();
                break;
            default:
                break;
        }
    }

    //显示异步获取的地址列表（直接网络端更新）
    public void showDatas(List<Address> newDatas) {
        // Visibility of the empty view and the list is decided first, then the adapter receives
        // the same list.
        ifShowAddButton(newDatas);
        adapter.setDatas(newDatas);
        adapter.notifyDataSetChanged();
        srl_refresh_place.setRefreshing(false);
    }

    //添加地址
    public void addAddress() {
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_FLAG", 1);
        JumpActivity(EditPlaceActivity.class, bundle, false);
    }

    //根据当前地址数量 个数来判断是否显示 无地址的页面
    public void ifShowAddButton(List<Address> mPlacesArraylist) {
        // When StringUtils.isListEmpty reports the list empty, only the empty view and the list
        // container are toggled, and bt_add_place1 keeps its previous visibility.
        if (!StringUtils.isListEmpty(mPlacesArraylist)) {
            ll_no_address.setVisibility(View.GONE);
            ll_address_list.setVisibility(View.VISIBLE);
            // With the_max_num at 6, five addresses keep the add button visible and six or more
            // hide it.
            if (mPlacesArraylist.size() >= the_max_num) {
                bt_add_place1.setVisibility(View.GONE);
            } else {
                bt_add_place1.setVisibility(View.VISIBLE);
            }
        } else {
            ll_no_address.setVisibility(View.VISIBLE);
            ll_address_list.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRemoveItem(java.util.List<Address> newKeys) {
        httpGetAddressList();
    }

    @Override
    public void onAddressChanged() {
        httpGetAddressList();
    }

    public void httpGetAddressList() {
        HttpClient.httpGetAddressList(new HttpUtils.HttpCallback<AddressProxy>() {
            @Override
            public void onOk(AddressProxy result) {
                // The server list is passed straight through, so an empty result switches the
                // screen to the empty view.
                List<Address> addressData = result.getData();
                showDatas(addressData);
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("查询地址数据失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the spinner from this callback as well as from showDatas on the success
                // path.
                srl_refresh_place.setRefreshing(false);
            }
        });
    }
}

/*
 * Shows the screen listing purchased courses: a title bar, a vertical RecyclerView backed by
 * MyShoppingAlbumsAdapter, and a pull-to-refresh wrapper. The three init hooks depend on each
 * other in order, since initView inflates the layout and injects the fields that initListener and
 * initAfterUI use. The list is filled from a fixed in-memory list of five strings, and pulling to
 * refresh only hides the spinner.
 */
package com.welsario.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.adapter.MyShoppingAlbumsAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyShoppingAlbumsActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView mIvback;

    @ViewInject(R.id.swip_refresh)
    private SwipeRefreshLayout swip_refresh;

    @ViewInject(R.id.rcl_album_list)
    private RecyclerView rcl_album_list;
    private MyShoppingAlbumsAdapter adapter;

    @ViewInject(R.id.rl_no_albums)
    private RecyclerView rl_no_albums;


    /**
     * Builds an explicit Intent that starts this screen from any Activity; no extras are attached.
     */
    public static Intent getIntent(Activity act) {
        return new Intent(act, MyShoppingAlbumsActivity.class);
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_shopping_album);
        // Injection must follow setContentView because the annotated fields are looked up by id in
        // the inflated layout; until this call every @ViewInject field is null.
        x.view().inject(this);
        TextView tv_title = (TextView) (findViewById(R.id.tv_title));
        tv_title.setText("我购买的课程");
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        rcl_album_list.setLayoutManager(new LinearLayoutManager(this));
        rcl_album_list.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no data list; initAfterUI supplies one and notifies it.
        adapter = new MyShoppingAlbumsAdapter(this, null);
        rcl_album_list.setAdapter(adapter);

        swip_refresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swip_refresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Places the refresh spinner 24dp from the top; applyDimension converts dp to pixels, e.g.
        // 48 px on a display with density 2.0, and the cast drops any fraction.
        swip_refresh.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
    }

    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
        swip_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Nothing is reloaded on pull; the spinner is stopped straight away so it never
                // stays shown.
                swip_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    protected void initAfterUI() {
        // Five placeholder entries ("1" and four "2"), so the list shows five rows.
        adapter.setDatas(getTestDatas());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so it is the one id handled.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }


    /**
     * Switches between the empty-state view and the album list; exactly one of the two is visible
     * after each call.
     */
    private void ifShowAlbums(boolean flag) {
        if (flag) {
            rl_no_albums.setVisibility(View.GONE);
            rcl_album_list.setVisibility(View.VISIBLE);

        } else {
            rl_no_albums.setVisibility(View.VISIBLE);
            rcl_album_list.setVisibility(View.GONE);
        }
    }


    private List<String> getTestDatas() {
        List<String> datas = new ArrayList<>();
        datas.add("1");
        datas.add("2");
        datas.add("2");
        datas.add("2");
        datas.add("2");
        return datas;
    }


}

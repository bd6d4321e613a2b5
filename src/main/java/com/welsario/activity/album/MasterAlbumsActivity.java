/*
 * Shows the albums the user lectures as a list with pull-to-refresh and an empty-state view.
 * initView injects the views and sets up the list, spacing, adapter and refresh colours.
 * initAfterUI then fills the adapter with the fixed five-item list from getTestDatas. Refreshing
 * only stops the spinner, and ifShowAlbums switches between the list and the empty view.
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

import com.welsario.adapter.MastersAlbumsAdapter;
import com.welsario.adapter.SpaceItemDecoration;
import com.welsario.base.BaseActivity;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我主讲的课程（专辑）
 */
public class MasterAlbumsActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView mIvback;

	@ViewInject(R.id.rl_no_albums)
	private RecyclerView rl_no_albums;

	@ViewInject(R.id.rcl_album_list)
	private RecyclerView rcl_album_list;

	@ViewInject(R.id.swip_refresh)
	private SwipeRefreshLayout swip_refresh;

	private MastersAlbumsAdapter adapter;

	/**
	 * Builds an explicit intent for this screen, so callers can start it without creating an
	 * instance.
	 */
	public static Intent getIntent(Activity act) {
		Intent intent = new Intent(act, MasterAlbumsActivity.class);
		return intent;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_shopping_album);
		x.view().inject(this);
		((TextView) findViewById(R.id.tv_title)).setText("我主讲的课程");
		findViewById(R.id.iv_right).setVisibility(View.GONE);
		rcl_album_list.setLayoutManager(new LinearLayoutManager(this));
		rcl_album_list.setItemAnimator(new DefaultItemAnimator());
		// Passes 30 to SpaceItemDecoration, which sets the spacing between album rows.
		rcl_album_list.addItemDecoration(new SpaceItemDecoration(30));
		// The adapter is attached with no data here and filled later in initAfterUI.
		adapter = new MastersAlbumsAdapter(this, null);
		rcl_album_list.setAdapter(adapter);

		swip_refresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swip_refresh.setColorSchemeResources(android.R.color.holo_blue_light,//
		        android.R.color.holo_red_light, android.R.color.holo_orange_light,//
		        android.R.color.holo_green_light);
		// The spinner's end offset is 24dp converted to pixels; on a screen with density 3.0 that
		// is 72 px. false means it does not scale.
		swip_refresh.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
	}

	@Override
	protected void initListener() {
		mIvback.setOnClickListener(this);
		swip_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Stops the spinner at once without reloading anything.
				swip_refresh.setRefreshing(false);
			}
		});
	}

	@Override
	protected void initAfterUI() {
		// Shows five rows, "1" followed by four "2" entries, with the duplicates kept as separate
		// rows.
		adapter.setDatas(getTestDatas());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * Keeps exactly one of the empty view and the album list visible.
	 */
	private void ifShowAlbums(boolean isShow) {
		if (isShow) {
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

/*
 * Shows a paged list of parent-school courses in a RecyclerView, with a button to buy membership
 * whose price is fetched from the server. initAfterUI builds the adapter and requests the first
 * page. The adapter's load-more callback goes through loadMore, which requests the stored
 * next-page URL only while one exists. getCourseList's callback replaces the data on the first
 * page and appends it on later pages, using inherited page and next-URL getters. The vipPrice set
 * by getVipPrice is handed to the purchase screen.
 */
package com.welsario.activity.album;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.VIPRuleWebActivity;
import com.welsario.activity.pay.PayOrderActivity;
import com.welsario.adapter.ParentSchoolAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseLoadMoreRecyclerAdapter;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.ParentSchoolBean;
import com.welsario.model.SchoolCourseListProxy;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.LoadMoreListView;
import com.welsario.wxy.R;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CourseListActivity extends BaseActivity implements
		LoadMoreListView.onLoadMoreListener, AdapterView.OnItemClickListener,
		BaseLoadMoreRecyclerAdapter.OnLoadMoreListener {
	@ViewInject(R.id.list_course)
	private RecyclerView mCourseListView;
	@ViewInject(R.id.btn_see_detail)
	private TextView mTvSeeDetail;
	@ViewInject(R.id.lin_no_data)
	private LinearLayout lin_no_data;
	@ViewInject(R.id.btn_to_be_member)
	private TextView mTvTobeMember;

	/**
	 * nextUrl is empty once the last page is reached. vipPrice stays null until a price response
	 * arrives and is passed on unchecked.
	 */
	private ParentSchoolAdapter mSchoolAdapter;
	private String nextUrl;
	private String vipPrice;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_course_list);
		x.view().inject(this);
		setTitleStr(getResources().getString(R.string.str_parent_school));
		findViewById(R.id.iv_right).setVisibility(View.GONE);
		mCourseListView.setLayoutManager(new LinearLayoutManager(this));
		mCourseListView.setItemAnimator(new DefaultItemAnimator());
	}

	@Override
	protected void onResume() {
		// The price is fetched again on every resume, not only once.
		super.onResume();
		getVipPrice();
	}

	/**
	 * 获取会员价格
	 */
	private void getVipPrice() {
		HttpClient.httpGetVipPrice(new HttpUtils.HttpCallback<BaseRespProxy>() {
			@Override
			public void onOk(BaseRespProxy result) {
				try {
					// Expects a response shaped like {"data":{"price":...}}. Any parse failure
					// leaves both the button text and vipPrice unchanged.
					JSONObject jso = new JSONObject(result.getRespondStr())
							.getJSONObject("data");
					vipPrice = jso.getString("price");
					mTvTobeMember.setText("开通会员￥" + vipPrice);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
	}

	/**
	 * Takes either the first-page constant or a server-supplied next-page URL. Both go through the
	 * same handler.
	 */
	private void getCourseList(String requstUrl) {
		HttpUtils.get(requstUrl, "2.0", null,
				new HttpUtils.HttpCallback<SchoolCourseListProxy>() {
					@Override
					public void onOk(SchoolCourseListProxy result) {
						// The next-page URL and the current page number come from inherited
						// getters. The adapter shows "more pages" only when that URL is non-empty.
						nextUrl = getmNextUrl();
						LogUtils.d("nextUrl = " + nextUrl);
						mSchoolAdapter
								.setIsHasPages(!StringUtils.isEmpty(nextUrl));
						List<ParentSchoolBean> data = result.getData();
						// On page one, a non-empty result replaces the data and shows the list,
						// while a null or empty result shows the no-data view. On later pages
						// results are appended, and a null list is ignored.
						if (getCurrentPage() == 1) {
							if (data != null && data.size() > 0) {
								mCourseListView.setVisibility(View.VISIBLE);
								lin_no_data.setVisibility(View.GONE);
								mSchoolAdapter.setDatas(data);
								mSchoolAdapter.notifyDataSetChanged();
							} else {
								mCourseListView.setVisibility(View.GONE);
								lin_no_data.setVisibility(View.VISIBLE);
							}
						} else if (data != null) {
							mSchoolAdapter.getDatas().addAll(data);
							mSchoolAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailed(SchoolCourseListProxy result) {
						super.onFailed(result);
						// Shows the server message only when a result object came back.
						if (result != null)
							ToastUtil.showToastSafe(result.getMessage());
					}

					@Override
					public void onError() {
						super.onError();
					}
				});
	}

	@Override
	protected void initListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		mTvSeeDetail.setOnClickListener(this);
		mTvTobeMember.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_see_detail:
			Bundle bdl = new Bundle();
			bdl.putString("urltools.action",
					Constant.getVIPRule(AppUtils.getUUid()));
			JumpActivity(VIPRuleWebActivity.class, bdl);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_to_be_member:
			// Requires login and a bound phone, and each check may show its own dialog. A current
			// VIP gets a notice; anyone else is sent to purchase at the fetched price.
			if (AppUtils.isUserLoginWithDialog()
					&& AppUtils.isBindPhoneWithDialog()) {
				if (AppUtils.isVip()) {
					UIUtils.showDefaultDialog(new BaseDialog.Builder()
							.setTitleStr("温馨提示")
							.setMsgStr("您已经是会员了，不需要再次购买哦~")
							.setBtn1Str("我知道了").build());
				} else {
					PayOrderActivity.jumpToBuyVIP(vipPrice);
				}
			}
			break;
		}
	}

	@Override
	protected void initAfterUI() {
		// The adapter starts with no data and gets its load-more listener before the first request
		// is made.
		mSchoolAdapter = new ParentSchoolAdapter(this, null);
		mSchoolAdapter.setOnLoadMoreListener(this);
		mCourseListView.setAdapter(mSchoolAdapter);
		getCourseList(Constant.API_MICRO_COURSE_LIST);
	}

	@Override
	public void loadMore() {
		LogUtils.d("nextUrl = " + nextUrl);
		// An empty nextUrl stops paging, so further scroll-end callbacks do nothing.
		if (!StringUtils.isEmpty(nextUrl))
			getCourseList(nextUrl);
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}
}

/*
 * Shows a pull-to-refresh list of services for one service category and school, with a grid panel
 * for switching category that slides in under the title. initAfterUI builds the grid from a JSON
 * type list kept in shared preferences, reads the starting category and school from the Intent,
 * and calls update. update posts them to the service-list API and swaps the returned items into
 * the list adapter. serviceTypeId and mSchoolId are the shared state: a grid click changes the
 * category, and every pull-down refresh reposts the current pair. Tapping the title, its arrow or
 * the panel toggles the panel through a slide-in or slide-out animation, and tapping a service row
 * opens that alumni's home screen.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsario.adapter.AlumniPushServiceAdapter;
import com.welsario.adapter.TypeListSingleTextAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.ServiceDetailListRespProxy;
import com.welsario.httpentity.ServiceDetailRespProxy;
import com.welsario.httpentity.ServiceCategory;
import com.welsario.model.TypeEntity;
import com.welsario.soft.pullrefresh.PullToRefreshBase;
import com.welsario.soft.pullrefresh.PullToRefreshListView;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.SelectBlockView;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ServiceListActivity extends BaseActivity {

	/**
	 * 服务类型ID
	 */
	public static final String KEY_SERVICE_TYPE_ID = "service_type_id";

	/**
	 * 学校ID
	 */
	public static final String KEY_SCHOOL_ID = "school_id";
	
	@ViewInject(R.id.block_same_city)
	private SelectBlockView mBlockSameCity;
	@ViewInject(R.id.block_new)
	private SelectBlockView mBlockNew;
	@ViewInject(R.id.block_hot)
	private SelectBlockView mBlockHot;
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_title_arrow)
	private ImageView mIvTitleArrow;
	@ViewInject(R.id.iv_right)
	private ImageView mIvSearch;
	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;
	@ViewInject(R.id.lin_block)
	private LinearLayout mLinBlock;
	@ViewInject(R.id.list_all_server)
	private PullToRefreshListView mListAllServer;
	@ViewInject(R.id.lin_null_data)
	private LinearLayout mLinNullData;
	/**
	 * Backs mListAllServer; update replaces its items and mServerItemClick reads rows from it.
	 */
	private AlumniPushServiceAdapter mAdapter;
	/**
	 * The three tab blocks, filled in initAfterUI, so that blockClick can mark exactly one of them
	 * as selected.
	 */
	private List<SelectBlockView> mListBlock;

	private List<ServiceDetailRespProxy.ServiceDetail> mServiceData;// 服务列表

	@ViewInject(R.id.grid_type_list)
	private GridView mGridTypeList;
	@ViewInject(R.id.rl_select_area)
	private RelativeLayout mRlSelectErea;

	/**
	 * Current category id sent as service_category_id; the initial 1 is overwritten from the
	 * Intent in initAfterUI before the first request.
	 */
	private int serviceTypeId = 1;
	private int mSchoolId = 0;
	private TypeListSingleTextAdapter mAllTypeAdapter;
	/**
	 * Both are loaded in initAnimation. Only mAnimOut gets a listener, because hiding the panel
	 * must wait until its slide-out has finished.
	 */
	private Animation mAnimIn;
	private Animation mAnimOut;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_server_list);
		x.view().inject(this);

		mIvSearch.setVisibility(View.GONE);
		mTvTitle.setText(R.string.str_all_server);
		UIUtils.setTextSize(mTvTitle, 40, 1);
		mIvTitleArrow.setVisibility(View.VISIBLE);
		UIUtils.setViewLayouParams(mIvTitleArrow, 22, 12, 1);
		UIUtils.setViewLayouParams(mLinBlock, -1, 90, 1);
		UIUtils.setTextSize(mBlockHot.getBlockText(), 24, 1);
		UIUtils.setViewLayouParams(mBlockHot.getBottomLine(), 105, 6, 1);
		UIUtils.setTextSize(mBlockNew.getBlockText(), 24, 1);
		UIUtils.setViewLayouParams(mBlockNew.getBottomLine(), 105, 6, 1);
		UIUtils.setTextSize(mBlockSameCity.getBlockText(), 24, 1);
		UIUtils.setViewLayouParams(mBlockSameCity.getBottomLine(), 105, 6, 1);
	}

	@Override
	protected void initListener() {
		mIvSearch.setOnClickListener(this);
		mTvTitle.setOnClickListener(this);
		mIvTitleArrow.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mRlSelectErea.setOnClickListener(this);
		mBlockHot.setOnClickListener(this);
		mBlockNew.setOnClickListener(this);
		mBlockSameCity.setOnClickListener(this);
		mGridTypeList.setOnItemClickListener(mTypeOnitemClick);
		mListAllServer.setOnItemClickListener(mServerItemClick);
		// Pull-down repeats the request with the current category and school. Pull-up loads no
		// further page and just ends the refresh at once.
		mListAllServer
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						update(serviceTypeId, mSchoolId);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mListAllServer.onRefreshComplete();
					}
				});
	}

	private AdapterView.OnItemClickListener mServerItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bdl = new Bundle();
			// The alumni id of the tapped row is passed under the key id to AlumniHomeActivity.
			bdl.putInt("id",
					((ServiceDetailRespProxy.ServiceDetail) mAdapter
							.getItem(position)).getAlumni_id());
			JumpActivity(AlumniHomeActivity.class, bdl);
		}
	};

	private AdapterView.OnItemClickListener mTypeOnitemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Filler cells added in initAfterUI carry id -1, so a tap on one changes nothing but
			// still toggles the panel through switchSelectView below.
			if (-1 != ((ServiceCategory) mAllTypeAdapter.getItem(position)).getService_category_id()) {
				serviceTypeId = ((ServiceCategory) mAllTypeAdapter.getItem(position)).getService_category_id();
				// The adapter is given the category id, the same kind of value initAfterUI gives
				// it, so the selection is tracked by id rather than by grid index.
				mAllTypeAdapter.setSelectPosition(serviceTypeId);
				mTvTitle.setText(((ServiceCategory) mAllTypeAdapter.getItem(position))
						.getName());
				update(serviceTypeId, mSchoolId);
			}
			// Runs for every tap, filler or not; with the panel visible this starts the slide-out.
			switchSelectView();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_select_area:
		case R.id.tv_title:
		case R.id.iv_title_arrow:
			switchSelectView();
			break;
		default:
			break;
		}
	}

	private void switchSelectView() {
		// Only VISIBLE and GONE are handled, so an INVISIBLE panel is left as is. While the
		// slide-out runs, the panel is still VISIBLE, so another tap restarts the slide-out
		// instead of reopening the panel.
		if (mRlSelectErea.getVisibility() == View.VISIBLE) {
			showTypeOutAnimation();
		} else if (mRlSelectErea.getVisibility() == View.GONE) {
			showTypeInAnimation();
		}
	}

	@Override
	protected void initAfterUI() {
		// The animations must exist before the panel can be toggled, since the show and hide
		// methods start them directly.
		initAnimation();
		mBlockHot.setText(R.string.str_hot);
		mBlockNew.setText(R.string.str_new);
		mBlockSameCity.setText(R.string.str_same_city);
		mListBlock = new ArrayList<SelectBlockView>();
		mListBlock.add(mBlockHot);
		mListBlock.add(mBlockNew);
		mListBlock.add(mBlockSameCity);
		// The hot block starts out marked as selected.
		blockClick(mBlockHot);
		mServiceData = new ArrayList<ServiceDetailRespProxy.ServiceDetail>();
		mAdapter = new AlumniPushServiceAdapter(this, mServiceData);
		mListAllServer.setAdapter(mAdapter);
		mAdapter.setIconLeftMargin(46);

		Gson gson = new Gson();
		String dataStr = AppUtils.getSPString(this, "homeType");
		LogUtils.d("dataStr = " + dataStr);
		// When Gson yields null for the stored string, an empty list is used so that the
		// all-services entry and the padding still apply.
		List<TypeEntity> allTypeList = gson.fromJson(dataStr,
				new TypeToken<List<TypeEntity>>() {
				}.getType());
		if (allTypeList == null) {
			allTypeList = new ArrayList<TypeEntity>();
		}
		// Appended all-services entry with id 0, the same value used when the Intent gives no
		// category.
		TypeEntity typeEntity = new TypeEntity();
		typeEntity.setType_id(0);
		typeEntity.setType_name("全部服务");
		allTypeList.add(typeEntity);
		// 用空白项补齐最后一行（每行4个）
		int mod = allTypeList.size() % 4;
		// Example: 5 stored types plus the added entry make 6, 6 % 4 = 2, so res = 2 and two
		// fillers bring the grid to 8. With 8 entries mod is 0 and res is 4, so the check below
		// adds nothing.
		int res = 4 - mod;
		if (res < 4) {
			for (int i = 0; i < res; i++) {
				TypeEntity entity = new TypeEntity();
				entity.setType_id(-1);
				entity.setType_name("");
				allTypeList.add(entity);
			}
		}
		// The adapter shows ServiceCategory items, so each type is carried over as id and name.
		List<ServiceCategory> categoryList = new ArrayList<ServiceCategory>();
		for (TypeEntity type : allTypeList) {
			ServiceCategory category = new ServiceCategory();
			category.setService_category_id(type.getType_id());
			category.setName(type.getType_name());
			categoryList.add(category);
		}
		mAllTypeAdapter = new TypeListSingleTextAdapter(this, categoryList);
		mGridTypeList.setAdapter(mAllTypeAdapter);
		Intent intent = getIntent();
		// Both extras default to 0, which selects the all-services entry and school id 0.
		serviceTypeId = intent.getIntExtra(KEY_SERVICE_TYPE_ID, 0);
		mSchoolId = intent.getIntExtra(KEY_SCHOOL_ID, 0);
		mAllTypeAdapter.setSelectPosition(serviceTypeId);

		// The first entry whose id matches sets the title. If none matches, the title keeps
		// str_all_server from initView.
		for (int i = 0; i < allTypeList.size(); i++) {
			if (serviceTypeId == allTypeList.get(i).getType_id()) {
				mTvTitle.setText(allTypeList.get(i).getType_name());
				break;
			}
		}
		update(serviceTypeId, mSchoolId);
	}

	private void update(int ServiceId, int schoolId) {
		// The JSON is built by concatenation; for category 3 and school 0 it reads {"lang":
		// 0,"service_category_id":3,"school_id":0}.
		String requestStr = "{" + "\"lang\": " + 0 + ","
				+ "\"service_category_id\":" + ServiceId + ","
				+ "\"school_id\":" + schoolId + "}";
		HttpUtils.post(Constant.API_GetAllServiceList, requestStr, false,
				new HttpUtils.HttpCallback<ServiceDetailListRespProxy>() {
					// 获取成功
					@Override
					public void onOk(ServiceDetailListRespProxy resp) {
						// The response list replaces mServiceData and may be null, which the check
						// below treats the same as an empty list.
						mServiceData = resp.getData();
						mAdapter.updateDatas(mServiceData);
						// The refresh is ended here as well as in onFinish. A zero-distance
						// smoothScrollBy follows, which on an AbsListView halts any fling in
						// progress.
						mListAllServer.onRefreshComplete();
						((ListView) mListAllServer.getRefreshableView())
								.smoothScrollBy(0, 0);
						if (mServiceData != null && mServiceData.size() > 0) {
							mLinNullData.setVisibility(View.GONE);
						} else {
							mLinNullData.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the pull-down indicator after success and failure alike.
						mListAllServer.onRefreshComplete();
					}

					// http请求失败
					@Override
					public void onError() {
						// On failure the list keeps the items it already showed.
						ToastUtil.showToastSafe("获取服务列表失败");
					}
				});
	}

	private void showTypeInAnimation() {
		mRlSelectErea.setVisibility(View.VISIBLE);
		// The arrow turns 180 degrees while the panel is open; onAnimationEnd turns it back to 0.
		mIvTitleArrow.setRotation(180);
		mGridTypeList.startAnimation(mAnimIn);
	}

	private void showTypeOutAnimation() {
		// Only the grid animates here. The panel stays VISIBLE until mAnimListener hides it when
		// this animation ends.
		mGridTypeList.startAnimation(mAnimOut);
	}

	/**
	 * 初始化动画信息
	 */
	private void initAnimation() {
		mAnimIn = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.showpic_in);
		mAnimOut = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.showpic_out);
		mAnimOut.setAnimationListener(mAnimListener);
	}

	/**
	 * 动画效果监听器
	 */
	private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Compared with mAnimOut because only the slide-out ends with the panel being hidden.
			if (animation == mAnimOut) {
				// The animations are cleared before the panel is set GONE and the arrow reset,
				// which readies the views for the next slide-in.
				mGridTypeList.clearAnimation();
				mRlSelectErea.clearAnimation();
				mRlSelectErea.setVisibility(View.GONE);
				mIvTitleArrow.setRotation(0);
			}
		}
	};

	private void blockClick(SelectBlockView blockview) {
		// Only the passed block is marked selected and all others are cleared. Null entries are
		// skipped, and nothing happens before mListBlock is built.
		if (null != mListBlock) {
			for (int i = 0; i < mListBlock.size(); i++) {
				if (null != mListBlock.get(i)) {
					if (mListBlock.get(i) == blockview) {
						mListBlock.get(i).setIsSelected(true);
					} else {
						mListBlock.get(i).setIsSelected(false);
					}
				}
			}
		}
	}
}

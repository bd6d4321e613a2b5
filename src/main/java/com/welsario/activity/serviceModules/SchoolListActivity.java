/*
 * Shows a list of schools that can be filtered by three category ids (location, grade and type)
 * and read one page at a time. Starting values for the filters come from intent extras, which
 * parameters in a "urltools.action" url can replace. getTags loads the three tag lists and then
 * requests the first page through showTargetDataV2, which sends the filters as query parameters.
 * Picking a row in the drop-down list changes one filter and reloads. Swipe refresh and
 * onNewIntent also reload, and stopping a scroll at the last row asks for the next-page url kept
 * from the previous response.
 */
package com.welsario.activity.serviceModules;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.activity.SchoolDetailActivity;
import com.welsario.adapter.RankingSchoolAdapter;
import com.welsario.adapter.SchoolSelectedAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.SchoolCategoryProxy;
import com.welsario.model.SchoolListProxy;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.view.DropSelectView;
import com.welsario.view.SwipeRefreshLayoutCompat;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @描述:服务列表-学校列表 activity
 */
public class SchoolListActivity extends BaseActivity implements AbsListView.OnScrollListener
		,SwipeRefreshLayout.OnRefreshListener{

	/**
	 * 筛选类型标志
	 */
	private final int TYPE_STATUS = 17;
	/**
	 * The three type values only need to differ from each other. curruntType picks which tag list
	 * the drop-down shows, and lastType keeps the previous pick so switchSelectView can tell a
	 * repeated click from a switch to another block.
	 */
	private final int TYPE_NATURE = 34;
	private final int TYPE_EREA = 51;
	private int curruntType = TYPE_EREA;
	private int lastType = curruntType;

	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;

	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;

	/**标签布局**/
	@ViewInject(R.id.block_aim_place)
	private DropSelectView mBlockAimPlace;
	@ViewInject(R.id.block_status)
	private DropSelectView mBlockStatus;
	@ViewInject(R.id.block_school_nature)
	private DropSelectView mBlockSchoolNature;

	@ViewInject(R.id.lin_block)
	private LinearLayout mLinBlock;

	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;

	/**无数据画面**/
	@ViewInject(R.id.lin_null_data)
	private LinearLayout mLinNullData;
	@ViewInject(R.id.swipe_list_null)
	private SwipeRefreshLayoutCompat mSwipeNull;

	@ViewInject(R.id.swipe_list_has_data)
	private SwipeRefreshLayoutCompat mSwipeHasData;
	/**
	 * 整个显示列表的布局，包括两个列表框
	 */
	@ViewInject(R.id.lin_list_area)
	private LinearLayout mLinListArea;

	/**
	 * 筛选区域
	 */
	@ViewInject(R.id.lin_select_area)
	private LinearLayout mLinSelectErea;

	/**
	 * 筛选列表
	 */
	@ViewInject(R.id.list_right)
	private ListView mListRight;

	/**
	 * 搜索按钮
	 **/
	@ViewInject(R.id.iv_right)
	private ImageView mIvSearch;

	@ViewInject(R.id.list_all_school)
	private ListView mListAllSchool;

	/**
	 * Holds the three filter blocks so blockClick can keep at most one of them marked selected at
	 * a time.
	 */
	private List<DropSelectView> mListBlock;
	private RankingSchoolAdapter mAdapter;
	private SchoolSelectedAdapter mSelectAdapter;

	/**
	 * Filled by getTags from the location, grade and type lists of the tag response. They stay
	 * null until that request succeeds, so code that reads them checks for null first.
	 */
	private List<SchoolCategoryProxy.CategoryEntity> mEreaData;
	private List<SchoolCategoryProxy.CategoryEntity> mStatusData;
	private List<SchoolCategoryProxy.CategoryEntity> mNatureCollegeData;
	private List<SchoolCategoryProxy.CategoryEntity> mNatureHighData;

	/**
	 * The same list instance is kept across pages. A response for page 1 clears it, and later
	 * pages are appended to it.
	 */
	private List<SchoolListProxy.RankingSchoolEntity> mSchoolListData;
	private String mSchoolListUrl;//用于滑动到底部加载更多的url接口
	private String mLoadingPageUrl;// the next-page url whose request is still running

	private Animation mAnimIn;
	private Animation mAnimOut;

	public static final String KEY_LOCATION = "location";
	public static final String KEY_GRADE = "grade";
	public static final String KEY_TYPE = "type";
	/**
	 * The filter ids sent with each list request. They stay 0 when neither an intent extra nor a
	 * url parameter sets them.
	 */
	private int location = 0,grade = 0,type = 0;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_school_list);
		// The injection has to run after setContentView, because the annotated views are looked up
		// in the layout that call inflates.
		x.view().inject(this);
		UIUtils.setViewLayouParams(mRlTopBar,RelativeLayout.LayoutParams.MATCH_PARENT
				,128,1);
		UIUtils.setTextSize(mTvTitle, 40,1);
		mTvTitle.setText(R.string.str_school);
		UIUtils.setViewLayouParams(mIvBack,96
				,1333,1);
		UIUtils.setViewPadding(mIvBack,30,0,30,0,1);
		mIvSearch.setVisibility(View.GONE);
		UIUtils.setViewMargin(mListAllSchool,0,20,0,0,1);

		// The divider height is 20 scaled by UIUtils.getParamRatio(1) and cut to an int. For
		// example, a ratio of 1.5 gives 30.
		mListAllSchool.setDividerHeight((int)(UIUtils.getParamRatio(1) * 20));

		UIUtils.setViewLayouParams(mLinBlock,RelativeLayout.LayoutParams.MATCH_PARENT
				,90,1);
		UIUtils.setTextSize(mBlockAimPlace.getBlockText(),26,1);
		UIUtils.setViewLayouParams(mBlockAimPlace.getDropArrow(),17,8,8,0,0,0,1);
		mBlockAimPlace.setText(getResources().getString(R.string.str_aim_place));

		UIUtils.setTextSize(mBlockStatus.getBlockText(),26,1);
		UIUtils.setViewLayouParams(mBlockStatus.getDropArrow(),17,8,8,0,0,0,1);
		mBlockStatus.setText(getResources().getString(R.string.str_school_status));

		UIUtils.setTextSize(mBlockSchoolNature.getBlockText(),26,1);
		UIUtils.setViewLayouParams(mBlockSchoolNature.getDropArrow(),17,8,8,0,0,0,1);
		mBlockSchoolNature.setText(getResources().getString(R.string.str_school_nature));
	}

	@Override
	protected void initAfterUI() {
		mListBlock = new ArrayList<>();
		mListBlock.add(mBlockAimPlace);
		mListBlock.add(mBlockStatus);
		mListBlock.add(mBlockSchoolNature);

		mSchoolListData = new ArrayList<>();
		// The adapter starts on the same list object as mSchoolListData. Each later change is
		// pushed to it through updateDatas.
		mAdapter = new RankingSchoolAdapter(this,mSchoolListData);
		mListAllSchool.setAdapter(mAdapter);

		initAnimation();
		getTags();
	}

	/**
	 * 获取学校列表页的所有标签列表
	 */
	private void getTags(){
		// The school list is requested only inside onOk. This way initSelectEreaData has the
		// location tags before the first page is shown.
		HttpUtils.get(Constant.API_GetSchoolListTagV2, "2.0", false, (String[][]) null
				, new HttpUtils.HttpCallback<SchoolCategoryProxy>() {
					@Override
					public void onOk(SchoolCategoryProxy result) {
						SchoolCategoryProxy.SchoolCategoryInfo data = result.getData();
						mEreaData = data.getLocation();
						mStatusData = data.getGrade();
						mNatureCollegeData = data.getType();
						initSelectEreaData();

						//最好请求到地址之后再请求学校列表
						showTargetDataV2(Constant.API_GetAllSchoolListV2);
					}
				});

	}

	@Override
	public void eventBundle(Bundle bundle) {
		super.eventBundle(bundle);
		// Intent extras are read first. Url parameters parsed from the action string then replace
		// any of the three ids they carry.
		Intent i = getIntent();
		if (null != i) {
			this.location = i.getIntExtra(KEY_LOCATION, 0);
			this.grade = i.getIntExtra(KEY_GRADE, 0);
			this.type = i.getIntExtra(KEY_TYPE, 0);

			String action = i.getStringExtra("urltools.action");
			//判断是否有跳转地址携带的参数（跳转来自地址跳转）
			if (!StringUtils.isEmpty(action)) {
				// URL parameters override the intent extras read above. A non-numeric value keeps
				// the value read above.
				Map<String, String> paramMap = UrlTools.getUrlParamMap(action);
				if (paramMap != null) {
					//判断是否携带地点id
					if (paramMap.containsKey(KEY_LOCATION)) {
						this.location = parseIntOr(paramMap.get(KEY_LOCATION), this.location);
					}
					if (paramMap.containsKey(KEY_GRADE)) {
						this.grade = parseIntOr(paramMap.get(KEY_GRADE), this.grade);
					}
					if (paramMap.containsKey(KEY_TYPE)) {
						this.type = parseIntOr(paramMap.get(KEY_TYPE), this.type);
					}
				}
			}
		}
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text. A
	 * missing map value or text such as "abc" therefore keeps the fallback.
	 */
	private int parseIntOr(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads the first page with the filter values already held. The extras of the new intent
		// are not read here.
		showTargetDataV2(Constant.API_GetAllSchoolListV2);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化地区筛选数据
	 */
	private void initSelectEreaData(){
		if(mEreaData != null && mEreaData.size() > 0) {
			String firstStr = mEreaData.get(0).getName();
			// Adds the row count to the first name. With 12 rows, a first name "X" becomes
			// "X(12)". This changes the shared entity, so the first row of the drop-down shows the
			// same text.
			mEreaData.get(0).setName(firstStr + "(" + mEreaData.size() + ")");
			mSelectAdapter = new SchoolSelectedAdapter(this, mEreaData);
			mListRight.setAdapter(mSelectAdapter);
			// The row matching location (else the first) starts highlighted to match the block
			// text set below.
			int selected = 0;
			for (int i = 0; i < mEreaData.size(); i++) {
				if (mEreaData.get(i).getCategory_id() == location) {
					selected = i;
					break;
				}
			}
			mSelectAdapter.setSelected(selected);
			mBlockAimPlace.setText(mEreaData.get(selected).getName());
		}
	}

	@Override
	protected void initListener() {
		mSwipeNull.setOnRefreshListener(this);
		mSwipeHasData.setOnRefreshListener(this);
		mBlockAimPlace.setOnClickListener(this);
		mBlockStatus.setOnClickListener(this);
		mBlockSchoolNature.setOnClickListener(this);
		mLinSelectErea.setOnClickListener(this);
		mIvBack.setOnClickListener(this);

		// Opens the detail screen with the tapped row's school_id under the key "id".
		mListAllSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bdl = new Bundle();
				bdl.putInt("id", ((SchoolListProxy.RankingSchoolEntity) mAdapter.getItem(position)).getSchool_id());
				JumpActivity(SchoolDetailActivity.class, bdl);
			}
		});
		mListAllSchool.setOnScrollListener(this);

		mListRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position
					,long id) {
				// Which filter the tapped row sets depends on the block that is currently marked
				// selected. Only one block can be marked at a time, because blockClick unmarks the
				// others.
				mSelectAdapter.setSelected(position);
				if(mBlockAimPlace.getIsSelected()){
					location = ((SchoolCategoryProxy.CategoryEntity) mSelectAdapter.getItem(position))
							.getCategory_id();
					mBlockAimPlace.setText(((SchoolCategoryProxy.CategoryEntity)mSelectAdapter.getItem(position))
							.getName());
				}else if(mBlockSchoolNature.getIsSelected()){
					type = ((SchoolCategoryProxy.CategoryEntity) mSelectAdapter.getItem(position))
							.getCategory_id();
					mBlockSchoolNature.setText(((SchoolCategoryProxy.CategoryEntity)mSelectAdapter.getItem(position))
							.getName());
				}else if(mBlockStatus.getIsSelected()){
					grade = ((SchoolCategoryProxy.CategoryEntity) mSelectAdapter.getItem(position))
							.getCategory_id();
					mBlockStatus.setText(((SchoolCategoryProxy.CategoryEntity)mSelectAdapter.getItem(position))
							.getName());
				}

				// switchSelectView runs with curruntType unchanged, so it equals lastType. That
				// closes the drop-down and unmarks the block.
				showTargetDataV2(Constant.API_GetAllSchoolListV2);
				switchSelectView();
			}
		});
	}

	@Deprecated
	private void showTargetData() {
		UIUtils.showWheelDialogSafe();
		// Builds the JSON body by joining strings: the user token and the three filter ids.
		String requestStr = "{\"lang\":0,\"token\":\"" + UserInfoEntity.getInstance().getToken() + "\",\"location_id\":"
				+ location +  ",\"grade_id\":" + grade + ",\"school_type_id\":" + type + "}";

		HttpUtils.post(Constant.API_GetAllSchoolList, requestStr, false
				, new HttpUtils.HttpCallback<SchoolListProxy>() {

					@Override
					public void onFinish() {
						super.onFinish();
						UIUtils.dismissWheelDialogSafe();
					}

					@Override
					public void onFailed(SchoolListProxy result) {
						super.onFailed(result);
						if(result != null){
							ToastUtil.showToastSafe(result.getMsg());
						}
					}

					@Override
					public void onOk(SchoolListProxy result) {
						// Each response replaces the whole list instead of adding to it. The three
						// loops below then mark the tag matching each current filter id.
						mSchoolListData = result.getData();
						mAdapter.updateDatas(mSchoolListData);
						if(mSchoolListData != null && mSchoolListData.size() > 0){
							mSwipeNull.setVisibility(View.GONE);
							for(int i = 0;i< mEreaData.size();i++){
								if(location ==  mEreaData.get(i).getCategory_id()){
									mEreaData.get(i).setSelected(true);
									break;
								}
							}

							for(int i = 0;i < mStatusData.size();i++){
								if(grade == mStatusData.get(i).getCategory_id()){
									mStatusData.get(i).setSelected(true);
									break;
								}
							}

							for(int i = 0;i < mNatureCollegeData.size();i++){
								if(type == mNatureCollegeData.get(i).getCategory_id()){
									mNatureCollegeData.get(i).setSelected(true);
									break;
								}
							}
						}else{
							mSwipeNull.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * 请求学校数据列表，支持加载下一页
	 */
	private void showTargetDataV2(String url) {
		// A url that is not an http url (for example, a null next-page url) sends no request, and
		// none of the callbacks below run.
		if(!StringUtils.isHttpUrl(url)){
			LogUtils.d("这不是一个标准的请求地址");
			return;
		}

		// The three filter ids are sent as string query parameters on every call, whether it is
		// the first page or a next-page url.
		HttpUtils.get(url, "2.0",true
				, new String[][]{{"grade","" + grade},{"location",""+location}
				,{"type","" + type}}
				, new HttpUtils.HttpCallback<SchoolListProxy>() {
					@Override
					public void onFinish() {
						super.onFinish();
						// Clearing this marker lets onScrollStateChanged request the next url
						// again once this request is over.
						mLoadingPageUrl = null;
						if (mSwipeHasData != null) {
							mSwipeHasData.setRefreshing(false);
						}
						if (mSwipeNull != null) {
							mSwipeNull.setRefreshing(false);
						}

						// The empty view is chosen from the list as it stands after the request. A
						// failed request therefore leaves earlier rows showing.
						if (mSchoolListData != null && mSchoolListData.size() > 0) {
							mSwipeNull.setVisibility(View.GONE);
						}else{
							mSwipeNull.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onOk(SchoolListProxy result) {
						// Keeps the url returned by getmNextUrl, which the next scroll to the
						// bottom will request.
						mSchoolListUrl = getmNextUrl();

						if (mSchoolListData != null) {
							// A first-page answer, such as one from refresh or a filter change,
							// replaces the old rows. Any other page is appended to them.
							if (getCurrentPage() == 1) {
								mSchoolListData.clear();
							}
						} else {
							mSchoolListData = new ArrayList<>();
						}
						mSchoolListData.addAll(result.getData());

						mAdapter.updateDatas(mSchoolListData);
						if (mSchoolListData != null && mSchoolListData.size() > 0) {
							mSwipeNull.setVisibility(View.GONE);
							// These loops mark the filters in the three tag lists that getTags
							// fills; a list that has not loaded yet is skipped. Only the first
							// entry whose id matches is marked, and flags set by earlier loads are
							// not cleared here.
							for (int i = 0; mEreaData != null && i < mEreaData.size(); i++) {
								if (location == mEreaData.get(i).getCategory_id()) {
									mEreaData.get(i).setSelected(true);
									break;
								}
							}

							for (int i = 0; mStatusData != null && i < mStatusData.size(); i++) {
								if (grade == mStatusData.get(i).getCategory_id()) {
									mStatusData.get(i).setSelected(true);
									break;
								}
							}

							for (int i = 0; mNatureCollegeData != null && i < mNatureCollegeData.size(); i++) {
								if (type == mNatureCollegeData.get(i).getCategory_id()) {
									mNatureCollegeData.get(i).setSelected(true);
									break;
								}
							}
						} else {
							mSwipeNull.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each filter block sets curruntType before switchSelectView runs. That method compares it
		// with lastType to decide whether to close the drop-down or swap its rows.
		switch (v.getId()){
			case R.id.block_aim_place:
				curruntType = TYPE_EREA;
				switchSelectView();
				break;
			case R.id.block_status:
				curruntType = TYPE_STATUS;
				switchSelectView();
				break;
			case R.id.block_school_nature:
				curruntType = TYPE_NATURE;
				switchSelectView();
				break;
			// A click on the select area keeps curruntType as it is. While the area is visible,
			// this makes switchSelectView close it.
			case R.id.lin_select_area:
				switchSelectView();
				break;
			case R.id.iv_back:
				finish();
				break;
		}
	}

	/**
	 * Flips the selected mark of the given block and clears it on the other blocks. Clicking the
	 * same block twice therefore marks it and then unmarks it.
	 */
	private void blockClick(DropSelectView blockview){
		for(int i = 0;i<mListBlock.size();i++){
			if(mListBlock.get(i) == null){
				continue;
			}
			if(mListBlock.get(i) == blockview){
				mListBlock.get(i).setIsSelected(!mListBlock.get(i).getIsSelected());
			}else{
				mListBlock.get(i).setIsSelected(false);
			}
		}
	}

	/**
	 *  切换数据源
	 */
	private void switchData(List<SchoolCategoryProxy.CategoryEntity> data){
		// mSelectAdapter exists only after initSelectEreaData found at least one location tag.
		// Until then, nothing is swapped.
		if(mSelectAdapter != null){
			mSelectAdapter.updateDatas(data);
			// More than five rows gives the list area a fixed height of 446 through UIUtils. Five
			// rows or fewer let it wrap its content.
			if(mSelectAdapter.getCount() > 5){
				UIUtils.setViewLayouParams(mLinListArea, RelativeLayout.LayoutParams.MATCH_PARENT
						, 446,1);
			}else{
				UIUtils.setViewLayouParams(mLinListArea,RelativeLayout.LayoutParams.MATCH_PARENT
						,RelativeLayout.LayoutParams.WRAP_CONTENT,1);
			}
		}
	}

	private void switchSelectView(){
		List<SchoolCategoryProxy.CategoryEntity> data = null;
		switch(curruntType){
			case TYPE_EREA:
				blockClick(mBlockAimPlace);
				if(mEreaData != null && mEreaData.size() > 0){
					mListRight.setVisibility(View.VISIBLE);
				}else{
					mListRight.setVisibility(View.GONE);
				}
				data = mEreaData;
				break;
			case TYPE_STATUS:
				blockClick(mBlockStatus);
				data = mStatusData;
				mListRight.setVisibility(View.VISIBLE);
				break;
			case TYPE_NATURE:
				blockClick(mBlockSchoolNature);
				data = mNatureCollegeData;
				mListRight.setVisibility(View.VISIBLE);
				break;
		}

		// If the area is visible and the same block was clicked again, it slides out. If it is
		// visible and another block was clicked, only its rows change. If it is hidden, its rows
		// are set and then it slides in.
		if(mLinSelectErea.getVisibility() == View.VISIBLE){
			/**如果点击的筛选类型与上次筛选类型相同，则切换选择视图可见性，否则切换筛选列表数据源**/
			if(curruntType == lastType){
				showTypeOutAnimation();
			}else{
				switchData(data);
			}
		}else if(mLinSelectErea.getVisibility() == View.GONE){
			switchData(data);
			showTypeInAnimation();
		}

		// Must run after the comparison above. Otherwise the next click would always count as a
		// repeat.
		lastType = curruntType;
	}

	/**
	 * 显示筛选区域
	 */
	private void showTypeInAnimation(){
		// The area is made visible before the slide-in starts, so the animation can be seen.
		mLinSelectErea.setVisibility(View.VISIBLE);
		mLinListArea.startAnimation(mAnimIn);
	}

	/**
	 * 隐藏筛选区域
	 */
	private void showTypeOutAnimation(){
		// The area stays visible until mAnimListener hides it when this animation ends.
		mLinListArea.startAnimation(mAnimOut);
	}

	private void initAnimation(){
		mAnimIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.showpic_in);
		mAnimOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.showpic_out);
		// Only the slide-out animation has a listener. The slide-in animation needs no work when
		// it ends.
		mAnimOut.setAnimationListener(mAnimListener);
	}

	private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Clears the animations before hiding the area, so the finished slide-out does not
			// keep acting on the views.
			if(animation == mAnimOut){
				mLinListArea.clearAnimation();
				mLinSelectErea.clearAnimation();
				mLinSelectErea.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState){
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				LogUtils.d("列表滑动到底部");
				// Fires when scrolling stops with the last row visible, which includes a list
				// short enough to fit on screen.
				// A page already on its way is not asked for again.
				if(view.getLastVisiblePosition() == view.getCount() - 1
						&& !TextUtils.equals(mSchoolListUrl, mLoadingPageUrl)){
					// Marks the url as loading before the request starts, so a second idle event
					// at the bottom does not ask for it again. When mSchoolListUrl is null and
					// nothing is loading, TextUtils.equals(null, null) is true, and no request is
					// made.
					mLoadingPageUrl = mSchoolListUrl;
					showTargetDataV2(mSchoolListUrl);
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount
			, int totalItemCount) {

	}

	@Override
	public void onRefresh() {
		// Swipe refresh on either the empty view or the filled list reloads from the first-page
		// url with the current filters.
		showTargetDataV2(Constant.API_GetAllSchoolListV2);
	}
}

/*
 * Shows a discovery screen with three panels, live, topic and school, of which one is visible at a
 * time, selected by three tab views or by a pending type. Tab clicks call switchType, which shows
 * one swipe container, marks its tab and fetches that panel's data only when it has none yet. The
 * live and topic lists page through results: each request records mCurrentUrl, a first page
 * replaces the list while later pages append, and the next-page URL is kept so that settling on
 * the last row loads more. School data is posted for on every resume, and each success rebuilds
 * the school grid and ranking list. jumpLive, jumpTopic and jumpSchool only store a type, which is
 * applied on the next resume or when the fragment is shown.
 */
package com.welsario.fragment;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.welsario.activity.SearchPageActivity;
import com.welsario.adapter.FindBottomSchoolAdapter;
import com.welsario.adapter.FindLiveAdapter;
import com.welsario.adapter.FindSchoolAdapter;
import com.welsario.adapter.FindTopicAdapter;
import com.welsario.base.BaseFragment;
import com.welsario.constant.Constant;
import com.welsario.httpentity.FindLiveListProxy;
import com.welsario.httpentity.FindLiveListProxy.LiveEntity;
import com.welsario.httpentity.FindTopicListProxy;
import com.welsario.httpentity.HomeRespProxyV2.HomeTopic;
import com.welsario.httpentity.SearchHomeRespProxy;
import com.welsario.httpentity.SearchHomeRespProxy.SearchHomeEntity;
import com.welsario.model.FindSchoolEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.HttpUtils.HttpCallback;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.view.AutoGridView;
import com.welsario.view.SelectBlockView;
import com.welsario.view.SwipeRefreshLayoutCompat;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment implements OnScrollListener {

	/**
	 * Type codes passed to switchType; any other value, such as the initial 0 of mCurrentType,
	 * matches no case and changes nothing.
	 */
	public static final int TYPE_TOPIC = 33;
	public static final int TYPE_LIVE = 34;
	public static final int TYPE_SCHOOL = 35;

	private ListView mListLive;
	private SelectBlockView mSbvLive;
	private SelectBlockView mSbvTopic;
	private SelectBlockView mSbvSchool;
	private ListView mListTopic;
	private SwipeRefreshLayoutCompat mSwipeTopic;
	private SwipeRefreshLayoutCompat mSwipeLive;
	private SwipeRefreshLayoutCompat mSwipeSchool;
	private LinearLayout mLinSearch;
	private AutoGridView mListSchool;
	private FindSchoolAdapter mSchoolAdapter;
	private List<FindSchoolEntity> mFindSchoolList;
	private ScrollView mScrollOut;
	private ListView mListRanking;
	private FindBottomSchoolAdapter mRankingAdAdapter; // 排名广告适配器
	private List<FindSchoolEntity> mRankingAdList;
	/**
	 * Set only by the jump methods, never by switchType, so it holds the last requested jump
	 * rather than the tab on screen.
	 */
	private int mCurrentType = 0;
	private SearchHomeEntity mSchoolData; // 发现控制界面的数据
	private List<HomeTopic> mTopicData = new ArrayList<HomeTopic>();
	private FindTopicAdapter mTopicAdapter;
	private List<LiveEntity> mLiveData = new ArrayList<LiveEntity>();
	private FindLiveAdapter mLiveAdapter;
	private String mTopicNextUrl; // 下一页的连接
	private String mLiveNextUrl;
	/**
	 * Last URL requested by either the live or the topic list; both lists share it, and it is
	 * compared with a next-page URL to avoid asking for the same page twice in a row.
	 */
	private String mCurrentUrl;
	/**
	 * Set by the jump methods and cleared by whichever of onResume or onHiddenChanged applies the
	 * pending type first.
	 */
	private boolean isNeedFresh = false; // 是否需要刷新

	@Override
	public void onResume() {
		super.onResume();
		getSchoolData(); // 进入发现页面需要读取学校的接口
		if (isNeedFresh) {
			isNeedFresh = false;
			switchType(mCurrentType);
		}
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		setContentView(R.layout.fragment_find);
		mSwipeSchool = (SwipeRefreshLayoutCompat)findViewById(R.id.swipe_school);
		mScrollOut = (ScrollView) findViewById(R.id.scroll_out);
		mSbvLive = (SelectBlockView) findViewById(R.id.sbv_live);
		mSbvLive.setColor(getColor(R.color.col_my_orange), getColor(R.color.col_text_black));
		mSbvLive.setText(R.string.str_live);
		UIUtils.setTextSize(mSbvLive.getBlockText(), 36, 1);
		UIUtils.setViewLayouParams(mSbvLive.getBottomLine(), 120, 3, 1);
		mSbvTopic = (SelectBlockView) findViewById(R.id.sbv_topic);
		mSbvTopic.setColor(getColor(R.color.col_my_orange), getColor(R.color.col_text_black));
		mSbvTopic.setText(R.string.str_topic);
		UIUtils.setTextSize(mSbvTopic.getBlockText(), 36, 1);
		UIUtils.setViewLayouParams(mSbvTopic.getBottomLine(), 120, 3, 1);
		mSbvSchool = (SelectBlockView) findViewById(R.id.sbv_school);
		mSbvSchool.setColor(getColor(R.color.col_my_orange), getColor(R.color.col_text_black));
		mSbvSchool.setText(R.string.str_school);
		UIUtils.setTextSize(mSbvSchool.getBlockText(), 36, 1);
		UIUtils.setViewLayouParams(mSbvSchool.getBottomLine(), 120, 3, 1);
		mSwipeTopic = (SwipeRefreshLayoutCompat) findViewById(R.id.swipe_topic);
		mListTopic = (ListView) findViewById(R.id.list_topic);
		mSwipeLive = (SwipeRefreshLayoutCompat) findViewById(R.id.swipe_live);
		mListLive = (ListView) findViewById(R.id.list_live);
		mLinSearch = (LinearLayout) getView(R.id.lin_search);
		mListSchool = (AutoGridView) findViewById(R.id.list_school_degree);
		mListRanking = (ListView) findViewById(R.id.list_ranking);
		UIUtils.setViewPadding(mListRanking, 39, 20, 39, 39, 1);
		// The ranking divider height is 30 multiplied by the ratio UIUtils returns, truncated to
		// an int.
		mListRanking.setDividerHeight((int) (UIUtils.getParamRatio(1) * 30));
	}

	@Override
	protected void initAfterUI() {
		getSchoolData(); // 初始化控件之后立刻发起学校的请求
		mLinSearch.setOnClickListener(this);
		mSwipeTopic.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getTopicData(Constant.API_GetTopics);
			}
		});
		mSwipeLive.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getLiveData(Constant.API_GetLive);
			}
		});
		mSwipeSchool.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getSchoolData();
			}
		});
		mSbvLive.setOnClickListener(this);
		mSbvTopic.setOnClickListener(this);
		mSbvSchool.setOnClickListener(this);
		mTopicAdapter = new FindTopicAdapter(getActivity(), mTopicData);
		mListTopic.setAdapter(mTopicAdapter);
		mListTopic.setOnScrollListener(this);
		mLiveAdapter = new FindLiveAdapter(getActivity(), mLiveData);
		mListLive.setAdapter(mLiveAdapter);
		mListLive.setOnScrollListener(this);
		switchType(TYPE_LIVE); // 初始化的时候主动切换到直播状态
	}

	/**
	 * 读取直播列表数据
	 */
	private void getLiveData(String url) {
		if (StringUtils.isHttpUrl(url)) {
			mCurrentUrl = url;
			HttpUtils.get(url, "2.0", null, new HttpCallback<FindLiveListProxy>() {
				@Override
				public void onOk(FindLiveListProxy result) {
					// Page 1 means a fresh or refreshed load, so the old rows are dropped instead
					// of being appended to.
					if (getCurrentPage() == 1) {
						mLiveData.clear();
					}
					mLiveData.addAll(result.getData());
					mLiveAdapter.updateDatas(mLiveData);
					// Stores the callback's next-page URL for onScrollStateChanged to request when
					// the last row is reached.
					mLiveNextUrl = getmNextUrl();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Stops the pull-to-refresh spinner after the request finishes, whether or not
					// it succeeded.
					if (mSwipeLive != null) {
						mSwipeLive.setRefreshing(false);
					}
				}

			});
		}
	}

	/**
	 * 读取话题列表数据
	 */
	private void getTopicData(String url) {
		if (StringUtils.isHttpUrl(url)) {
			mCurrentUrl = url;
			HttpUtils.get(url, "2.0", null, new HttpCallback<FindTopicListProxy>() {
				@Override
				public void onOk(FindTopicListProxy result) {
					if (getCurrentPage() == 1) { // 如果是刷新的内容，那么清空列表
						mTopicData.clear();
					}
					mTopicData.addAll(result.getData());
					mTopicAdapter.updateDatas(mTopicData);
					mTopicNextUrl = getmNextUrl();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					if (mSwipeTopic != null) {
						mSwipeTopic.setRefreshing(false);
					}
				}

			});
		}
	}

	/**
	 * 切换显示模式
	 */
	private void switchType(int type) {
		switch (type) {
		case TYPE_LIVE:
			mSwipeLive.setVisibility(View.VISIBLE); // 切换直播列表的显示
			mSwipeTopic.setVisibility(View.GONE);
			mSwipeSchool.setVisibility(View.GONE);
			mSbvLive.setIsSelected(true);
			mSbvTopic.setIsSelected(false);
			mSbvSchool.setIsSelected(false);
			if (mLiveData == null || mLiveData.size() <= 0) {
				getLiveData(Constant.API_GetLive);
			}
			break;
		case TYPE_TOPIC:
			mSwipeTopic.setVisibility(View.VISIBLE); // 切换话题列表的显示
			mSwipeLive.setVisibility(View.GONE);
			mSwipeSchool.setVisibility(View.GONE);
			mSbvTopic.setIsSelected(true);
			mSbvLive.setIsSelected(false);
			mSbvSchool.setIsSelected(false);
			if (mTopicData == null || mTopicData.size() <= 0) {
				getTopicData(Constant.API_GetTopics);
			}
			break;
		case TYPE_SCHOOL:
			mSwipeSchool.setVisibility(View.VISIBLE); // 切换学校列表的显示
			mSwipeLive.setVisibility(View.GONE);
			mSwipeTopic.setVisibility(View.GONE);
			mSbvSchool.setIsSelected(true);
			mSbvTopic.setIsSelected(false);
			mSbvLive.setIsSelected(false);
			if (mSchoolData == null) {
				getSchoolData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发现里面顶部学校的列表
	 */
	private void getSchoolData() {
		String rqtParams = "{\"lang\":0}";
		HttpUtils.post(Constant.API_GetDiscoveryPageInfo, rqtParams, false, new HttpCallback<SearchHomeRespProxy>() {

			@Override
			public void onOk(SearchHomeRespProxy arg0) {
				if (arg0.getCode() == 0 && arg0.getData() != null) {
					mSchoolData = arg0.getData();
					if (mSchoolData != null) {
						mRankingAdList = mSchoolData.getSchool_ranking(); // 添加上排行版数据
						mFindSchoolList = mSchoolData.getSchool(); // 学校列表数据
						// A fresh adapter is built on each success, so the grid and ranking list
						// always show the newest response.
						mSchoolAdapter = new FindSchoolAdapter(getActivity(), mFindSchoolList);
						mListSchool.setAdapter(mSchoolAdapter);
						mListSchool.setOnItemClickListener(mSchoolListener);
						mRankingAdAdapter = new FindBottomSchoolAdapter(getActivity(), mRankingAdList);
						mListRanking.setAdapter(mRankingAdAdapter);
						mRankingAdAdapter.setSize(690, 204);
						// Sets the ranking list height from its children, so all rows show inside
						// the outer ScrollView; the scroll to 0,0 then returns the page to the
						// top.
						UIUtils.setListViewHeightBasedOnChildren(mListRanking);
						mListRanking.setOnItemClickListener(mRankingListener);
						mScrollOut.smoothScrollTo(0, 0);
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (mSwipeSchool != null) {
					mSwipeSchool.setRefreshing(false);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sbv_school:
			switchType(TYPE_SCHOOL);
			break;
		case R.id.sbv_topic:
			switchType(TYPE_TOPIC); // 切换到话题列表的状态
			break;
		case R.id.sbv_live:
			switchType(TYPE_LIVE); // 切换到直播列表的状态
			break;
		case R.id.lin_search:
			LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK,"search_discovery",""); // 埋点采集
			JumpActivity(SearchPageActivity.class); // 进入搜索界面
			break;
		default:
			break;
		}
	}

	/**
	 * 点击学校列表子项的监听
	 */
	private OnItemClickListener mSchoolListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mFindSchoolList != null) {
				LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_ACTION,"topAction_discovery",mFindSchoolList.get(position).getAction()); // 埋点采集
				UrlTools.processAction(mFindSchoolList.get(position).getAction());
			}
		}
	};

	/**
	 * 点击排行榜列表子项的监听
	 */
	private OnItemClickListener mRankingListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mRankingAdList != null) {
				LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_ACTION, "schoolnews_discovery",
						mRankingAdList.get(position).getAction()); // 埋点采集
				UrlTools.processAction(mRankingAdList.get(position).getAction());
			}
		}
	};

	/**
	 * 跳转到直播状态
	 */
	public void jumpLive() {
		isNeedFresh = true;
		mCurrentType = TYPE_LIVE;
	}

	/**
	 * 跳转到专题状态
	 */
	public void jumpTopic() {
		isNeedFresh = true;
		mCurrentType = TYPE_TOPIC;
	}

	/**
	 * 跳转到学校状态
	 */
	public void jumpSchool() {
		isNeedFresh = true;
		mCurrentType = TYPE_SCHOOL;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && isNeedFresh) { // 当显示的时候进行刷新
			isNeedFresh = false;
			switchType(mCurrentType);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			LogUtils.d("列表滑动到底部");
			if (view.getLastVisiblePosition() == view.getCount() - 1) { // 当滚动到最后一行的时候
				if (view == mListLive) { // 如果当前是直播的列表
					LogUtils.d("直播更多 call = " + mLiveNextUrl); // 判断是否有下一页的数据，
					// Requests the next page unless it equals the last URL requested; getLiveData
					// then ignores the call if the next URL is not an http URL.
					if (StringUtils.isEmpty(mCurrentUrl) || !mCurrentUrl.equals(mLiveNextUrl)) {
						getLiveData(mLiveNextUrl); // 如果有的话则读取更多的列表数据
					}
				} else if (view == mListTopic) { // 如果当前是话题的列表
					LogUtils.d("直播更多 call = " + mTopicNextUrl); // 判断是否有下一页的数据，
					if (StringUtils.isEmpty(mCurrentUrl) || !mCurrentUrl.equals(mTopicNextUrl)) {
						getTopicData(mTopicNextUrl); // 如果有的话则读取更多的列表数据
					}
				}
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
	}

}

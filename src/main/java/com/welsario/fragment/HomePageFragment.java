/*
 * Home screen of the app, holding a banner gallery, a category strip, news, a school list, a
 * service list, hot alumni, a data-usage tip and a customer-service link. initView finds the views
 * and sizes them through UIUtils. initAfterUI then attaches empty adapters and listeners, shows
 * any HomeEntity cached by SerializeObject, and requests a fresh one from Constant.API_ListHome.
 * getPageData runs on start and on pull-down; each successful response goes through setData and is
 * cached again. The banner reports its position through mPointHandler to move the focus dot, and
 * taps are dispatched by view id in onClick or by adapter view in onItemClick.
 */
package com.welsario.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsario.activity.NewsActivity;
import com.welsario.activity.SearchPageActivity;
import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.activity.serviceModules.SchoolListActivity;
import com.welsario.activity.serviceModules.ServiceListActivity;
import com.welsario.adapter.BannerAdapter;
import com.welsario.adapter.HomeHotSchoolmate;
import com.welsario.adapter.HomeNewsInfoAdapter;
import com.welsario.adapter.HomeSchoolAdapter;
import com.welsario.adapter.HomeServiceAdapter;
import com.welsario.adapter.HomeTypeAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseFragment;
import com.welsario.base.SerializeObject;
import com.welsario.constant.Constant;
import com.welsario.httpentity.HomeRespProxy;
import com.welsario.httpentity.HomeRespProxy.HomeEntity;
import com.welsario.httpentity.ServiceCategory;
import com.welsario.model.Alumni;
import com.welsario.model.BaseRequestDataEntity;
import com.welsario.model.HttpImageView;
import com.welsario.model.ServiceInfo;
import com.welsario.model.TypeEntity;
import com.welsario.soft.pullrefresh.PullToRefreshBase;
import com.welsario.soft.pullrefresh.PullToRefreshScrollView;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.HttpUtils.HttpCallback;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.view.AddFocusPointView;
import com.welsario.view.HorizontalListView;
import com.welsario.view.UGallery;
import com.welsario.wxy.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.List;

/**
 * 
 * 首页面
 * */

public class HomePageFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

	private TextView mTvLocationCity;
	private TextView mEtSearch,mTvSearch,tv_connect;
	private PullToRefreshScrollView mPullRefreshScrollView;

	/**
	 * Message code that mPointHandler accepts; the banner gallery receives that handler in
	 * initAfterUI.
	 */
	public static final int CHANGEPOINT = 0x1001;
	private BannerAdapter mBannerAdapter;
	private HomeSchoolAdapter mSchoolAdapter;
	private HomeServiceAdapter mServiceAdapter;
	private HomeNewsInfoAdapter mNewsInfoAdapter;
	private HomeHotSchoolmate mAlumniAdapter;
	private UGallery mBannnerGallary;
	private Button mBtnAllSchool, mBtnAllService;

	private ListView mListSchool, mListService;
	private HorizontalListView mListStudyInfo,mListHotSchoolmate,mListTypes;

	private HomeTypeAdapter mTypeAdapter;
	private ImageView mIvArrow;
	private TextView mTvNewsMore;
	private RelativeLayout mRlFlow;
	private ImageView mIvFlowGuid;
	private TextView mTvNoSeeAgain;

	private AddFocusPointView mFocusLayout;

	/**
	 * Each list holds the matching section of the last applied HomeEntity. onItemClick indexes
	 * these lists with the tapped position, so they must stay in step with the rows being shown.
	 */
	public List<HttpImageView> mAdsInfo;
	public List<HttpImageView> mSchoolInfo;
	public List<ServiceInfo> mServiceInfo;
	public List<HttpImageView> mNewsInfo;
	public List<Alumni> mAluminsInfo;
	private List<ServiceCategory> serviceCateGories;

	CollapsingToolbarLayout collapsing_toolbar_layout;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		setContentView(R.layout.fragment_home);
		mTvLocationCity = (TextView) findViewById(R.id.tv_location_city);
		UIUtils.setTextViewMargin(mTvLocationCity, 31, 42, 0, 12, 0, 1);

		mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
		UIUtils.setViewLayouParams(mIvArrow, 22, 13, 1);

		mTvSearch = (TextView) findViewById(R.id.tv_search);
		UIUtils.setTextViewPadding(mTvSearch, 31, 30, 0, 30, 0, 1);
		mEtSearch = (TextView) getView(R.id.et_search);
		UIUtils.setTextViewLayouParams(mEtSearch, 470, 55, 30, 40, 0, 0, 0, 1);
		UIUtils.setViewPadding(mEtSearch, 25, 0, 0, 0, 1);
		// The padding is scaled by hand: 14 times the ratio, truncated to int, so a ratio of 1.5
		// gives 21 pixels.
		mEtSearch.setCompoundDrawablePadding((int) (14 * UIUtils.getParamRatio(1)));
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

		mBannnerGallary = (UGallery) findViewById(R.id.top_banner);
		UIUtils.setViewLayouParams(mBannnerGallary,
		        ViewGroup.LayoutParams.MATCH_PARENT, 336, 1);
		// Sliding starts here, before initAfterUI has given the gallery its adapter.
		mBannnerGallary.startSlide();
		mFocusLayout = (AddFocusPointView) findViewById(R.id.focus_layout);
		// The dot strip stays hidden even though setData later adds one dot per ad and
		// changeBottomPoint keeps moving them.
		mFocusLayout.setVisibility(View.GONE);
		
		mListTypes = (HorizontalListView) findViewById(R.id.list_types);
		

		LinearLayout linNewsTitle = (LinearLayout) findViewById(R.id.lin_news_title);
		UIUtils.setViewMargin(linNewsTitle, 41, 15, 0, 15, 1);
		TextView tvNews = (TextView) findViewById(R.id.tv_news);
		UIUtils.setTextSize(tvNews, 32, 1);
		mTvNewsMore = (TextView) findViewById(R.id.tv_news_more);
		UIUtils.setTextViewPadding(mTvNewsMore, 26, 30, 0, 30, 0, 1);
		mListStudyInfo = (HorizontalListView) findViewById(R.id.list_study_info);
		
		UIUtils.setTextViewMargin((TextView) findViewById(R.id.tv_hot_school), 32, 39, 20, 0, 20, 1);
		
		mListSchool = (ListView) findViewById(R.id.list_school);
		UIUtils.setViewPadding(mListSchool, 20, 0, 20, 0, 1);
		mListSchool.setDividerHeight((int) (UIUtils.getParamRatio(1) * 21));
		mBtnAllSchool = (Button) findViewById(R.id.btn_all_school);
		UIUtils.setTextViewLayouParams(mBtnAllSchool, 300, 74, 32, 0, 20, 0, 20, 1);
		
		UIUtils.setTextViewMargin((TextView) getView(R.id.tv_hot_alumni), 32, 40, 20, 0, 0, 1);
		mListHotSchoolmate = (HorizontalListView) findViewById(R.id.list_hot_schoolmate);
		UIUtils.setViewLayouParams(mListHotSchoolmate, ViewGroup.LayoutParams.MATCH_PARENT, 330, 21, 30, 0, 30, 1);
		// Hidden from the start, yet setData still fills its adapter and onItemClick still handles
		// its taps.
		mListHotSchoolmate.setVisibility(View.GONE);
		//流量提醒
		mRlFlow = (RelativeLayout)findViewById(R.id.rl_server_flow);
		UIUtils.setViewPadding(mRlFlow, 40, 0, 41, 39, 1);
		UIUtils.setViewMargin(mRlFlow, 0, 20, 0, 0, 1);
		TextView tvServerFlow = (TextView)findViewById(R.id.tv_server_flow);
		UIUtils.setTextViewMargin(tvServerFlow, 32, 0, 0, 15, 50, 1);
		mIvFlowGuid = (ImageView)findViewById(R.id.iv_flow_giud);
		UIUtils.setViewLayouParams(mIvFlowGuid, 43, 43, 1);
		mTvNoSeeAgain = (TextView)findViewById(R.id.tv_no_view_again);
		UIUtils.setTextSize(mTvNoSeeAgain, 26, 1);
		
		LinearLayout lin_server = (LinearLayout)findViewById(R.id.lin_server);
		UIUtils.setViewMargin(lin_server, 0, 20, 0, 0, 1);
		UIUtils.setViewPadding(lin_server,40,0,40,40,1);
		mListService = (ListView) findViewById(R.id.list_service);

		mBtnAllService = (Button) findViewById(R.id.btn_all_server);
		UIUtils.setTextViewLayouParams(mBtnAllService, 300, 74, 32, 1);
		UIUtils.setTextViewMargin((TextView)getView(R.id.tv_hot_server), 32, 0, 20, 0, 0, 1);

		collapsing_toolbar_layout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);

		tv_connect = (TextView) findViewById(R.id.tv_connect);
		
		// The flag is set to true only by the tv_no_view_again branch of onClick, so once
		// dismissed the tip stays gone for every later creation of this fragment.
		if (AppUtils.getSPBoolean(getActivity(), "dismissFlowGuid")) {
			mRlFlow.setVisibility(View.GONE);
		} else {
			mRlFlow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adapters must exist before setData runs, because setData calls mBannerAdapter.getCount and
	 * updateDatas on the alumni and type adapters. Cached data is applied first so the screen
	 * fills before the network request returns.
	 */
	@Override
	protected void initAfterUI() {
		mBannerAdapter = new BannerAdapter(getActivity(), null);
		mBannnerGallary.setAdapter(mBannerAdapter);
		
		mBannnerGallary.setChangePointHandler(mPointHandler);
		mBannnerGallary.setOnItemClickListener(this);
		mSchoolAdapter = new HomeSchoolAdapter(getActivity(), null);
		mListSchool.setAdapter(mSchoolAdapter);
		mListSchool.setOnItemClickListener(this);
		mServiceAdapter = new HomeServiceAdapter(getActivity(), null);
		mListService.setAdapter(mServiceAdapter);
		mListService.setOnItemClickListener(this);
		mNewsInfoAdapter = new HomeNewsInfoAdapter(getActivity(), null);
		mListStudyInfo.setAdapter(mNewsInfoAdapter);
		mListStudyInfo.setOnItemClickListener(this);
		// On first creation mAluminsInfo is still null here; setData supplies the list later.
		mAlumniAdapter = new HomeHotSchoolmate(getActivity(),mAluminsInfo);
		mListHotSchoolmate.setAdapter(mAlumniAdapter);
		mListHotSchoolmate.setOnItemClickListener(this);
		
		getHomeType(getActivity());
		mTypeAdapter = new HomeTypeAdapter(getActivity(),null);
		mListTypes.setAdapter(mTypeAdapter);
		mListTypes.setOnItemClickListener(mTypeListener);
		
		// The fragment itself handles these clicks through onClick. iv_flow_giud has no case
		// there, so its taps fall through to default and do nothing.
		mIvFlowGuid.setOnClickListener(this);
		mTvNoSeeAgain.setOnClickListener(this);
		mBtnAllSchool.setOnClickListener(this);
		mBtnAllService.setOnClickListener(this);
		mTvSearch.setOnClickListener(this);
		mEtSearch.setOnClickListener(this);
		mTvNewsMore.setOnClickListener(this);
		tv_connect.setOnClickListener(this);
		// Pull-down reloads the page data. Pull-up loads nothing and only closes the refresh
		// indicator.
		mPullRefreshScrollView
		        .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			        @Override
			        public void onPullDownToRefresh(
			                PullToRefreshBase<ScrollView> refreshView) {
				        getPageData();
			        }

			        @Override
			        public void onPullUpToRefresh(
			                PullToRefreshBase<ScrollView> refreshView) {
				        mPullRefreshScrollView.onRefreshComplete();
			        }
		        });
		// If no cached entity is returned, setData ignores the null and the lists stay empty until
		// getPageData answers.
		HomeEntity data = (HomeEntity)SerializeObject.readObject(HomeEntity.class);
		setData(data);
		getPageData();
	}

	/**
	 * Parses the JSON list saved under the preference key "homeType" with Gson. Gson returns null
	 * for a null or empty string, so callers must allow a null list.
	 */
	public static List<TypeEntity> getHomeType(Context ctx){
		String dataStr = AppUtils.getSPString(ctx,"homeType");
		LogUtils.d("dataStr = "+dataStr);
		Gson gson = new Gson();
		List<TypeEntity> homeTypeList = gson.fromJson(dataStr, new TypeToken<List<TypeEntity>>(){}.getType());
		return homeTypeList;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_search:
			case R.id.et_search:
				// Search and its input field open the same page, with a fade in place of the
				// default transition.
				JumpActivity(SearchPageActivity.class);
				getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				break;
			case R.id.tv_connect:
				connectUs();
				break;
			// Opens the news list with an empty bundle.
			case R.id.tv_news_more: {
				Class classz =  NewsActivity.class;
				Bundle bdl = new Bundle();
				JumpActivity(classz, bdl);
				break;
    		}
			case R.id.btn_all_school: {
				BaseActivity.JumpActivity(SchoolListActivity.class);
				break;

			}
			case R.id.btn_all_server: {
				Bundle bdl = new Bundle();
        		// Passes id 0 to ServiceListActivity as the category to show.
        		bdl.putInt("id", 0);
        		JumpActivity(ServiceListActivity.class, bdl);
				break;
			}
			// Hides the tip now and stores the flag that initView checks on later creations.
			case R.id.tv_no_view_again: {
				mRlFlow.setVisibility(View.GONE);
				AppUtils.setSPBoolean(getActivity(), "dismissFlowGuid", true);
				break;

			}
			default:
				break;
		}
	}

	/**
	 * Receives CHANGEPOINT messages from the banner gallery and runs on the thread that created
	 * the fragment. msg.obj is cast to Integer, so a sender must put the gallery position there.
	 */
	private Handler mPointHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CHANGEPOINT: {
					int position = (Integer) msg.obj;
					changeBottomPoint(position);
					break;
				}
				default:
					break;
			}
		}

	};

	/**
	 * Posts a BaseRequestDataEntity with lang and status both 0, serialised to JSON. onFinish
	 * closes the pull-to-refresh indicator whatever the outcome. onOk applies and caches the
	 * payload only when it is non-null, so an empty response keeps the screen as it was.
	 */
	private void getPageData() {

		BaseRequestDataEntity baseEntity = new BaseRequestDataEntity();
		baseEntity.setLang(0);
		baseEntity.setStatus(0);
		Gson gson = new Gson();
		String jsonDataStr = gson.toJson(baseEntity);
		HttpUtils.post(Constant.API_ListHome, jsonDataStr, false,
		        new HttpCallback<HomeRespProxy>() {

			        @Override
			        public void onFinish() {
				        mPullRefreshScrollView.onRefreshComplete();
			        }

			        @Override
			        public void onOk(HomeRespProxy result) {
				        HomeEntity data = result.getData();
				        if (data != null) {
					        setData(data);
					        // Writes the payload to the cache that initAfterUI reads on the next
					        // start.
					        data.saveObject();
				        }
			        }
		        }, false);
	}

	
	/**
	 * Rows are cast to ServiceCategory because setData fills the type adapter with
	 * data.getService_category(). The row's action string is dispatched through UrlTools.
	 */
	private AdapterView.OnItemClickListener mTypeListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mTypeAdapter != null){
				ServiceCategory typeEntity = (ServiceCategory)mTypeAdapter.getDatas().get(position);
				UrlTools.processAction(typeEntity.getAction());
			}
		}
	};
	
	/**
	 * Applies a HomeEntity to the screen; null is ignored. Only the banner, alumni and type
	 * adapters receive new data here. The school, news and service lists only have their heights
	 * recalculated, because they sit inside the scroll view.
	 */
	private void setData(HomeEntity data) {
		if (data != null) {
			mAdsInfo = data.getAd();
			if (mAdsInfo != null && mAdsInfo.size() > 0) {
				// The banner starts mid-way at a multiple of the ad count, so position % size is 0
				// and it can scroll both ways. For example, with getCount 1000 and 3 ads: 1000/3 =
				// 333, then /2 = 166, then *3 = 498, and 498 % 3 = 0, which is the first ad.
				mBannnerGallary
				        .setSelection(mBannerAdapter.getCount() / mAdsInfo.size()
				                / 2 * mAdsInfo.size());
				// One dot per ad, with the first highlighted to match the starting selection.
				mFocusLayout.addPointView(mAdsInfo.size());
				mFocusLayout.setShowPicPoint(0);
			}

			mSchoolInfo = data.getSchool();
			UIUtils.setListViewHeightBasedOnChildren(mListSchool);
			
			mAluminsInfo = data.getAlumni();
			mAlumniAdapter.updateDatas(mAluminsInfo);
			mNewsInfo = data.getNews();
			UIUtils.setListViewHeightBasedOnChildren(mListStudyInfo);
			mServiceInfo = data.getService();
			UIUtils.setListViewHeightBasedOnChildren(mListService);

			// Closes the refresh indicator and jumps to the top on every apply, including the
			// cached one in initAfterUI.
			mPullRefreshScrollView.onRefreshComplete();
			mPullRefreshScrollView.getRefreshableView().smoothScrollTo(0,0);
			
			List<ServiceCategory> serviceCatagory = data.getService_category();
			this.serviceCateGories = serviceCatagory;
			mTypeAdapter.updateDatas(this.serviceCateGories);
			mTypeAdapter.notifyDataSetChanged();
		}
	}

	
	/**
	 * Maps a banner position onto an ad index. For example, position 500 with 3 ads gives 500 % 3
	 * = 2, the third dot. With no ads the dots are left alone.
	 */
	private void changeBottomPoint(int position) {
		if (mAdsInfo != null && mAdsInfo.size() > 0) {
			int i = position % mAdsInfo.size();
			mFocusLayout.setShowPicPoint(i);
		}
	}

	/**
	 * Finds the source list by comparing references. Each branch returns early when its data list
	 * is null or empty, then uses position as an index into that list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {
		if (parent == mListSchool) {
			if (mSchoolInfo == null || mSchoolInfo.size() <= 0) {
				return;
			}
			HttpImageView info = mSchoolInfo.get(position);
			if (info != null) {
				UrlTools.processAction(info.getAction());
			}
		} else if (parent == mListService) {
			if (mServiceInfo == null || mServiceInfo.size() <= 0) {
				return;
			}
			// A tap on a service row opens AlumniHomeActivity with that service's alumni id.
			ServiceInfo info = mServiceInfo.get(position);
			Bundle bdl = new Bundle();
            bdl.putInt("id", info.getAlumni_id());
            JumpActivity(AlumniHomeActivity.class, bdl);
		}else if (parent == mListHotSchoolmate){
			if (mAluminsInfo == null || mAluminsInfo.size() <= 0) {
				return;
			}
			Alumni info = mAluminsInfo.get(position);
            Bundle bdl = new Bundle();
            bdl.putInt("id", info.getAlumni_id());
            LogUtils.d("info.getAlumin_id() = "+info.getAlumni_id());
            JumpActivity(AlumniHomeActivity.class, bdl);
		}
		else if (parent == mListStudyInfo) {
			if (mNewsInfo == null || mNewsInfo.size() <= 0) {
				return;
			}
			HttpImageView newsInfo = mNewsInfo.get(position);
			if (newsInfo != null) {
				UrlTools.processAction(newsInfo.getAction());
			}
		} else if (parent == mBannnerGallary) {
			if (mAdsInfo == null || mAdsInfo.size() <= 0) {
				return;
			}
			// The banner's positions repeat over its ads, so the same modulo as changeBottomPoint
			// is applied. Only ads with a non-empty action are dispatched.
			int currentPosi = position % mAdsInfo.size();
			HttpImageView newsInfo = mAdsInfo.get(currentPosi);
			if (newsInfo != null && !StringUtils.isEmpty(newsInfo.getAction())){
				UrlTools.processAction(newsInfo.getAction());
			}
		}
	}
	/**
	 * Opens a RongIM customer-service chat with Constant.CUSTOMER_SERVICE_ID. The current RongIM
	 * user id serves as the nickname, and the fixed string is the chat title.
	 */
	public void connectUs()
	{
		CSCustomServiceInfo.Builder csBuilder = new CSCustomServiceInfo.Builder();
		CSCustomServiceInfo csInfo = csBuilder.nickName(RongIM.getInstance().getCurrentUserId()).build();
		RongIM.getInstance().startCustomerServiceChat(getActivity(), Constant.CUSTOMER_SERVICE_ID, "在线客服", csInfo);
	}
}

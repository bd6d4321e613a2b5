/*
 * Builds and drives a home screen made of a banner carousel, a news marquee, a strip of service
 * categories, four topic images, one featured question and a list that shows either schools or
 * masters. initView finds the views and initAfterUI wires the adapters, so they must exist before
 * setData runs. After that, cached home data is shown first and then replaced by a network
 * response, and both go through setData. School and service lists load page by page through their
 * own request methods, which onScrollChanged triggers when the scroll view reaches the bottom;
 * paging progress sits in three counters per list. A tab pair, duplicated as a pinned copy, picks
 * which list is visible through select_type.
 */
package com.welsario.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welsario.activity.HomePageActivity;
import com.welsario.activity.NewsActivity;
import com.welsario.activity.SchoolDetailActivity;
import com.welsario.activity.SearchPageActivity;
import com.welsario.activity.askanswer.QuestionDetailActivity;
import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.activity.serviceModules.SchoolListActivity;
import com.welsario.activity.serviceModules.ServiceListActivity;
import com.welsario.adapter.BannerAdapter;
import com.welsario.adapter.HomeSchoolAdapter;
import com.welsario.adapter.HomeServiceAdapter;
import com.welsario.adapter.home.HomeNewsListAdapter;
import com.welsario.adapter.recycleadapter.HomeTypeRecycleViewAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.BaseFragment;
import com.welsario.base.SerializeObject;
import com.welsario.base.SyLinearLayoutManager;
import com.welsario.httpentity.HomeRespProxyV2;
import com.welsario.httpentity.HomeSchoolsProxy;
import com.welsario.httpentity.HomeServicesProxy;
import com.welsario.httpentity.QuestionHomeListProxy;
import com.welsario.httpentity.ServiceCategory;
import com.welsario.model.OperationEntity;
import com.welsario.model.home.NewsListEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.OkHttpClientManager;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.view.AddFocusPointView;
import com.welsario.view.AnswerView2;
import com.welsario.view.CustomOperativeDialog;
import com.welsario.view.LinearLayoutForListView;
import com.welsario.view.ObservableScrollView;
import com.welsario.view.SelectBlockView;
import com.welsario.view.SwipeRefreshLayoutCompat;
import com.welsario.view.UGallery;
import com.welsario.view.UPMarqueeView;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomePageFragmentV2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ObservableScrollView.ScrollViewListener {
    private LinearLayout lin_block;
    private LinearLayout lin_block_hang;
    private SelectBlockView sbv_school;
    private SelectBlockView sbv_school_hang;
    private SelectBlockView sbv_service;
    private SelectBlockView sbv_service_hang;
    private LinearLayoutForListView list_school;
    private LinearLayoutForListView list_service;
    private UGallery ugallery_pic;
    private ImageView iv_left_drawable;
    private ImageView iv_top_right_drawable;
    private ImageView iv_bottom_right_left_drawable;
    private ImageView iv_bottom_right_right_drawable;
    private AddFocusPointView ap_add_news_point;
    private TextView tv_load_more_topic;
    private TextView tv_load_more_info;
    private TableRow rl_load_more;
    private RelativeLayout rl_title;
    private RelativeLayout rl_search;
    /**
     * Carousel entries from the last home response; click and dot-indicator positions are reduced
     * modulo its size.
     */
    public List<OperationEntity> newsDatasV2;
    public List<HomeServicesProxy.HomeService> serviceDatasV2;
    private List<HomeSchoolsProxy.HomeSchool> schoolDatasV2;
    private List<ServiceCategory> serviceCatagory;
    /**
     * Topic entries from the last home response; indices 0 to 3 map to the four topic image views
     * both for image binding in setData and for click handling in onViewClick.
     */
    private List<HomeRespProxyV2.HomeTopic> topics;
    /**
     * First question of the last home response; clicks on the question text or cover open its
     * detail only when this is non-null.
     */
    private QuestionHomeListProxy.QuestionHomeEntity mQuestionData;
    private BannerAdapter newsAdapter;
    private HomeSchoolAdapter schoolAdapter;
    private HomeServiceAdapter serviceAdapter;
    private RecyclerView list_service_types;
    private UPMarqueeView view_marquee;

    private HomeTypeRecycleViewAdapter serviceTypeAdapter;
    public static final int SELECT_TYPE_SCHOOL = 1;
    public static final int SELECT_TYPE_MASTERS = 2;
    /**
     * Starts on masters, which matches the blockClick(sbv_service) call in initAfterUI so tab
     * highlight and visible list agree on first show.
     */
    private int select_type = SELECT_TYPE_MASTERS;
    /**
     * Holds the two in-flow and two pinned tab views once initAfterUI has run.
     */
    private List<SelectBlockView> mListBlock;
    private SwipeRefreshLayoutCompat swipe_refresh_scrollview;
    private ObservableScrollView scroll_out;
    protected ImageOptions mImgOp;


    /**
     * Receives position messages from ugallery_pic, which initView tags with CHANGE_TOP_POINT, and
     * moves the dot indicator; msg.obj must be an Integer or the unboxing cast throws.
     */
    private Handler mPointHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_TOP_POINT:
                    int position = (int) msg.obj;
                    changeTopPoint(position);
                    break;
            }
        }
    };


    public static final int CHANGE_TOP_POINT = 0x1001;
    public static final int CHANGE_BOTTOM_POINT = 0x1002;
    private int defaultLoadDrawRes = R.drawable.img_unormal_grey;
    private int defaultFailDrawRes = R.drawable.img_unormal_grey;
    /**
     * Per-list paging state: PageCount and CurrentPage come from the last response header,
     * RequestPage is the page most recently asked for (-1 before any request), and onScrollChanged
     * compares them to decide whether to load more.
     */
    private int schoolPageCount = 0;
    private int schoolCurrentPage = 0;
    private int schoolRequestPage = -1;
    private int servicePageCount = 0;
    private int serviceCurrentPage = 0;
    private int serviceRequestPage = -1;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        // Runs before initAfterUI; every view field used later is resolved here, so a view missing
        // from fragment_home_v2 fails on first use rather than here.
        setContentView(R.layout.fragment_home_v2);
        swipe_refresh_scrollview = getView(R.id.swipe_refresh_scrollview);
        scroll_out = getView(R.id.scroll_out);
        rl_title = getView(R.id.rl_title);
        rl_search = getView(R.id.rl_search);
        ugallery_pic = getView(R.id.ugallery_pic);
        // The flag set here becomes msg.what of the gallery's position messages, which is why
        // mPointHandler switches on CHANGE_TOP_POINT.
        ugallery_pic.setPutFlag(CHANGE_TOP_POINT);
        ap_add_news_point = getView(R.id.ap_add_news_point);
        list_service_types = getView(R.id.list_service_types);
        tv_load_more_topic = getView(R.id.tv_load_more_topic);
        iv_left_drawable = getView(R.id.iv_left_drawable);
        iv_top_right_drawable = getView(R.id.iv_top_right_drawable);
        iv_bottom_right_left_drawable = getView(R.id.iv_bottom_right_left_drawable);
        iv_bottom_right_right_drawable = getView(R.id.iv_bottom_right_right_drawable);
        view_marquee = getView(R.id.view_marquee);
        rl_load_more = getView(R.id.rl_load_more);
        lin_block = getView(R.id.lin_block);
        lin_block_hang = getView(R.id.lin_block_hang);
        sbv_school = getView(R.id.sbv_school);
        sbv_school_hang = getView(R.id.sbv_school_hang);
        // Both the in-flow tab and its pinned copy get the same label and text size so switching
        // between them while scrolling looks seamless.
        sbv_school.setText("名校精选");
        sbv_school_hang.setText("名校精选");
        sbv_service = getView(R.id.sbv_service);
        sbv_service_hang = getView(R.id.sbv_service_hang);
        sbv_service.setText("热门大咖");
        sbv_service_hang.setText("热门大咖");
        list_school = getView(R.id.list_school);
        list_service = getView(R.id.list_service);
        tv_load_more_info = getView(R.id.tv_load_more_info);
        UIUtils.setTextSize(sbv_school.getBlockText(), 28, 1);
        UIUtils.setTextSize(sbv_school_hang.getBlockText(), 28, 1);
        UIUtils.setTextSize(sbv_service.getBlockText(), 28, 1);
        UIUtils.setTextSize(sbv_service_hang.getBlockText(), 28, 1);
        swipe_refresh_scrollview.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe_refresh_scrollview.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Places the refresh spinner 24dp below the top, converted to pixels for the current
        // screen density; on a density of 3.0 this is 72px.
        swipe_refresh_scrollview.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    @Override
    protected void initAfterUI() {
        // Listeners are attached before any data arrives, so clicks on empty lists reach handlers
        // that check sizes before indexing.
        initListener();
        // Adapters are built with the list fields as they stand here, which are still null before
        // the first setData; later data reaches them through updateDatas or setDatas.
        newsAdapter = new BannerAdapter(getActivity(), newsDatasV2);
        ugallery_pic.setAdapter(newsAdapter);
        ugallery_pic.setChangePointHandler(mPointHandler);
        ugallery_pic.startSlide();
        schoolAdapter = new HomeSchoolAdapter(getActivity(), schoolDatasV2);
        list_school.setAdapter(schoolAdapter);
        serviceAdapter = new HomeServiceAdapter(getActivity(), serviceDatasV2);
        list_service.setAdapter(serviceAdapter);
        list_service_types.setLayoutManager(new SyLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        serviceTypeAdapter = new HomeTypeRecycleViewAdapter(getActivity(), serviceCatagory);
        list_service_types.setAdapter(serviceTypeAdapter);
        mListBlock = new ArrayList<>();
        sbv_school.setLineAsLongText();
        sbv_school_hang.setLineAsLongText();
        mListBlock.add(sbv_school);
        mListBlock.add(sbv_school_hang);
        sbv_service.setLineAsLongText();
        sbv_service_hang.setLineAsLongText();
        mListBlock.add(sbv_service);
        mListBlock.add(sbv_service_hang);
        // Highlights the masters tabs to match the default select_type without going through
        // onViewClick, which would skip because the type already matches.
        blockClick(sbv_service);
        // Shows the home data saved by the last successful request straight away, so the screen is
        // filled before the network answers; a null result is ignored by setData.
        HomeRespProxyV2.HomeEntityV2 data = SerializeObject.<HomeRespProxyV2.HomeEntityV2>readObject(HomeRespProxyV2.HomeEntityV2.class);
        setData(data);
        // Only the home request shows the progress wheel; the school and service first pages load
        // quietly and replace the lists because page 1 is requested.
        httpGetHomeDatas(true);
        httpGetHomeSchools(false, 1);
        httpGetHomeServices(false, 1);
    }

    public void initListener() {
        swipe_refresh_scrollview.setOnRefreshListener(this);
        scroll_out.setScrollViewListener(this);
        // The fragment itself handles these clicks; they arrive in onViewClick, where the switch
        // on view id picks the action.
        rl_search.setOnClickListener(this);
        view_marquee.setOnClickListener(this);
        ugallery_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickTopBanner(position);
            }
        });
        findViewById(R.id.tv_more_question).setOnClickListener(this);
        list_school.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                onClickSchoolItem(position);
            }
        });
        list_service.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                onClikServiceItem(position);
            }
        });
        sbv_school.setOnClickListener(this);
        sbv_school_hang.setOnClickListener(this);
        sbv_service.setOnClickListener(this);
        sbv_service_hang.setOnClickListener(this);
        tv_load_more_info.setOnClickListener(this);
        tv_load_more_topic.setOnClickListener(this);
        iv_left_drawable.setOnClickListener(this);
        iv_top_right_drawable.setOnClickListener(this);
        iv_bottom_right_left_drawable.setOnClickListener(this);
        iv_bottom_right_right_drawable.setOnClickListener(this);
    }

    /**
     * Shares one listener between the banner and the category strip, summing absolute finger
     * travel on each axis since ACTION_DOWN; while horizontal travel exceeds vertical,
     * pull-to-refresh is disabled so a sideways swipe is not taken as a refresh. Example: moves of
     * (+30,+5) then (-20,+8) give x 50 and y 13, so refresh stays off until the finger lifts.
     */
    private void dealMoveConflict() {
        View.OnTouchListener monTouch = new View.OnTouchListener() {
            private float xDistance;
            private float yDistance;
            private float xLast;
            private float yLast;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        yDistance = 0;
                        xDistance = 0;
                        xLast = event.getX();
                        yLast = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        final float curX = event.getX();
                        final float curY = event.getY();

                        xDistance += Math.abs(curX - xLast);
                        yDistance += Math.abs(curY - yLast);
                        xLast = curX;
                        yLast = curY;

                        if (xDistance > yDistance) {
                            swipe_refresh_scrollview.setEnabled(false);
                        } else {
                            swipe_refresh_scrollview.setEnabled(true);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        swipe_refresh_scrollview.setEnabled(true);
                        break;
                }
                // Returning false leaves the event to the view itself, so the gallery and strip
                // still scroll normally.
                return false;
            }
        };

        //在banner和热门大咖区块处理滑动冲突
        ugallery_pic.setOnTouchListener(monTouch);
        list_service_types.setOnTouchListener(monTouch);
    }

    /**
     * 处理需要点击事件的控件点击
     *
     * @param v
     */
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            // The pinned tab first scrolls back to the in-flow tab bar and then falls through to
            // the same selection code as the in-flow tab, since there is no break.
            case R.id.sbv_school_hang:
                scroll_out.smoothScrollTo(0, lin_block.getTop());
            case R.id.sbv_school:
                // Selecting the already active tab does nothing, so repeated taps neither reset
                // highlight nor toggle visibility.
                if (select_type != SELECT_TYPE_SCHOOL) {
                    select_type = SELECT_TYPE_SCHOOL;
                    blockClick(sbv_school);
                    switchShowSchOrSer();
                }
                break;
            case R.id.tv_question_content:
            case R.id.iv_cover:
                if (mQuestionData != null) {
                    Bundle bdl = new Bundle();
                    bdl.putInt("id", mQuestionData.getQuestion_id());
                    BaseActivity.JumpActivity(QuestionDetailActivity.class, bdl);
                }
                break;
            case R.id.rl_search:
                LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "search", "");
                JumpActivity(SearchPageActivity.class);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.view_marquee:
                JumpActivity(NewsActivity.class);
                break;
            case R.id.tv_load_more_topic:
                LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_ACTION, "topic_more", "");
                jumpToTopic();
                break;
            // Each of the four topic images opens the action of the topic at its index, guarded by
            // a size check so a response with fewer topics leaves the extra images inert.
            case R.id.iv_left_drawable:
                if (topics != null && topics.size() > 0) {
                    HomeRespProxyV2.HomeTopic topis = topics.get(0);
                    if (topis != null) {
                        String action = topis.getAction();
                        if (! StringUtils.isEmpty(action)) {
                            LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_ACTION, "topic", action);
                            UrlTools.processAction(action);
                        }
                    }
                }
                break;
            case R.id.iv_top_right_drawable:
                if (topics != null && topics.size() > 1) {
                    HomeRespProxyV2.HomeTopic topis = topics.get(1);
                    if (topis != null) {
                        String action = topis.getAction();
                        if (! StringUtils.isEmpty(action)) {
                            LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_ACTION, "topic", action);
                            UrlTools.processAction(action);
                        }
                    }
                }
                break;
            case R.id.iv_bottom_right_left_drawable:
                if (topics != null && topics.size() > 2) {
                    HomeRespProxyV2.HomeTopic topis = topics.get(2);
                    if (topis != null) {
                        String action = topis.getAction();
                        if (! StringUtils.isEmpty(action)) {
                            LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_ACTION, "topic", action);
                            UrlTools.processAction(action);
                        }
                    }
                }
                break;
            case R.id.iv_bottom_right_right_drawable:
                if (topics != null && topics.size() > 3) {
                    HomeRespProxyV2.HomeTopic topis = topics.get(3);
                    if (topis != null) {
                        String action = topis.getAction();
                        if (! StringUtils.isEmpty(action)) {
                            LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_ACTION, "topic", action);
                            UrlTools.processAction(action);
                        }
                    }
                }
                break;
            case R.id.tv_more_question:
                jumpToYueDa();
                break;
            // Same fall-through as the school tabs: the pinned copy scrolls to the tab bar, then
            // shares the selection step.
            case R.id.sbv_service_hang:
                scroll_out.smoothScrollTo(0, lin_block.getTop());
            case R.id.sbv_service:
                if (select_type != SELECT_TYPE_MASTERS) {
                    select_type = SELECT_TYPE_MASTERS;
                    blockClick(sbv_service);
                    switchShowSchOrSer();
                }
                break;
            // The "more" link follows the visible list: the school list screen, or the service
            // list with id 0 in its bundle.
            case R.id.tv_load_more_info:
                if (select_type == SELECT_TYPE_SCHOOL) {
                    LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "more_school", "");
                    BaseActivity.JumpActivity(SchoolListActivity.class);
                } else {
                    LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "more_service", "");
                    Bundle bdl = new Bundle();
                    bdl.putInt("id", 0);
                    JumpActivity(ServiceListActivity.class, bdl);
                }
                break;

        }
    }

    private void jumpToLive() {
        Bundle bdl = new Bundle();
        bdl.putString("goto", "live");
        JumpActivity(HomePageActivity.class, bdl);
    }

    /**
     * Reopens the home activity with a "goto" extra naming the section to show; the activity reads
     * it, this fragment only sets it.
     */
    private void jumpToTopic() {
        Bundle bdl = new Bundle();
        bdl.putString("goto", "topic");
        JumpActivity(HomePageActivity.class, bdl);
    }

    /**
     * Passes view_position 2 so the home activity opens on that page instead of the default one.
     */
    private void jumpToYueDa() {
        Bundle bdl = new Bundle();
        bdl.putInt("view_position", 2);
        JumpActivity(HomePageActivity.class, bdl);
    }

    /**
     * Keeps the in-flow tab and its pinned copy in the same state, so whichever bar is visible
     * shows the right highlight; a view that is none of the four changes nothing.
     */
    private void blockClick(SelectBlockView blockview) {
        if (sbv_service == blockview || sbv_service_hang == blockview) {
            sbv_service.setIsSelected(true);
            sbv_service_hang.setIsSelected(true);
            sbv_school_hang.setIsSelected(false);
            sbv_school.setIsSelected(false);
        } else if (sbv_school_hang == blockview || sbv_school == blockview) {
            sbv_service.setIsSelected(false);
            sbv_service_hang.setIsSelected(false);
            sbv_school_hang.setIsSelected(true);
            sbv_school.setIsSelected(true);
        }
    }

    /**
     * Applies one home response to every section: template type, carousel, news, categories,
     * topics, question and popup. It dereferences the adapters made in initAfterUI, so it must not
     * run earlier; a null argument leaves the screen as it was.
     */
    private void setData(HomeRespProxyV2.HomeEntityV2 data) {

        if (data != null) {
            LogUtils.d("--------------------data.isTypeA():" + data.isTypeA());
            // The service adapter is only redrawn when the template actually changes, avoiding a
            // full rebind on every refresh.
            if (data.isTypeA()) {
                if (serviceAdapter.getViewType() != HomeServiceAdapter.FLAG_VIEW_TYPE_A) {
                    serviceAdapter.setShowViewType(HomeServiceAdapter.FLAG_VIEW_TYPE_A);
                    serviceAdapter.notifyDataSetChanged();
                }
            } else {
                if (serviceAdapter.getViewType() != HomeServiceAdapter.FLAG_VIEW_TYPE_B) {
                    serviceAdapter.setShowViewType(HomeServiceAdapter.FLAG_VIEW_TYPE_B);
                    serviceAdapter.notifyDataSetChanged();
                }
            }
            newsDatasV2 = data.getCarousel();
            newsAdapter.updateDatas(newsDatasV2);
            newsAdapter.notifyDataSetChanged();
            if (newsDatasV2 != null && newsDatasV2.size() > 0) {
                // Starts the carousel at a multiple of the item count near the middle of the
                // adapter, so it can be swiped both ways and begins on item 0. Example: if
                // getCount returned 3000 with 3 items, 3000/3/2*3 = 1500 and 1500 % 3 = 0.
                ugallery_pic.setSelection(newsAdapter.getCount() / newsDatasV2.size() / 2 * newsDatasV2.size());
                ap_add_news_point.addPointView(newsDatasV2.size());
                // Rebuilds one dot per carousel item and marks the first, matching the selection
                // just set.
                ap_add_news_point.setShowPicPoint(0);
            }

            setNews(data.getNews());
            serviceCatagory = data.getService_category();
            serviceTypeAdapter.setDatas(serviceCatagory);
            topics = data.getTopic();
            if (topics != null) {
                // Each topic slot binds only if the response has that many entries; with two
                // topics the two bottom-right images keep their previous picture.
                HomeRespProxyV2.HomeTopic topic1 = null, topic2 = null, topic3 = null, topic4 = null;
                if (topics.size() > 0) {
                    topic1 = topics.get(0);
                }

                if (topics.size() > 1) {
                    topic2 = topics.get(1);
                }

                if (topics.size() > 2) {
                    topic3 = topics.get(2);
                }

                if (topics.size() > 3) {
                    topic4 = topics.get(3);
                }

                if (topic1 != null) {
                    x.image().bind(iv_left_drawable, topic1.getPromote_image3(), getImageOptions());
                }
                if (topic2 != null) {
                    x.image().bind(iv_top_right_drawable, topic2.getPromote_image3(), getImageOptions());
                }
                if (topic3 != null) {
                    x.image().bind(iv_bottom_right_left_drawable, topic3.getPromote_image3(), getImageOptions());
                }
                if (topic4 != null) {
                    x.image().bind(iv_bottom_right_right_drawable, topic4.getPromote_image3(), getImageOptions());
                }
            }
            List<OperationEntity> popups = data.getPopup();
            List<QuestionHomeListProxy.QuestionHomeEntity> questionDatas = data.getQuestion();
            if (questionDatas != null && questionDatas.size() > 0) {
                mQuestionData = questionDatas.get(0);
                // Only the first question is shown; the template flag decides whether the cover
                // image or a divider line appears.
                setQuestionAnswer(mQuestionData, data.isTypeA());
            }
            // The operative popup shows at most once per process. The static flag is cleared when
            // the image download starts and set again if it fails, and only the first popup entry
            // is used.
            if (BaseApplication.IF_SHOW_OPRATIVE_DIALOG && ! StringUtils.isListEmpty(popups)) {
                OperationEntity popup = popups.get(0);
                if (popup != null) {
                    BaseApplication.IF_SHOW_OPRATIVE_DIALOG = false;
                    httpGetOprativeImg(popup.getAction(), popup.getAd_img_url());
                }
            }
        }
    }


    /**
     * Looks up the question views by id each time, so it only works once the layout is inflated.
     */
    private void setQuestionAnswer(QuestionHomeListProxy.QuestionHomeEntity data, boolean type) {
        if (data != null) {
            TextView tvQuestionContent = (TextView) findViewById(R.id.tv_question_content);
            tvQuestionContent.setOnClickListener(this);
            ImageView bgCover = (ImageView) findViewById(R.id.iv_cover);
            bgCover.setOnClickListener(this);
            View dividerLine = findViewById(R.id.view_answer_top_line);
            TextView tvTips = (TextView) findViewById(R.id.tv_answer_tips);
            AnswerView2 answerView = (AnswerView2) findViewById(R.id.view_answer);
            tvQuestionContent.setText(data.getContent());
            x.image().bind(bgCover, data.getPromote_image(), new ImageOptions.Builder().setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP).setImageScaleType(ImageView.ScaleType.FIT_CENTER).setLoadingDrawableId(R.drawable.banner_default).setFailureDrawableId(R.drawable.banner_default).build());
            String hasAnswerAlumniNumStr = "最热回答（已有" + data.getAnswer_count() + "位导师回答）";
            // Highlights just the answer count: the range runs from after the last "有" to the last
            // "位". Example: with 12 answers the highlighted span is exactly "12".
            tvTips.setText(StringUtils.getHighLightText(hasAnswerAlumniNumStr, getColor(R.color.col_my_orange), hasAnswerAlumniNumStr.lastIndexOf("有") + 1, hasAnswerAlumniNumStr.lastIndexOf("位")));
            // Attaches the answer's author to the hottest answer before handing it to the view; a
            // response without a hottest answer would fail here.
            data.getHottest_answer().setAnswer_alumni(data.getHottest_answer_alumni());
            answerView.setData(data.getHottest_answer());
            answerView.setQuestionStr(data.getContent());
            answerView.setQuestionId(data.getQuestion_id());
            answerView.hideTime();
            if (type) {
                bgCover.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.GONE);
            } else {
                bgCover.setVisibility(View.GONE);
                dividerLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Packs the news into pairs, one marquee row per pair; an odd last item gets a row alone.
     * Example: 5 news give rows (0,1), (2,3) and (4). An empty or null list leaves the old marquee
     * adapter in place.
     */
    private void setNews(List<HomeRespProxyV2.HomeNews> news) {
        if (news != null && news.size() > 0) {
            List<NewsListEntity> newsList = new ArrayList<>();
            for (int i = 0; i < news.size(); i += 2) {
                NewsListEntity newsEntity = new NewsListEntity();
                newsEntity.setFirstNews(news.get(i));
                if (news.size() > i + 1) {
                    newsEntity.setSecondNews(news.get(i + 1));
                }
                newsList.add(newsEntity);
            }
            HomeNewsListAdapter adapter = new HomeNewsListAdapter(getActivity(), newsList);
            view_marquee.setAdapter(adapter);
        }
    }

    /**
     * Replaces the school list with the given one and rebuilds the linear layout, since this list
     * view draws its children from the adapter only when bindLinearLayout is called.
     */
    public void showSchoolsDatas(List<HomeSchoolsProxy.HomeSchool> schools) {
        schoolDatasV2 = schools;
        schoolAdapter.updateDatas(schoolDatasV2);
        schoolAdapter.notifyDataSetChanged();
        list_school.bindLinearLayout();
    }

    public void showServicesDatas(List<HomeServicesProxy.HomeService> services) {
        serviceDatasV2 = services;
        serviceAdapter.updateDatas(serviceDatasV2);
        serviceAdapter.notifyDataSetChanged();
        list_service.bindLinearLayout();
    }

    /**
     * Only visibility changes here; both lists keep their data, so switching tabs shows the
     * already loaded pages without a request.
     */
    public void switchShowSchOrSer() {
        if (select_type == SELECT_TYPE_SCHOOL) {
            list_school.setVisibility(View.VISIBLE);
            list_service.setVisibility(View.GONE);
        } else {
            list_service.setVisibility(View.VISIBLE);
            list_school.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        httpGetHomeDatas(false);
        httpGetHomeSchools(false, 1);
        httpGetHomeServices(false, 1);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // the bottom has been reached when the visible area ends at the content's height
        if (scroll_out.getScrollY() + scroll_out.getHeight() - scroll_out.getPaddingTop()
                - scroll_out.getPaddingBottom() == scroll_out.getChildAt(0).getHeight()) {
            LogUtils.d("--------滑动到底部");
            if (select_type == SELECT_TYPE_SCHOOL) { //如果是学校
                // Skips if the next page is already the one last requested, so the stream of
                // scroll events at the bottom fires one request per page. Example: current 2 of 5
                // with request 2 asks for page 3 and stores 3; further bottom events see 3 and
                // wait. When current equals the total, or no total is known yet, the end-of-list
                // row is shown instead.
                if (schoolRequestPage != (schoolCurrentPage + 1)) {
                    if (schoolPageCount > 0 && schoolCurrentPage != schoolPageCount) {
                        rl_load_more.setVisibility(View.GONE);
                        httpGetHomeSchools(true, schoolCurrentPage + 1);
                    } else {
                        rl_load_more.setVisibility(View.VISIBLE);
                    }
                }
            } else if (serviceRequestPage != (serviceCurrentPage + 1)) {

                if (servicePageCount > 0 && serviceCurrentPage != servicePageCount) {
                    rl_load_more.setVisibility(View.GONE);
                    httpGetHomeServices(true, serviceCurrentPage + 1);
                } else {
                    rl_load_more.setVisibility(View.VISIBLE);
                }
            }
        }
        // The pinned tab bar shows once the scroll offset passes the top of the in-flow bar,
        // giving a sticky header effect.
        if (y >= lin_block.getTop()) {
            lin_block_hang.setVisibility(View.VISIBLE);
        } else {
            lin_block_hang.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollFinish(ObservableScrollView scrollView, int x, int y) {
    }

    /**
     * The gallery repeats items, so the clicked position is reduced modulo the item count.
     * Example: 4 items and position 1502 open item 2.
     */
    public void onClickTopBanner(int position) {
        if (newsDatasV2 != null && newsDatasV2.size() > position % newsDatasV2.size()) {
            int currentPosi = position % newsDatasV2.size();
            OperationEntity newsInfo = newsDatasV2.get(currentPosi);
            if (newsInfo != null) {
                LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_ACTION, "ad", newsInfo.getAction());
                UrlTools.processAction(newsInfo.getAction());
            }
        }
    }

    private void onClickSchoolItem(int position) {
        if (schoolDatasV2 != null && schoolDatasV2.size() > position) {
            HomeSchoolsProxy.HomeSchool info = this.schoolDatasV2.get(position);
            int SchoolId = info.getSchool_id();
            LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_ID, "school", SchoolId + "");
            Bundle bdl = new Bundle();
            bdl.putInt("id", SchoolId);
            JumpActivity(SchoolDetailActivity.class, bdl);
        }
    }

    /**
     * The alumni user id is parsed from a string; any failure, including a missing alumni, leaves
     * it 0 and the profile still opens with id 0.
     */
    private void onClikServiceItem(int position) {
        if (serviceDatasV2 != null && serviceDatasV2.size() > position) {
            HomeServicesProxy.HomeService service = serviceDatasV2.get(position);
            int u_id = 0;
            try {
                u_id = Integer.valueOf(service.getAlumni().getUser_id());
            } catch (Exception e) {
            }
            LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_ID, "alumni", u_id + "");
            Bundle bdl = new Bundle();
            bdl.putInt("id", u_id);
            JumpActivity(AlumniHomeActivity.class, bdl);
        }

    }

    /**
     * Maps the gallery's repeated position back to a dot index, the same modulo as
     * onClickTopBanner.
     */
    private void changeTopPoint(int position) {
        if (newsDatasV2 != null && newsDatasV2.size() > 0) {
            int i = position % (newsDatasV2.size());
            ap_add_news_point.setShowPicPoint(i);
        }
    }

    /**
     * Fetches the home data; on success it shows it and saves it so the next launch can read it
     * back in initAfterUI.
     */
    public void httpGetHomeDatas(boolean showWheel) {
        HttpClient.httpGetHomeDatas(showWheel, new HttpUtils.HttpCallback<HomeRespProxyV2>() {

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the refresh spinner whatever the outcome, so both pull-to-refresh and the
                // first load end it.
                swipe_refresh_scrollview.setRefreshing(false);
            }

            @Override
            public void onOk(HomeRespProxyV2 result) {
                HomeRespProxyV2.HomeEntityV2 homeData = result.getData();
                // Records which template the response chose, using the same isTypeA flag that
                // setData uses to pick the service view type.
                AppUtils.zhugeCollect("首页UI模板", new String[][]{{"which", homeData.isTypeA() ? "模板A" : "模板B"}});

                setData(homeData);
                homeData.saveObject();
            }

            @Override
            public void onError() {
                super.onError();
            }

        });
    }

    public void initImgOp(int loadingRes, int failedRes) {
        mImgOp = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setRadius(AppUtils.getDimenFromId(R.dimen.px8))
                .setFailureDrawableId(failedRes)
                .setLoadingDrawableId(loadingRes).build();
    }

    /**
     * Builds the shared topic image options on first use with the grey placeholder for both
     * loading and failure.
     */
    public ImageOptions getImageOptions() {
        if (mImgOp == null) {
            initImgOp(defaultLoadDrawRes, defaultFailDrawRes);
        }
        return mImgOp;
    }

    public void setSchoolPageDatas(int totalPage, int currentPage) {
        schoolPageCount = totalPage;
        schoolCurrentPage = currentPage;
    }


    /**
     * Records the requested page before the call so onScrollChanged won't ask for it again; page 1
     * or lower replaces the list, higher pages append to the adapter's current data.
     */
    private void httpGetHomeSchools(boolean isShowWheel, final int page) {
        schoolRequestPage = page;
        HttpClient.httpGetHomeSchools(isShowWheel, page, new HttpUtils.HttpCallback<HomeSchoolsProxy>() {
            @Override
            public void onOk(final HomeSchoolsProxy result) {
                List<HomeSchoolsProxy.HomeSchool> schools = result.getData();
                if (page <= 1) {
                    showSchoolsDatas(schools);
                } else {
                    showSchoolsDatas(raiseCollection(schoolAdapter.getDatas(), schools));
                }
                schoolAdapter.notifyDataSetChanged();
                // Paging state is taken from the response header only after the list is updated,
                // so onScrollChanged sees the new current page together with the longer list.
                int totalPage = HttpClient.getTotalCount(result.getHeader());
                int cPage = HttpClient.getCurrentPage(result.getHeader());
                setSchoolPageDatas(totalPage, cPage);
            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onFailed(HomeSchoolsProxy result) {
                super.onFailed(result);
                if (result != null) {
                    ToastUtil.showToastSafe(result.getMessage());
                }
            }
        });
    }

    public void setServicePageDatas(int totalPage, int currentPage) {
        servicePageCount = totalPage;
        serviceCurrentPage = currentPage;
    }


    /**
     * Same flow as the school request: mark the page as requested, replace on page 1 or lower,
     * append otherwise, then store paging from the header.
     */
    private void httpGetHomeServices(boolean isShowWheel, final int page) {

        serviceRequestPage = page;
        HttpClient.httpGetHomeServices(isShowWheel, page, new HttpUtils.HttpCallback<HomeServicesProxy>() {
            @Override
            public void onOk(final HomeServicesProxy result) {
                List<HomeServicesProxy.HomeService> service = result.getData();
                if (page <= 1) {
                    showServicesDatas(service);
                } else {
                    showServicesDatas(raiseCollection(serviceAdapter.getDatas(), service));
                }
                int totalPage = HttpClient.getTotalCount(result.getHeader());
                int cPage = HttpClient.getCurrentPage(result.getHeader());
                setServicePageDatas(totalPage, cPage);
            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onFailed(HomeServicesProxy result) {
                super.onFailed(result);
                if (result != null) {
                    ToastUtil.showToastSafe(result.getMessage());
                }
            }
        });
    }

    /**
     * Returns a new list with the old items followed by the new ones; a null new list returns the
     * old list, and a null old list returns the new list as is, so a null result only happens when
     * both are null.
     */
    private <T> List<T> raiseCollection(List<T> oldDatas, List<T> newDatas) {
        if (oldDatas != null) {
            if (newDatas == null) {
                newDatas = oldDatas;
            } else {
                List<T> rd = new ArrayList<>();
                for (T o : oldDatas) {
                    rd.add(o);
                }
                for (T o : newDatas) {
                    rd.add(o);
                }
                newDatas = rd;
            }
        }
        return newDatas;
    }

    /**
     * Downloads the popup image into the app's download directory. On success the response is
     * passed on as the image path for the dialog. A failed download shows no dialog and sets
     * IF_SHOW_OPRATIVE_DIALOG again, so a later home response can retry the popup.
     */
    private void httpGetOprativeImg(final String action, final String img_url) {
        OkHttpClientManager.downloadAsynSaveToDir(img_url, "" + FileUtils.getAppSdHomeDownloadPath(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                BaseApplication.IF_SHOW_OPRATIVE_DIALOG = true;
            }

            @Override
            public void onResponse(String response) {
                showOprativeDialog(action, response);
            }

        });
    }

    /**
     * Builds the dialog on the application's current context rather than this fragment's activity,
     * and shows it with a tap outside unable to close it.
     */
    private void showOprativeDialog(final String action, final String img_url) {
        CustomOperativeDialog dialog = new CustomOperativeDialog(BaseApplication.getCurruntContext());

        dialog.setCanceledOnTouchOutside(false);

        dialog.setAction(action).setOprativeImg(img_url).setEventKey("popup").showOprativeDialog();
        // Keeps the flag cleared after a successful show so later home responses don't show the
        // popup again.
        BaseApplication.IF_SHOW_OPRATIVE_DIALOG = false;
    }

}

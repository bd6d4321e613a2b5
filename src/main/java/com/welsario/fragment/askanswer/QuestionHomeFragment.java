/*
 * Shows a question-and-answer home screen: tabs for newest, hot, waiting-for-me and my questions
 * share one ListView. Each tab has its own cached list, adapter and next-page URL. showViewByType
 * swaps the adapter and starts a load. Every load goes through an HttpUtils.get callback that
 * clears the list on page 1, appends later pages and stops the swipe spinner when it finishes.
 * Scrolling to the bottom requests the stored next-page URL, and swipe refresh reloads page 1. The
 * jump methods only record a tab and a flag, which onResume acts on. initView must run before
 * initAfterUI, which wires listeners and adapters to the views it found.
 */
package com.welsario.fragment.askanswer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsario.activity.askanswer.QuestionDetailActivity;
import com.welsario.activity.askanswer.SearchQuestionsActivity;
import com.welsario.adapter.HotAlumniAdapter;
import com.welsario.adapter.MyQuestionAdapter;
import com.welsario.adapter.QuestionAnswerAdapter;
import com.welsario.adapter.WaitMeAnswerAdapter2;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseFragment;
import com.welsario.base.CommonAdapter;
import com.welsario.constant.Constant;
import com.welsario.fragment.UserCenterFragmentOld;
import com.welsario.httpentity.AlumniListProxy;
import com.welsario.httpentity.MyQuestionListProxy;
import com.welsario.httpentity.QuestionAnswerListProxy;
import com.welsario.httpentity.QuestionHomeListProxy;
import com.welsario.model.AnswerEntity;
import com.welsario.model.AskAnswerAlumni;
import com.welsario.model.MyAskRespondEntity;
import com.welsario.model.QuestionAnswerEntity;
import com.welsario.model.QuestionEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.AnswerAudioPlayer;
import com.welsario.view.SelectBlockView;
import com.welsario.wxy.R;
import com.welsario.wxy.WXYPayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答首页
 */
public class QuestionHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
    //----------------------list数据的type---------------------------

    public static final int TYPE_NEWEST_ASK_ANSWER = 17; //最新问答
    /**
     * The type values 17 to 21 are stored in each tab's view tag and in mCurrentType, so the tab
     * highlight and the paging branch both switch on these numbers.
     */
    public static final int TYPE_HOT_QUESTION_ANSWER = 18; //最热问答
    public static final int TYPE_WAIT_ME_ANSWER = 19; //等着我回答
    public static final int TYPE_MY_ASK = 21;//我的问题
    public static final int TYPE_NONE = 0;
    public static final int TYPE_NEWEST_QUESTION = 20; //最新问题
    //----------------------list数据的type end---------------------------
    private TextView mTvSearch;
    /**
     * Each top tab keeps its list type in its tag; showViewByType reads the tag back to decide
     * which tab is drawn as selected.
     */
    private SelectBlockView mSbvHotQuestion;
    private SelectBlockView mSbvNewestQuestionAnswer;
    private SelectBlockView mSbvWaitMeAnswer;
    private SelectBlockView mSbvMyAsk;//我的问题
    private ListView mListQuestion;
    private SwipeRefreshLayout mRefreshView;
    private QuestionAnswerAdapter mQuestionAnswerAdapter;
    private HotAlumniAdapter mHotAlumniAdapter;
    private WaitMeAnswerAdapter2 mWaitAnswerAdapter;
    private MyQuestionAdapter mMyAskAnswerAdapter;//我的提问数据
    /**
     * Decides which list onScrollStateChanged, onRefresh and onItemClick act on; it starts on
     * newest, so the first showViewByType call loads that tab.
     */
    private int mCurrentType = TYPE_NEWEST_ASK_ANSWER; // 当前的列表type
    /**
     * Each next-page URL is replaced from the server reply after every successful page load, and
     * paging for that tab stops once it is empty.
     */
    private String mNewestAskAnswerUrl; //最新问答下一页url
    private String mHotASkAnswerUrl; //热门问答下一页url
    private String mWaitAnswerUrl;//待回答下一页url
    private String mMyAskUrl;//我的提问下一页url
    /**
     * Holds the URL of the most recent request of any tab; the scroll handler compares it with a
     * tab's next URL so the same page is not requested twice while a load is pending.
     */
    private String mCurrentUrl; //当前加载的url
    /**
     * Set by the jump methods or by callers of setIsNeedRefresh, and consumed once in onResume.
     */
    private boolean isNeedRefresh = false;
    /**
     * Next page of the guess-you-like list, which continues the waiting-for-me list after its own
     * pages run out.
     */
    private String mGuestILikeUrl;
    /**
     * Makes the alumni qualification check run only on the first onResume of this fragment
     * instance.
     */
    private boolean isCheckAlumni = false;
    /**
     * Filled in initView in the order waiting, hot, newest, my questions; showViewByType loops
     * over it to set the selection state.
     */
    private List<SelectBlockView> mTopTabs = new ArrayList<>();
    /**
     * Newest and hot keep separate caches so switching between them reuses loaded pages instead of
     * fetching again.
     */
    private List<QuestionHomeListProxy.QuestionHomeEntity> mNewestASkAnswerList = new ArrayList<>();
    private List<QuestionHomeListProxy.QuestionHomeEntity> mHotASkAnswerList = new ArrayList<>();
    private List<AskAnswerAlumni> mHotAlumniList = new ArrayList<>();
    /**
     * Shared by the waiting-for-me pages, an empty placeholder, a section entry and the
     * guess-you-like pages, all in the order they were appended.
     */
    private List<QuestionAnswerEntity> mWaitAnswerList = new ArrayList<>();
    //我的提问答复列表
    private List<MyAskRespondEntity> mMyAskAnswerDataList = new ArrayList<MyAskRespondEntity>();

    /**
     * Finds the search box, the four tabs and the list, and tags each tab with its type; listeners
     * are attached later in initAfterUI.
     */
    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_question_home);
        mTvSearch = (TextView) findViewById(R.id.tv_search_right);
        // Index 2 of getCompoundDrawables is the right-hand drawable. Its bounds are set before
        // setCompoundDrawables, because that call draws a drawable at its own bounds rather than
        // at its intrinsic size.
        Drawable rDrawable = mTvSearch.getCompoundDrawables()[2];
        rDrawable.setBounds(0, 0, AppUtils.getDimenFromId(R.dimen.px40), AppUtils.getDimenFromId(R.dimen.px37));
        mTvSearch.setCompoundDrawables(null, null, rDrawable, null);
        mSbvWaitMeAnswer= (SelectBlockView) findViewById(R.id.sbv_wait_me_to_answer);
        mSbvWaitMeAnswer.setText(R.string.str_wait_me_answer);
        mSbvWaitMeAnswer.setBottomLineFill();
        mSbvWaitMeAnswer.setTag(TYPE_WAIT_ME_ANSWER);
        mTopTabs.add(mSbvWaitMeAnswer);
        mSbvHotQuestion = (SelectBlockView) findViewById(R.id.sbv_hot_question);
        mSbvHotQuestion.setText(R.string.str_most_hot_ranking);
        mSbvHotQuestion.setBottomLineFill();
        mSbvHotQuestion.setTag(TYPE_HOT_QUESTION_ANSWER);
        mTopTabs.add(mSbvHotQuestion);
        mSbvNewestQuestionAnswer = (SelectBlockView) findViewById(R.id.sbv_newest_question_answer);
        mSbvNewestQuestionAnswer.setText(R.string.str_newest_ask_answer);
        mSbvNewestQuestionAnswer.setBottomLineFill();
        mSbvNewestQuestionAnswer.setTag(TYPE_NEWEST_ASK_ANSWER);
        mTopTabs.add(mSbvNewestQuestionAnswer);
        mSbvMyAsk = (SelectBlockView) findViewById(R.id.sbv_my_ask);
        mSbvMyAsk.setText(R.string.str_my_ask);
        mSbvMyAsk.setBottomLineFill();
        mSbvMyAsk.setTag(TYPE_MY_ASK);
        mTopTabs.add(mSbvMyAsk);

        mListQuestion= (ListView) findViewById(R.id.list_question);
        mRefreshView = (SwipeRefreshLayout) findViewById(R.id.view_refresh);
    }

    /**
     * Creates the four adapters with no data, then shows the current type; this must follow
     * initView, since it uses the views found there.
     */
    @Override
    protected void initAfterUI() {
        mTvSearch.setOnClickListener(this);
        mSbvWaitMeAnswer.setOnClickListener(this);
        mSbvNewestQuestionAnswer.setOnClickListener(this);
        mSbvHotQuestion.setOnClickListener(this);
        mSbvMyAsk.setOnClickListener(this);
        mListQuestion.setOnItemClickListener(this);
        mListQuestion.setOnScrollListener(this);
        mRefreshView.setOnRefreshListener(this);
        mQuestionAnswerAdapter = new QuestionAnswerAdapter(getActivity(), null);
        mHotAlumniAdapter = new HotAlumniAdapter(getActivity(), null);
        mWaitAnswerAdapter = new WaitMeAnswerAdapter2(getActivity(), null);
        mMyAskAnswerAdapter = new MyQuestionAdapter(getActivity(), null);
        // The my-questions adapter is handed this fragment so it can call back into it.
        mMyAskAnswerAdapter.setFragment(QuestionHomeFragment.this);
        showViewByType(mCurrentType);
    }

    /**
     * Each tab click logs an event with its own key and then switches lists; the search text opens
     * the search screen instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sbv_my_ask:
                LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "asHome_myQst", "");
                showViewByType(TYPE_MY_ASK);
                break;
            case R.id.tv_search_right:
                LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "asHome_search", "");
                JumpActivity(SearchQuestionsActivity.class);
                break;
            case R.id.sbv_newest_question_answer:
                LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "asHome_yueda", "");
                showViewByType(TYPE_NEWEST_ASK_ANSWER);
                break;
            case R.id.sbv_hot_question:
                LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "asHome_hot", "");
                showViewByType(TYPE_HOT_QUESTION_ANSWER);
                break;
            case R.id.sbv_wait_me_to_answer:
                LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "asHome_wait", "");
                showViewByType(TYPE_WAIT_ME_ANSWER);
                break;
            case R.id.sbv_newest_question:
                showViewByType(TYPE_NEWEST_QUESTION);
                break;
            default:
                break;
        }
    }

    /**
     * A result with the payment request code and the paid result code reloads page 1 of the
     * current list, so purchase state shown in it is refreshed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WXYPayActivity.PAY_REQUEST_CODE && resultCode == WXYPayActivity.PAY_RESULT_OK) {
            LogUtils.d("刷新页面");
            onRefresh();
        }
    }

    /**
     * The waiting-for-me tab is shown or hidden on every resume according to whether the user is
     * an alumnus.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isCheckAlumni) {
            UserCenterFragmentOld.checkAlumniQualify(false, null);
            isCheckAlumni = true;
        }
        // The flag is cleared first, then the stored type's view is shown and page one is
        // reloaded. For newest and hot, showViewByType fetches only when the cache is empty, so
        // onRefresh is what forces fresh data. The other types already load page one there.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            showViewByType(mCurrentType);
            if (mCurrentType == TYPE_NEWEST_ASK_ANSWER || mCurrentType == TYPE_HOT_QUESTION_ANSWER) {
                onRefresh();
            }
        }
        if (AppUtils.isAlumni()) {
            mSbvWaitMeAnswer.setVisibility(View.VISIBLE);
        } else {
            mSbvWaitMeAnswer.setVisibility(View.GONE);
        }
    }

    /**
     * Only records the target tab; the switch and reload happen on the next onResume, when
     * isNeedRefresh is seen.
     */
    public void jumpNewestQuestion() {
        mCurrentType = TYPE_NEWEST_QUESTION;
        isNeedRefresh = true;
    }

    public void jumpMyAsk() {
        mCurrentType = TYPE_MY_ASK;
        isNeedRefresh = true;
    }

    public void jumpWaitMeAnswer() {
        mCurrentType = TYPE_WAIT_ME_ANSWER;
        isNeedRefresh = true;
    }

    /**
     * Lets a caller ask for a reload of the current tab on the next onResume without changing the
     * tab.
     */
    public void setIsNeedRefresh(boolean b) {
        isNeedRefresh = b;
    }

    /**
     * Newest and hot reuse their cached list and fetch only when it is empty; my questions and
     * waiting-for-me always reload page 1. A type with no case, such as TYPE_NEWEST_QUESTION,
     * leaves the adapter alone but still becomes current, and since no tab carries that tag every
     * tab is deselected.
     */
    public void showViewByType(int type) {
        switch (type) {
            case TYPE_NEWEST_ASK_ANSWER:
                // Newest passes 17 + 1 = 18 to the shared adapter, and hot passes 17, so the
                // adapter gets a different type for each list.
                mQuestionAnswerAdapter.setType(TYPE_NEWEST_ASK_ANSWER + 1);
                clickAskAnswer("new", type, mNewestASkAnswerList, mQuestionAnswerAdapter);
                break;
            case TYPE_HOT_QUESTION_ANSWER:
                mQuestionAnswerAdapter.setType(TYPE_NEWEST_ASK_ANSWER);
                clickAskAnswer("hot", type, mHotASkAnswerList, mQuestionAnswerAdapter);
                break;
            case TYPE_MY_ASK:
                // Without a login a dialog is shown and the method returns early, so mCurrentType
                // and the tab highlight stay on the previous list.
                if (!AppUtils.isUserLogin()) {
                    UIUtils.showNoLoginDialog();
                    return;
                }
                mListQuestion.setAdapter(mMyAskAnswerAdapter);
                getMyAskData(Constant.API_I_ASK_V2);
                break;
            case TYPE_WAIT_ME_ANSWER:
                mListQuestion.setAdapter(mWaitAnswerAdapter);
                getWaitMeAnswer(Constant.API_INVITED_ANSWER_V2, false);
                break;

            default:
                break;
        }
        mCurrentType = type;
        // 更新顶部Tab的显示状态
        if (mTopTabs != null) {
            for (SelectBlockView sbView : mTopTabs) {
                // The tag is unboxed from Integer and compared as an int with the requested type.
                if (((Integer) sbView.getTag()) == type) {
                    sbView.setIsSelected(true);
                } else {
                    sbView.setIsSelected(false);
                }
            }
        }
    }

    //我的提问数据
    private void getMyAskData(String url) {
        // Only an http URL is requested; an empty next-page URL at the end of the list is
        // therefore ignored by the scroll handler.
        if (StringUtils.isHttpUrl(url)) {
            mCurrentUrl = url;
            HttpUtils.get(url, "2.0", false, null, new HttpUtils.HttpCallback<MyQuestionListProxy>() {
                @Override
                public void onOk(MyQuestionListProxy result) {
                    // The next-page URL is saved before the list is changed, so the following
                    // bottom scroll asks for the page after this one.
                    mMyAskUrl = getmNextUrl();
                    LogUtils.d("mMyAskUrl nextUrl = " + mMyAskUrl);
                    if (getCurrentPage() == 1) {
                        mMyAskAnswerDataList.clear();
                    }
                    mMyAskAnswerDataList.addAll(result.getData());
                    // If the list is still empty after page 1 is added, one entry with is_no_data
                    // set to 1 is appended, so the adapter gets a single placeholder instead of
                    // nothing.
                    if (mMyAskAnswerDataList.size() <= 0 && result.getData().size() <= 0) {
                        MyAskRespondEntity noDataEntity = new MyAskRespondEntity();
                        noDataEntity.setIs_no_data(1);
                        mMyAskAnswerDataList.add(noDataEntity);
                    }
                    mMyAskAnswerAdapter.updateDatas(mMyAskAnswerDataList);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (mRefreshView.isRefreshing()) {
                        mRefreshView.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * 获取最新或最热问答列表，type 为最新问答或最热问答，
     * showWheel 表示是否显示加载等待的进度条
     *
     * @param dataList
     */
    private void getQuestionAnswerData(String url, int type, String[][] params, List<QuestionHomeListProxy.QuestionHomeEntity> dataList, boolean showWheel) {
        LogUtils.d("开始获取对应数据 url = " + url + ", params == null =" + (params == null) + ", dataList.size = " + dataList.size());
        // An empty URL means there is no further page, so only the refresh spinner is stopped;
        // nothing is fetched and the list stays as it is.
        if (StringUtils.isEmpty(url) || dataList == null) {
            if (mRefreshView.isRefreshing()) {
                mRefreshView.setRefreshing(false);
            }
            return;
        }
        // Set before the request so a second bottom scroll for the same URL is skipped while this
        // one is pending.
        mCurrentUrl = url;
        HttpUtils.get(url, "2.0", showWheel, params, new HttpUtils.HttpCallback<QuestionHomeListProxy>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (mRefreshView.isRefreshing()) {
                    mRefreshView.setRefreshing(false);
                }
            }

            @Override
            public void onOk(QuestionHomeListProxy result) {
                String nextUrl = getmNextUrl();
                if (StringUtils.isEmpty(nextUrl)) {
                }
                LogUtils.d("nextUrl = " + nextUrl);
                // Page 1 replaces the cached list, as after a swipe refresh; any later page is
                // appended to it.
                if (getCurrentPage() == 1) {
                    dataList.clear();
                }
                List<QuestionHomeListProxy.QuestionHomeEntity> datas = result.getData();
                dataList.addAll(datas);
                // The reply updates the cache and next URL of the type it was asked for, but
                // redraws the adapter only if that type is still showing. A late hot reply
                // therefore does not overwrite the newest list on screen.
                if (type == TYPE_NEWEST_ASK_ANSWER) {
                    mNewestAskAnswerUrl = nextUrl;
                    if (mCurrentType == type) {
                        mQuestionAnswerAdapter.updateDatas(dataList);
                    }
                } else if (type == TYPE_HOT_QUESTION_ANSWER) {
                    mHotASkAnswerUrl = nextUrl;
                    if (mCurrentType == type) {
                        mQuestionAnswerAdapter.updateDatas(dataList);
                    }
                }
            }
        });
    }

    /**
     * Sets the list style for newest and hot, attaches the adapter and shows the cached data at
     * once. Only an empty cache triggers a page-1 fetch, with the list value sent as the list
     * parameter and version 2.
     */
    private void clickAskAnswer(String list, final int type, List<QuestionHomeListProxy.QuestionHomeEntity> dataList, final CommonAdapter adapter) {
        mListQuestion.setBackgroundResource(R.color.white);
        mListQuestion.setDivider(getResources().getDrawable(R.drawable.bg_yueda_list_divide_color));
        mListQuestion.setDividerHeight(AppUtils.getDimenFromId(R.dimen.px38));
        UIUtils.setViewPadding(mListQuestion, 0, 0, 0, 0, 1);
        mListQuestion.setAdapter(adapter);
        adapter.updateDatas(dataList);
        if (dataList == null || dataList.size() <= 0) {
            getQuestionAnswerData(Constant.API_ANSWERS_QUESTIONSV2, type, new String[][]{{"list", list}, {"version", "2"}}, dataList, true);
        }
    }

    /**
     * 获取待回答的问题列表
     */
    private void getWaitMeAnswer(String url, boolean showWheel) {
        // Failure and error replies only show a toast; the cached list and next-page URL stay as
        // they were.
        mCurrentUrl = url;
        HttpUtils.get(url, "2.0", showWheel, null, new HttpUtils.HttpCallback<QuestionAnswerListProxy>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (mRefreshView.isRefreshing()) {
                    mRefreshView.setRefreshing(false);
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("服务器开小差了");
            }

            @Override
            public void onFailed(QuestionAnswerListProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe(result.getMessage());
            }

            @Override
            public void onOk(QuestionAnswerListProxy result) {
                if (getCurrentPage() == 1) {
                    mWaitAnswerList.clear();
                }
                // A page with data has every entry marked as waiting for my answer before it is
                // appended. When the server gives no next-page URL, the guess-you-like list is
                // loaded to follow it.
                if (result.getData() != null && result.getData().size() > 0) {
                    dealWaitMeAnswer(result.getData());
                    mWaitAnswerList.addAll(result.getData());
                    mWaitAnswerAdapter.updateDatas(mWaitAnswerList);
                    mWaitAnswerUrl = getmNextUrl();
                    LogUtils.d("nextUrl = " + mWaitAnswerUrl);
                    if (StringUtils.isEmpty(mWaitAnswerUrl)) {
                        getGuestILike(Constant.API_GuestMeLike);
                    }
                } else {
                    // An empty reply adds one empty-state entry only if the list holds nothing
                    // yet, then starts guess-you-like either way.
                    if(mWaitAnswerList.size()<=0){
                        QuestionAnswerEntity entity=new QuestionAnswerEntity();
                        entity.setEmpty(true);
                        mWaitAnswerList.add(entity);
                    }
                    mWaitAnswerAdapter.updateDatas(mWaitAnswerList);
                    getGuestILike(Constant.API_GuestMeLike);
                }
            }
        });
    }

    /**
     * Marks every entry so the adapter can treat it as a question waiting for this user's answer;
     * null or empty input is left alone.
     */
    private void dealWaitMeAnswer(List<QuestionAnswerEntity> data) {
        if (data != null && data.size() > 0) {
            for (QuestionAnswerEntity entity : data
                    ) {
                entity.setWaitMeAnswer(true);
            }
        }
    }

    /**
     * 猜你喜欢的问答
     */
    private void getGuestILike(String url) {
        mCurrentUrl = url;
        HttpUtils.get(url, "2.0", true, null, new HttpUtils.HttpCallback<QuestionAnswerListProxy>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (mRefreshView.isRefreshing()) {
                    mRefreshView.setRefreshing(false);
                }
            }

            @Override
            public void onOk(QuestionAnswerListProxy result) {
                // On its first page one section entry is appended before the results, dividing
                // them from the waiting-for-me entries above.
                if (getCurrentPage() == 1) {
                    QuestionAnswerEntity entity = new QuestionAnswerEntity();
                    entity.setSection(true);
                    mWaitAnswerList.add(entity);
                }
                // Results are appended to the waiting-for-me list instead of a list of their own,
                // so both parts scroll as one list in the same adapter.
                mWaitAnswerList.addAll(result.getData());
                mWaitAnswerAdapter.updateDatas(mWaitAnswerList);
                mGuestILikeUrl = getmNextUrl();
                LogUtils.d("mGuestILikeUrl nextUrl = " + mGuestILikeUrl);
                if (StringUtils.isEmpty(mGuestILikeUrl)) {
                }
            }
        });
    }

    /**
     * An empty URL only stops the spinner. Otherwise the spinner is turned on here and turned off
     * in onFinish, and each reply replaces the whole alumni list.
     */
    private void getHotAlumni(String url, boolean showWheel) {
        if (StringUtils.isEmpty(url)) {
            if (mRefreshView.isRefreshing()) {
                mRefreshView.setRefreshing(false);
            }
            return;
        }
        if (!mRefreshView.isRefreshing()) {
            mRefreshView.setRefreshing(true);
        }
        HttpUtils.get(url, "2.0", false, null, new HttpUtils.HttpCallback<AlumniListProxy>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (mRefreshView.isRefreshing()) {
                    mRefreshView.setRefreshing(false);
                }
            }

            @Override
            public void onOk(AlumniListProxy result) {
                mHotAlumniList.clear();
                mHotAlumniList.addAll(result.getData());
                mHotAlumniAdapter.updateDatas(mHotAlumniList);
            }
        });
    }

    /**
     * Fetches the hot alumni only when none are cached, then restyles the list with thin dividers
     * and left padding and attaches the alumni adapter.
     */
    private void callHotAlumni() {
        if (mHotAlumniList == null || mHotAlumniList.size() <= 0) {
            getHotAlumni(Constant.API_HOT_ALUMNI_V2, true);
        }
        mListQuestion.setDivider(getResources().getDrawable(R.drawable.bg_hot_alumni_divide_line_color));
        mListQuestion.setDividerHeight(1);
        mListQuestion.setFooterDividersEnabled(false);
        mListQuestion.setBackgroundResource(R.color.white);
        UIUtils.setViewPadding(mListQuestion, 30, 0, 0, 0, 1);
        mListQuestion.setAdapter(mHotAlumniAdapter);
    }

    /**
     * Only newest, hot, my questions and newest-question taps open a detail; the position is first
     * checked against the adapter count, and taps on the waiting list do nothing here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mListQuestion) {
            if (mCurrentType == TYPE_NEWEST_ASK_ANSWER || mCurrentType == TYPE_HOT_QUESTION_ANSWER || mCurrentType == TYPE_MY_ASK || mCurrentType == TYPE_NEWEST_QUESTION) {
                if (mListQuestion != null && mListQuestion.getAdapter() != null && mListQuestion.getAdapter().getCount() > position) {
                    gotoQuestionDetail(position);
                }
            } else if (mCurrentType == TYPE_WAIT_ME_ANSWER) {

            }
        }
    }

    /**
     * The tapped item is cast to QuestionEntity; a final copy is kept so the result listener can
     * update that same entry after the detail screen closes.
     */
    private void gotoQuestionDetail(int position) {
        QuestionEntity entity = ((QuestionEntity) mListQuestion.getAdapter().getItem(position));
        final QuestionEntity entity1 = entity;
        LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_ID, "asHome_question", entity.getQuestion_id()+"");
        Bundle bdl = new Bundle();
        bdl.putInt("id", entity.getQuestion_id());
        ((BaseActivity) getActivity()).setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                switch (requestCode) {
                    case 4457://问题详情回调
                        // Only an OK result with data for a QuestionAnswerEntity is handled; the
                        // first answer is looked up, so an entry here must hold at least one
                        // answer.
                        if (resultCode == Activity.RESULT_OK && data != null&&entity1 instanceof QuestionAnswerEntity) {
                            AnswerEntity answerData = ((QuestionAnswerEntity) entity1).getAnswer().get(0);
                            ArrayList<Integer> purchasedIds = data.getIntegerArrayListExtra("answer_purchased_ids");
                            // If the returned purchased ids include that answer's id, it is marked
                            // as bought and the adapter is redrawn without a new request.
                            if (purchasedIds != null && purchasedIds.size() > 0
                                    && purchasedIds.contains(answerData.getAnswer_id())) {
                                answerData.setIs_purchase(1);
                                if (mListQuestion.getAdapter() instanceof BaseAdapter) {
                                    ((BaseAdapter) mListQuestion.getAdapter()).notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        JumpActivityForResult(QuestionDetailActivity.class, 4457, bdl);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            // Paging starts only when scrolling stops with the last item visible, for example when
            // getLastVisiblePosition() is 19 and the count is 20.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                LogUtils.d("列表滑动到底部");
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    switch (mCurrentType) {
                        case TYPE_NEWEST_ASK_ANSWER:
                            LogUtils.d("最新约答 call = " + mNewestAskAnswerUrl);
                            // After page 1, mCurrentUrl is the base URL and mNewestAskAnswerUrl is
                            // page 2, so they differ and page 2 is requested. A second stop before
                            // the reply finds both equal and is skipped.
                            if (StringUtils.isEmpty(mCurrentUrl) || !mCurrentUrl.equals(mNewestAskAnswerUrl)) {
                                getQuestionAnswerData(mNewestAskAnswerUrl, mCurrentType, null, mNewestASkAnswerList, true);
                            }
                            break;
                        case TYPE_HOT_QUESTION_ANSWER:
                            LogUtils.d("最热约答 call = " + mHotASkAnswerUrl);
                            if (StringUtils.isEmpty(mCurrentUrl) || !mCurrentUrl.equals(mHotASkAnswerUrl)) {
                                getQuestionAnswerData(mHotASkAnswerUrl, mCurrentType, null, mHotASkAnswerList, true);
                            }
                            break;
                        case TYPE_WAIT_ME_ANSWER:
                            // While the waiting list still has a next page it is paged. After
                            // that, paging moves on to the guess-you-like URL until that URL is
                            // empty too.
                            if (!StringUtils.isEmpty(mWaitAnswerUrl)) {
                                if (StringUtils.isEmpty(mCurrentUrl) || !mCurrentUrl.equals(mWaitAnswerUrl)) {
                                    getWaitMeAnswer(mWaitAnswerUrl, true);
                                }
                            } else {
                                if (!StringUtils.isEmpty(mGuestILikeUrl) && (StringUtils.isEmpty(mCurrentUrl) || !mCurrentUrl.equals(mGuestILikeUrl))) {
                                    getGuestILike(mGuestILikeUrl);
                                }
                            }
                            break;
                        case TYPE_NEWEST_QUESTION:
                            break;
                        case TYPE_MY_ASK:
                            if (StringUtils.isEmpty(mCurrentUrl) || !mCurrentUrl.equals(mMyAskUrl)) {
                                getMyAskData(mMyAskUrl);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Each type reloads its page 1 without the loading wheel, and the newest-question type has no
     * loader so the spinner is simply stopped. Audio playback is released on every refresh.
     */
    @Override
    public void onRefresh() {
        switch (mCurrentType) {
            case TYPE_NEWEST_ASK_ANSWER:
                getQuestionAnswerData(Constant.API_GET_QUESTION_DETAILSV2, TYPE_NEWEST_ASK_ANSWER, new String[][]{{"list", "new"}, {"version", "2"}}, mNewestASkAnswerList, false);
                break;
            case TYPE_HOT_QUESTION_ANSWER:
                getQuestionAnswerData(Constant.API_GET_QUESTION_DETAILSV2, TYPE_HOT_QUESTION_ANSWER, new String[][]{{"list", "hot"}, {"version", "2"}}, mHotASkAnswerList, false);
                break;
            case TYPE_WAIT_ME_ANSWER:
                getWaitMeAnswer(Constant.API_INVITED_ANSWER_V2, false);
                break;
            case TYPE_NEWEST_QUESTION:
                mRefreshView.setRefreshing(false);
                break;
            case TYPE_MY_ASK:
                getMyAskData(Constant.API_I_ASK_V2);
                break;
            default:
                break;
        }
        AnswerAudioPlayer.getInstence().onDestroy();
    }

    /**
     * Audio is released when the fragment is hidden, so an answer does not keep playing behind
     * another screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            //释放音频资源
            AnswerAudioPlayer.getInstence().onDestroy();
        }
    }
}

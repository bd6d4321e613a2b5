/*
 * A fragment with three tabs of question-and-answer lists: questions asked, answers purchased and
 * questions followed, all sharing one ListView. initAfterUI opens the followed tab and requests
 * the first page of all three lists at once. Each response fills that tab's list and adapter, puts
 * the list size into the tab label and stores the next-page URL for that tab. Pull-to-refresh
 * reloads the visible tab from its first-page endpoint, and stopping a scroll at the last row
 * requests the stored next URL. currentType decides which tab's empty state a response may change,
 * and overCount counts successful responses up to three.
 */
package com.welsario.activity.askanswer;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsario.adapter.FocusQuestionAdapter;
import com.welsario.adapter.MyAskAnswerAdapter;
import com.welsario.adapter.PurchaseAnswerAdapter;
import com.welsario.base.BaseFragment;
import com.welsario.base.CommonAdapter;
import com.welsario.constant.Constant;
import com.welsario.httpentity.PurchasedAnswerProxy;
import com.welsario.httpentity.QuestionAnswerListProxy;
import com.welsario.model.PurchasedAnswerEntity;
import com.welsario.model.QuestionAnswerEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.view.SelectBlockView;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Title:我的提问，我的偷听，我的关注
 */

public class MyAskAnswerActivity extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener {

    /**
     * Tab headers; onClick maps their ids to showViewByType.
     */
    private SelectBlockView mSbvMyAsk;
    private SelectBlockView mSbvMyPurchased;
    private SelectBlockView mSbvMyFocusQuestion;
    private ListView mListData;
    @ViewInject(R.id.view_refresh)
    private SwipeRefreshLayout mRefreshView;
    @ViewInject(R.id.lin_no_data)
    private LinearLayout mLinNoData;
    @ViewInject(R.id.tv_no_data)
    private TextView mTvNoData;

    /**
     * Tab identifiers, compared with currentType and passed to getTargetData to pick which
     * next-URL field a response updates.
     */
    private final int TYPE_MY_ASK = 0x11;
    private final int TYPE_MY_PURCHASE = 0x12;
    private final int TYPE_MY_FOCUS_QUESTION = 0x13;
    /**
     * Starts on the followed tab, matching the showViewByType call in initAfterUI.
     */
    private int currentType = TYPE_MY_FOCUS_QUESTION;
    private MyAskAnswerAdapter mMyAskAnswerAdapter;
    private PurchaseAnswerAdapter mPurchaseAnswerAdapter;
    private FocusQuestionAdapter mFocusQuestionAdapter;
    /**
     * Next-page URL for each tab. Each starts at its first-page endpoint and is replaced after
     * every successful response by getmNextUrl(). An empty value makes the load methods return
     * without sending a request.
     */
    private String myAskUrl = Constant.API_I_ASK_V2;
    private String myPurchasedUrl = Constant.API_I_BUY_ANSWER_V2;
    private String myFocusUrl = Constant.API_I_FOCUS_ANSWER_V2;

    /**
     * Each tab keeps its own list, so switching tabs shows data already loaded without fetching it
     * again.
     */
    private List<QuestionAnswerEntity> mMyASkAnswerList = new ArrayList<>();
    private List<PurchasedAnswerEntity> mPurchaseAnswerList = new ArrayList<>();
    private List<QuestionAnswerEntity> mFocusQuestionList = new ArrayList<>();

    /**
     * Successful responses counted up to 3. After the three initial loads succeed (followed 1,
     * asked 2, purchased 3), a load with an empty URL stops the spinner. Before that it leaves the
     * spinner running.
     */
    private int overCount = 0;

    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.activity_my_ask_answer);

        mSbvMyAsk = (SelectBlockView) getView(R.id.sbv_my_ask);
        mSbvMyPurchased = (SelectBlockView) getView(R.id.sbv_my_purchased_answer);
        mSbvMyFocusQuestion = (SelectBlockView) getView(R.id.sbv_my_focus_question);
        mListData = (ListView) getView(R.id.list_data);
        mRefreshView = (SwipeRefreshLayout) getView(R.id.view_refresh);
        mLinNoData = (LinearLayout) getView(R.id.lin_no_data);
        mTvNoData = (TextView) getView(R.id.tv_no_data);

        // Each label shows a count of 0 until its first response puts in the real list size.
        mSbvMyAsk.setBottomLineFill();
        mSbvMyAsk.setText(String.format(getString(R.string.str_ask_question),"0"));
        mSbvMyAsk.setColor(getResources().getColor(R.color.col_my_orange),getResources().getColor(R.color.col_text_black));
        mSbvMyPurchased.setBottomLineFill();
        mSbvMyPurchased.setText(String.format(getString(R.string.str_purchase_answer),"0"));
        mSbvMyPurchased.setColor(getResources().getColor(R.color.col_my_orange),getResources().getColor(R.color.col_text_black));
        mSbvMyFocusQuestion.setBottomLineFill();
        mSbvMyFocusQuestion.setText(String.format(getString(R.string.str_focus_question),"0"));
        mSbvMyFocusQuestion.setColor(getResources().getColor(R.color.col_my_orange),getResources().getColor(R.color.col_text_black));

        // This fragment handles tab clicks, pull-to-refresh, row clicks and scroll state.
        mSbvMyAsk.setOnClickListener(this);
        mSbvMyFocusQuestion.setOnClickListener(this);
        mSbvMyPurchased.setOnClickListener(this);
        mRefreshView.setOnRefreshListener(this);
        mListData.setOnItemClickListener(this);
        mListData.setOnScrollListener(this);
    }

    @Override
    protected void initAfterUI() {
        // Adapters start with null data and are filled later through updateDatas.
        mMyAskAnswerAdapter = new MyAskAnswerAdapter(getActivity(),null);
        mPurchaseAnswerAdapter = new PurchaseAnswerAdapter(getActivity(),null);
        mFocusQuestionAdapter = new FocusQuestionAdapter(getActivity(),null);

        // The followed tab is shown and the spinner started before the three requests are sent.
        // The first request whose onFinish runs hides the spinner for all three.
        showViewByType(TYPE_MY_FOCUS_QUESTION);
        mRefreshView.setRefreshing(true);
        getMyFocusData(Constant.API_I_FOCUS_ANSWER_V2,true,false);
        getMyAskData(Constant.API_I_ASK_V2,true,false);
        getMyPurchasedData(Constant.API_I_BUY_ANSWER_V2,true,false);
    }

    /**
     * 获取我的提问
     * @param url
     * @param isUpdateUI 是否需要刷新UI
     * @param isShowWheel  是否是下拉加载更多
     */
    private void getMyAskData(String url, final boolean isUpdateUI, final boolean isShowWheel) {
        // The asked tab's list, adapter, label and format string go to the shared loader, which
        // also stores the next URL for TYPE_MY_ASK.
        getTargetData(url,TYPE_MY_ASK,mMyASkAnswerList,mMyAskAnswerAdapter,mSbvMyAsk,
                getString(R.string.str_ask_question),isUpdateUI,isShowWheel);
    }

    /**
     * The same shared loader, here for the followed tab.
     */
    private void getMyFocusData(String url, final boolean isUpdateUI, final boolean isShowWheel) {
        getTargetData(url,TYPE_MY_FOCUS_QUESTION,mFocusQuestionList,mFocusQuestionAdapter,mSbvMyFocusQuestion,
                getString(R.string.str_focus_question),isUpdateUI,isShowWheel);
    }

    /**
     * 获取我的购买答案
     * @param url
     * @param isUpdateUI
     * @param isShowWheel  是否是下拉加载更多
     */
    private void getMyPurchasedData(String url, final boolean isUpdateUI, final boolean isShowWheel) {
        // An empty URL means no next page is stored, so nothing is requested.
        if (StringUtils.isEmpty(url)) {
            if (overCount >= 3 && mRefreshView.isRefreshing()) {
                mRefreshView.setRefreshing(false);
            }
            return;
        }
        // The purchased tab has its own request because its response type is PurchasedAnswerProxy,
        // not QuestionAnswerListProxy.
        HttpUtils.get(url, "2.0", isShowWheel, null, new HttpUtils.HttpCallback<PurchasedAnswerProxy>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (mRefreshView.isRefreshing()) {
                    mRefreshView.setRefreshing(false);
                }
            }

            @Override
            public void onOk(PurchasedAnswerProxy result) {
                // When getCurrentPage() is 1 the list is cleared, so a fresh first page replaces
                // old rows. Otherwise rows are appended. Example: 10 rows, a refresh returns 8,
                // giving 8; the next page brings 5, giving 13, and the label shows 13.
                if (getCurrentPage() == 1) {
                    mPurchaseAnswerList.clear();
                }
                mPurchaseAnswerList.addAll(result.getData());
                mPurchaseAnswerAdapter.updateDatas(mPurchaseAnswerList);
                mSbvMyPurchased.setText(String.format(getString(R.string.str_purchase_answer),
                        "" + mPurchaseAnswerList.size()));
                // Saved for the next scroll to the bottom of this tab.
                myPurchasedUrl = getmNextUrl();

                // The empty view changes only if this tab is the one shown, so a load for a hidden
                // tab cannot hide or show another tab's list.
                if (isUpdateUI && currentType == TYPE_MY_PURCHASE) {
                    dealIsEmptyList(mPurchaseAnswerList);
                }

                // The cap keeps the count at 3 however many pages load.
                if (overCount < 3) {
                    overCount++;
                }
            }

            ;

        });

    }

    /**
     * 获取我的提问，我的关注数据
     * @param url
     * @param type
     * @param dataList
     * @param adapter
     * @param tvTab
     * @param formatStr
     * @param updateUI
     * @param isShowWheel  是否是下拉加载更多
     */
    private void getTargetData(String url, final int type, final List<QuestionAnswerEntity> dataList,
                               final CommonAdapter adapter, final SelectBlockView tvTab,
                               final String formatStr, final boolean updateUI, final boolean isShowWheel){
        // Same early return as the purchased loader: no request, and the spinner is stopped only
        // once three successes are counted.
        if (StringUtils.isEmpty(url)) {
            if (overCount >= 3 && mRefreshView.isRefreshing()) {
                mRefreshView.setRefreshing(false);
            }
            return;
        }
        HttpUtils.get(url, "2.0", isShowWheel, null, new HttpUtils.HttpCallback<QuestionAnswerListProxy>() {
            @Override
            public void onOk(QuestionAnswerListProxy result) {
                // Clear on page 1 and append otherwise, the same as the purchased loader.
                if (getCurrentPage() == 1) {
                    dataList.clear();
                }
                dataList.addAll(result.getData());
                tvTab.setText(String.format(formatStr,"" + dataList.size()));
                adapter.updateDatas(dataList);

                if (updateUI && currentType == type) {
                    dealIsEmptyList(dataList);
                }
                // Only the asked and followed types reach this method; the purchased URL is stored
                // in getMyPurchasedData.
                if (type == TYPE_MY_ASK) {
                    myAskUrl = getmNextUrl();
                } else if (type == TYPE_MY_FOCUS_QUESTION) {
                    myFocusUrl = getmNextUrl();
                }

                if (overCount < 3) {
                    overCount++;
                }
            };

            @Override
            public void onFinish() {
                super.onFinish();
                // The spinner is shared, so this also stops a refresh started from a different
                // tab.
                if (mRefreshView.isRefreshing()) {
                    mRefreshView.setRefreshing(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids not listed here fall through and nothing changes.
        switch (id) {
            case R.id.sbv_my_ask:
                showViewByType(TYPE_MY_ASK);
                break;
            case R.id.sbv_my_purchased_answer:
                showViewByType(TYPE_MY_PURCHASE);
                break;
            case R.id.sbv_my_focus_question:
                showViewByType(TYPE_MY_FOCUS_QUESTION);
                break;
        }
    }

    /**
     * 处理数据为空的情况
     * @param dataList
     */
    private void dealIsEmptyList(List dataList) {
        // With no rows the empty layout replaces the whole refresh layout, which is set GONE, so
        // the list cannot be pulled to refresh while it is hidden.
        if (dataList.size() <= 0) {
            mLinNoData.setVisibility(View.VISIBLE);
            mRefreshView.setVisibility(View.GONE);
        } else {
            mLinNoData.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 根据类型显示不同界面
     *
     * @param type
     */
    private void showViewByType(int type) {
        // Set before the switch. Later fetch callbacks compare their type with this field.
        currentType = type;
        LogUtils.d("-------------------currentType:"+currentType);
        switch (currentType) {
            case TYPE_MY_ASK:
                mSbvMyAsk.setIsSelected(true);
                mSbvMyFocusQuestion.setIsSelected(false);
                mSbvMyPurchased.setIsSelected(false);
                mTvNoData.setText(R.string.str_has_no_ask);
                // Swapping the adapter on the shared ListView shows rows already held in
                // mMyASkAnswerList at once.
                mListData.setAdapter(mMyAskAnswerAdapter);
                dealIsEmptyList(mMyASkAnswerList);
                break;

            case TYPE_MY_PURCHASE:
                mSbvMyPurchased.setIsSelected(true);
                mSbvMyAsk.setIsSelected(false);
                mSbvMyFocusQuestion.setIsSelected(false);
                mTvNoData.setText(R.string.str_has_no_purchased);
                mListData.setAdapter(mPurchaseAnswerAdapter);
                dealIsEmptyList(mPurchaseAnswerList);
                break;

            case TYPE_MY_FOCUS_QUESTION:
                mSbvMyFocusQuestion.setIsSelected(true);
                mSbvMyAsk.setIsSelected(false);
                mSbvMyPurchased.setIsSelected(false);
                mTvNoData.setText(R.string.str_has_no_focus_question);
                mListData.setAdapter(mFocusQuestionAdapter);
                dealIsEmptyList(mFocusQuestionList);
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Refresh always restarts from the first-page constant, not the stored next URL, and
        // passes isUpdateUI true so the empty state is updated.
        switch (currentType) {
            case TYPE_MY_ASK:
                getMyAskData(Constant.API_I_ASK_V2,true,false);
                break;

            case TYPE_MY_PURCHASE:
                getMyPurchasedData(Constant.API_I_BUY_ANSWER_V2,true,false);
                break;

            case TYPE_MY_FOCUS_QUESTION:
                getMyFocusData(Constant.API_I_FOCUS_ANSWER_V2,true,false);
                break;
        }
    }

    /**
     *   列表点击后，跳入详情界面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns when the list or adapter is missing, the position is past the adapter's count,
        // or the adapter is not a CommonAdapter.
        if (mListData == null || mListData.getAdapter() == null
                || mListData.getAdapter().getCount() <= position
                || !(mListData.getAdapter() instanceof CommonAdapter)) {
            return;
        }
        // The adapter is found by reference because each adapter holds a different item type. A
        // purchased item carries its question inside it, so the item is skipped when that question
        // is null.
        if (mPurchaseAnswerAdapter == parent.getAdapter()) {
            PurchasedAnswerEntity data = (PurchasedAnswerEntity) parent.getAdapter().getItem(position);
            if (data.getQuestion() != null) {
                Bundle bdl = new Bundle();
                bdl.putInt("id", data.getQuestion().getQuestion_id());
                JumpActivity(QuestionDetailActivity.class, bdl);
            }
        } else if (mFocusQuestionAdapter == parent.getAdapter() || mMyAskAnswerAdapter == parent.getAdapter()) {
            // The asked and followed adapters both hold QuestionAnswerEntity, so one branch serves
            // both.
            QuestionAnswerEntity data = (QuestionAnswerEntity) parent.getAdapter().getItem(position);
            Bundle bdl = new Bundle();
            bdl.putInt("id", data.getQuestion_id());
            JumpActivity(QuestionDetailActivity.class, bdl);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling and touch-scroll states do nothing; only a stop at the bottom loads more.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                LogUtils.d("列表滑动到底部");
                // The bottom is reached when the last visible position is the last index; with 20
                // rows that is position 19. The stored next URL is then requested with isShowWheel
                // true.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    switch (currentType) {
                        case TYPE_MY_ASK:
                            getMyAskData(myAskUrl, true, true);
                            break;
                        case TYPE_MY_PURCHASE:
                            getMyPurchasedData(myPurchasedUrl, true, true);
                            break;
                        case TYPE_MY_FOCUS_QUESTION:
                            getMyFocusData(myFocusUrl, true, true);
                            break;
                    }
                }
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                break;
        }
    }

    /**
     * Left empty; loading more is driven by onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

/*
 * Shows the user's own answers as a paged list filled from HTTP responses. initAfterUI requests
 * the first page from the default URL and attaches the adapter. Scrolling to the last row requests
 * the page at mNextUrl, and pull-to-refresh requests the default URL again. getAnswerDate handles
 * both cases: later pages are added to mDataList, while a default-URL response replaces it and
 * shows the no-data view when empty.
 */
package com.welsario.activity.askanswer;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welsario.activity.HomePageActivity;
import com.welsario.adapter.MyAnswerAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.QuestionAnswerListProxy;
import com.welsario.model.QuestionAnswerEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @function:我的回答【全部】
 */
public class MyAnswerActivity extends BaseActivity
        implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;

    @ViewInject(R.id.iv_right)
    private ImageView mIvWenHao;

    @ViewInject(R.id.list_answer)
    private ListView mListAnswer;

    @ViewInject(R.id.lin_no_data)
    private LinearLayout mLinNoData;
    @ViewInject(R.id.view_refresh)
    private SwipeRefreshLayout mRefreshView;
    @ViewInject(R.id.tv_no_data)
    private TextView mTvNoData;

    @ViewInject(R.id.rb_go_to_answer)
    private RadioButton mRbGotoAnswer;


    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    /**
     * Bound to mDataList; it is refreshed through updateDatas whenever a response has data.
     */
    private MyAnswerAdapter          mAdapter;
    private List<QuestionAnswerEntity> mDataList;
    /**
     * mNextUrl holds the next page address from the last response and is cleared while a page
     * request is pending; mDefaultUrl is the first-page address used for load and refresh.
     */
    private String                    mNextUrl, mDefaultUrl;
    private boolean isOpen;

    /**
     * The layout must be set before x.view().inject, because injection fills the annotated fields
     * from that layout.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_answer);
        x.view().inject(this);

        mTvTitle.setText(R.string.str_my_answer);
        mIvWenHao.setImageResource(R.drawable.icon_white_wenhao);
        mIvWenHao.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        // The activity itself handles clicks; onClick tells the views apart by id.
        mIvBack.setOnClickListener(this);
        mIvWenHao.setOnClickListener(this);
        mRbGotoAnswer.setOnClickListener(this);
        mRefreshView.setOnRefreshListener(this);
    }

    /**
     * Starts the first request with the default URL, which onOk treats as a replace rather than an
     * append.
     */
    @Override
    protected void initAfterUI() {
        mDefaultUrl = Constant.API_I_ANSWER_V2;
        getAnswerDate(mDefaultUrl);
        mAdapter = new MyAnswerAdapter(this, mDataList);
        mListAnswer.setAdapter(mAdapter);
        mListAnswer.setOnScrollListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the home page with the flag key_yueda_wait_me_answer set so it can show
            // questions that are waiting for an answer.
            case R.id.rb_go_to_answer:
                Bundle bdl = new Bundle();
                bdl.putBoolean("key_yueda_wait_me_answer",true);
                JumpActivity(HomePageActivity.class,bdl);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_right:
                // Handles the help icon, although initView hides it.
                UrlTools.processAction("http://www.qa-app.example/help/yueda");
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            //当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Fires only when scrolling stops with the final row visible; if no next URL is
                // stored, getAnswerDate just stops the refresh spinner.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    LogUtils.d("列表滑动到底部");
                    // Cleared until the response arrives, so a page is requested once.
                    String nextUrl = mNextUrl;
                    mNextUrl = null;
                    getAnswerDate(nextUrl);
                }
                break;
        }
    }

    //滚动监听
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * A pull-to-refresh reloads the first page, so onOk replaces the list instead of appending to
     * it.
     */
    @Override
    public void onRefresh() {
        getAnswerDate(mDefaultUrl);
    }


    /**
     * An empty URL means no page is left to fetch, so the method only stops the refresh spinner.
     */
    private void getAnswerDate(final String url) {
        if (StringUtils.isEmpty(url)) {
            if (mRefreshView.isRefreshing()) {
                mRefreshView.setRefreshing(false);
            }
        } else {
            // The third argument is true except during a pull-to-refresh, whose spinner is already
            // visible.
            HttpUtils.get(url, "2.0", !mRefreshView.isRefreshing(), null, new HttpUtils.HttpCallback<QuestionAnswerListProxy>() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    if (mRefreshView.isRefreshing()) {
                        mRefreshView.setRefreshing(false);
                    }
                }

                @Override
                public void onOk(QuestionAnswerListProxy result) {
                    // Stored before the data is handled, so the next scroll to the bottom requests
                    // the following page.
                    mNextUrl = getmNextUrl();
                    // Later pages are appended; the first page (first load or refresh) replaces
                    // the list.
                    if (!url.equals(mDefaultUrl) && mDataList != null && result.getData() != null) {
                        mDataList.addAll(result.getData());
                    } else {
                        mDataList = result.getData();
                    }
                    //数据处理
                    if (mDataList == null || mDataList.size() <= 0) {
                        if (url.equals(mDefaultUrl)) {
                            mLinNoData.setVisibility(View.VISIBLE);
                            mRefreshView.setVisibility(View.GONE);
                        }
                    } else {
                        // Checked because the adapter is created in initAfterUI after the first
                        // request has been started.
                        if (mAdapter != null) {
                            mAdapter.updateDatas(mDataList);
                        }

                        mLinNoData.setVisibility(View.GONE);
                        mRefreshView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}

/*
 * Shows a paged news list with pull-to-refresh. Every load goes through updateNews, which issues a
 * GET and, on a zero result code, appends the page's entries to mNewsData. When getCurrentPage()
 * reports page 1 it clears the list first, then pushes the list to the adapter and toggles the
 * empty view. First display, pull-down and onNewIntent reload from the fixed news endpoint, while
 * scrolling to rest on the last row requests mNextUrl. Pull-up only ends the refresh state, and
 * tapping an item hands that entry's news_url to UrlTools.processAction.
 */
package com.welsario.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.adapter.NewsListAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.NewsListProxy;
import com.welsario.soft.pullrefresh.PullToRefreshBase;
import com.welsario.soft.pullrefresh.PullToRefreshListView;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.list_news)
    private PullToRefreshListView mListNews;
    @ViewInject(R.id.lin_null_view)
    private LinearLayout mLinNullData;
    @ViewInject(R.id.iv_null_pic)
    private ImageView mIvNullPic;
    @ViewInject(R.id.tv_null_tips)
    private TextView mTvNullTips;

    private NewsListAdapter mNewsAdapter;

    /**
     * Next-page URL taken from getmNextUrl after each successful load; updateNews ignores it
     * unless StringUtils.isHttpUrl accepts it.
     */
    private String mNextUrl;
    /**
     * Backing list shared with the adapter: it is passed to the adapter's constructor and onOk
     * mutates it in place.
     */
    private List<NewsListProxy.NewsEntity> mNewsData;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_news);
        x.view().inject(this);
        mTvTitle.setText(R.string.str_news_list);
        mIvRight.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mListNews.setOnItemClickListener(this);
        mListNews.setOnScrollListener(this);
        mListNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                updateNews(Constant.API_GetNewsV2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mListNews.onRefreshComplete();
            }
        });
    }

    @Override
    protected void initAfterUI() {
        mNewsData = new ArrayList<>();
        mNewsAdapter = new NewsListAdapter(this, mNewsData);
        mListNews.setAdapter(mNewsAdapter);
        updateNews(Constant.API_GetNewsV2);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Relaunching into an existing instance reloads from the first-page endpoint instead of
        // keeping the old list.
        updateNews(Constant.API_GetNewsV2);
    }

    /***
     * 更新新闻列表
     */
    private void updateNews(String url) {
        if (StringUtils.isHttpUrl(url)) {
            HttpUtils.get(url, "2.0", (String[][]) null, new HttpUtils.HttpCallback<NewsListProxy>() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    // Ending the refresh here rather than in onOk means it does not depend on the
                    // result code being 0.
                    mListNews.onRefreshComplete();
                }

                @Override
                public void onOk(NewsListProxy result) {
                    // Only code 0 counts as success; any other code leaves the list and the empty
                    // view unchanged.
                    if (result.getCode() == 0) {
                        mNextUrl = getmNextUrl();
                        // Page 1 means a fresh load, so old entries are dropped before appending;
                        // later pages accumulate, e.g. 10 rows shown plus a second page of 10
                        // gives 20.
                        if (getCurrentPage() == 1) {
                            mNewsData.clear();
                        }
                        mNewsData.addAll(result.getData());

                        mNewsAdapter.updateDatas(mNewsData);
                        ((ListView) mListNews.getRefreshableView()).smoothScrollBy(0, 0);
                        // An empty list shows the placeholder layout in place of rows.
                        if (mNewsData != null && mNewsData.size() > 0) {
                            mLinNullData.setVisibility(View.GONE);
                        } else {
                            mLinNullData.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailed(NewsListProxy result) {
                    super.onFailed(result);
                    // A toast is shown only when the failure carries a result object.
                    if (result != null) {
                        ToastUtil.showToastSafe(result.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d("点击了消息" + position);
        // Guards against a position past the loaded entries.
        if (mNewsData != null && mNewsData.size() > position) {
            LogUtils.d("点击了消息 action = " + mNewsData.get(position).getNews_url());
            UrlTools.processAction(mNewsData.get(position).getNews_url());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                LogUtils.d("列表滑动到底部");
                // Loads the next page only when scrolling stops with the final row visible, e.g.
                // 20 rows and last visible position 19 equals 20 - 1, so mNextUrl is requested.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    updateNews(mNextUrl);
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}

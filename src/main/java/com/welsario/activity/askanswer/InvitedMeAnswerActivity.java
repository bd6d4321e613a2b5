/*
 * Lists the questions the user has been invited to answer, loading pages from the server as the
 * user scrolls. onResume requests the first page; getData either replaces the list or appends to
 * it depending on getCurrentPage(), and each response updates mNextUrl, the adapter and the
 * empty-state view. Reaching the bottom of the list uses mNextUrl to fetch the following page, and
 * tapping a row opens QuestionDetailActivity with that question's id.
 */
package com.welsario.activity.askanswer;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsario.adapter.InviteMeAnswerAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.QuestionAnswerListProxy;
import com.welsario.model.QuestionAnswerEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 邀请我回答的问题列表
 */
public class InvitedMeAnswerActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.list_invited_question)
    private ListView mListInvite;

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;

    private String mNextUrl;

    private List<QuestionAnswerEntity> mInviteQuestionList;

    private InviteMeAnswerAdapter mInviteMeAnswerAdapter;

    @ViewInject(R.id.lin_no_data)
    private LinearLayout mLinNoData;

    public static final int CODE_REFRESH = 1256;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_invited_answer);
        x.view().inject(this);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        mTvTitle.setText(R.string.str_invite_me);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mListInvite.setOnScrollListener(this);
        mListInvite.setOnItemClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // The adapter is created with whatever mInviteQuestionList holds at this point; later data
        // reaches it through updateDatas.
        mInviteMeAnswerAdapter = new InviteMeAnswerAdapter(this, mInviteQuestionList);
        mListInvite.setAdapter(mInviteMeAnswerAdapter);
    }

    private void getData(String url) {
        // A null or empty URL skips the request, which is how paging stops once there is no next
        // page.
        if (!StringUtils.isEmpty(url)) {
            HttpUtils.get(url, "2.0", false, (String[][]) null, new HttpUtils.HttpCallback<QuestionAnswerListProxy>() {
                @Override
                public void onOk(QuestionAnswerListProxy result) {
                    // getmNextUrl() supplies the link for the page after this response; it becomes
                    // the URL used on the next scroll to the bottom.
                    mNextUrl = getmNextUrl();
                    // Results are appended only when a list already exists and getCurrentPage() is
                    // not 1; otherwise the response replaces the list, so a first-page reload
                    // drops earlier pages.
                    if (mInviteQuestionList != null && getCurrentPage() != 1) {
                        mInviteQuestionList.addAll(result.getData());
                    } else {
                        mInviteQuestionList = result.getData();
                    }
                    mInviteMeAnswerAdapter.updateDatas(mInviteQuestionList);
                    UpdateUI();
                }
            });
        }
    }

    private void UpdateUI() {
        // A null or empty list shows the no-data view in place of the list.
        if (mInviteQuestionList != null && mInviteQuestionList.size() > 0) {
            mListInvite.setVisibility(View.VISIBLE);
            mLinNoData.setVisibility(View.GONE);
        } else {
            mListInvite.setVisibility(View.GONE);
            mLinNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Loads the next page only when scrolling stops at the bottom of the list. The
                // next URL is cleared until the response arrives so a page is requested once.
                // The empty-URL check in getData ends loading after the last page.
                if (view.getLastVisiblePosition() >= view.getCount() - 1) {
                    LogUtils.d("列表滑动到底部");
                    String nextUrl = mNextUrl;
                    mNextUrl = null;
                    getData(nextUrl);
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores a position beyond the loaded list, e.g. position 5 when only 5 items are held.
        if (mInviteQuestionList != null && mInviteQuestionList.size() > position) {
            int questionId = mInviteQuestionList.get(position).getQuestion_id();
            Bundle bdl = new Bundle();
            bdl.putInt("id", questionId);
            JumpActivity(QuestionDetailActivity.class, bdl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the first-page URL on every resume, so returning from a detail screen reloads
        // the list from the start.
        getData(Constant.API_INVITED_ANSWER_V2);
    }
}

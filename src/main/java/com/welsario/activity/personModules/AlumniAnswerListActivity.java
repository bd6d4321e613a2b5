/*
 * Shows a paged list of one user's answers, using the id from the launch bundle. eventBundle reads
 * the id and finishes the screen when it is not positive. initAfterUI attaches the adapter and
 * requests the first page. getAnswerList appends each response to mQuestionList, which the adapter
 * displays. When scrolling stops on the last row, the scroll listener requests mNextUrl. Tapping a
 * row logs an event and opens the question detail, while pull-to-refresh only stops the spinner.
 */
package com.welsario.activity.personModules;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsario.activity.askanswer.QuestionDetailActivity;
import com.welsario.adapter.AlumniQuestionAnswerAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.PurchasedAnswerProxy;
import com.welsario.model.PurchasedAnswerEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.view.SwipeRefreshLayoutCompat;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 校友回答列表的页面
 */
public class AlumniAnswerListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
        , AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
    //intent传递的参数
    public static final String KEY_USER_ID = "user_id";

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.swipe_answer_list)
    private SwipeRefreshLayoutCompat mSwipeAnswerList;
    @ViewInject(R.id.list_answer)
    private ListView mListAnswer;

    private AlumniQuestionAnswerAdapter mQuestionAdapter;
    /**
     * Next page URL, refreshed after each response; it is compared with mCurrentUrl so the same
     * page is not requested twice.
     */
    private String mNextUrl;
    /**
     * Set when a request is sent, before its response arrives, so it also marks a request still in
     * flight.
     */
    private String mCurrentUrl;
    private List<PurchasedAnswerEntity> mQuestionList = new ArrayList<>();
    /**
     * Stays 0 if the bundle lacks the key, which makes eventBundle close the screen.
     */
    private int mUserId = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_alumni_answer_list);
        x.view().inject(this);
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.str_TA_nice_answers);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mSwipeAnswerList.setOnRefreshListener(this);
        mListAnswer.setOnItemClickListener(this);
    }

    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        if(bundle != null){
            mUserId = bundle.getInt(KEY_USER_ID);
        }
        // Any id of 0 or below ends the activity.
        if(mUserId<=0){
            LogUtils.d("userid 有误 = "+mUserId);
            finish();
        }
    }

    @Override
    protected void initAfterUI() {
        try{
            mQuestionAdapter = new AlumniQuestionAnswerAdapter(this,mQuestionList);
            mListAnswer.setAdapter(mQuestionAdapter);
            mListAnswer.setOnScrollListener(this);

            // The first page URL is the API prefix plus the id plus "/answer"; for id 42 it is
            // prefix + "42/answer".
            getAnswerList(Constant.API_GetAnswerList+mUserId+"/answer");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取回答列表
     */
    private void getAnswerList(String url) {
        // A URL that fails isHttpUrl sends no request and leaves mCurrentUrl unchanged.
        if (StringUtils.isHttpUrl(url)){
            mCurrentUrl = url;
            HttpUtils.get(url, "2.0",(String[][])null,
                    new HttpUtils.HttpCallback<PurchasedAnswerProxy>() {
                @Override
                public void onOk(PurchasedAnswerProxy result) {
                    mNextUrl = getmNextUrl();
                    // Page 1 replaces the list contents and later pages append, so the list grows
                    // as the user scrolls.
                    if(getCurrentPage() == 1)
                        //第一页 清空原先的列表
                        mQuestionList.clear();
                    mQuestionList.addAll(result.getData());
                    // The adapter is handed the same list object that the activity mutates.
                    mQuestionAdapter.updateDatas(mQuestionList);
                }
            });
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch(v.getId()) {
            case R.id.iv_back:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    //-----------------------下拉刷新SwipeRefreshLayout 的回调-----------开始

    @Override
    public void onRefresh() {
        // Pull-to-refresh does not reload anything; it only hides the spinner.
        if (mSwipeAnswerList != null)
            mSwipeAnswerList.setRefreshing(false);
    }
    //-----------------------下拉刷新SwipeRefreshLayout 的回调-----------结束

    /**
     * item点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the list, and rows without a question, are ignored.
        if(mQuestionList != null && mQuestionList.size() > position){
            if(mQuestionList.get(position).getQuestion()!=null){
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_ID, "question_detail",
                        "" + mQuestionList.get(position).getQuestion().getQuestion_id());
                Bundle bdl = new Bundle();
                bdl.putInt("id", mQuestionList.get(position).getQuestion().getQuestion_id());
                JumpActivity(QuestionDetailActivity.class, bdl);
            }
        }
    }

    /**
     * 列表滚动时候的回调
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Only the idle state is handled, so the bottom check runs once scrolling stops rather
            // than while the list is moving.
            case SCROLL_STATE_IDLE :
                LogUtils.d("列表滑动到底部");
                //当前显示到第几项  (-1 是从0 开始的)
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    //当滚到最后一行
                    LogUtils.d("下一页 call = " + mNextUrl);
                    // The next page is fetched only if no request was made yet or it differs from
                    // the last URL requested. For example, stopping at the bottom twice before new
                    // data arrives does not repeat the request.
                    if (StringUtils.isEmpty(mCurrentUrl)){
                        getAnswerList(mNextUrl);
                    } else if (!mCurrentUrl.equals(mNextUrl)){
                        getAnswerList(mNextUrl);
                    }
                }
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

}

/*
 * Shows the alumni of one school as a paged RecyclerView list. A caller builds the Intent with
 * getIntent, and eventBundle reads the school id back. initAfterUI loads the first page, and each
 * load-more callback from the adapter asks for the page after currentPage. Every response sets the
 * page counters from its header, and that decides whether the adapter shows a footer. The response
 * items are then merged with the adapter's current items by getHttpDatas.
 */
package com.welsario.activity.serviceModules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.adapter.AllMastersOfSchoolAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.MastersOfSchoolProxy;
import com.welsario.interfaces.OnLoadMoreListener;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AllMastersOfSchoolActivity extends BaseActivity implements OnLoadMoreListener {
    /**
     * The same key is written by getIntent and read by eventBundle.
     */
    public static String BUNDLE_PARAM_SCHOOL_ID = "SCHOOL_ID";

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.rl_masters)
    private RecyclerView rl_masters;

    private AllMastersOfSchoolAdapter adapter;
    private int school_id;
    /**
     * Both counters are overwritten from each response header in setPageDatas, not by counting
     * requests.
     */
    private int pageCount = 0;
    private int currentPage = 0;

    public static Intent getIntent(Activity act,int school_id){
        Intent intent = new Intent(act,AllMastersOfSchoolActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_PARAM_SCHOOL_ID,school_id);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_all_masters_of_school);
        x.view().inject(this);
        tv_right.setVisibility(View.GONE);
        mTvTitle.setText("全部校友");
        rl_masters.setLayoutManager(new LinearLayoutManager(this));
        rl_masters.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no data; getHttpDatas treats an empty old list by returning the
        // new items.
        adapter = new AllMastersOfSchoolAdapter(this,null);
        adapter.setOnLoadMoreListener(this);
        rl_masters.setAdapter(adapter);
    }

    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        // Without a bundle, school_id stays 0 and that value is sent.
        if (bundle != null){
            school_id = bundle.getInt(BUNDLE_PARAM_SCHOOL_ID);
        }
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // The first request uses page 0, the initial currentPage.
        httpGetAllMasters(currentPage);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // For example, if the last response reported page 2, this requests page 3.
        httpGetAllMasters(currentPage + 1);
    }

    /**
     * The footer is dropped when there are no pages or the last page is reached. For example,
     * totalPage 3 with currentPage 3 hides it, and currentPage 2 keeps it.
     */
    public void setPageDatas(int totalPage, int currentPage) {
        pageCount = totalPage;
        this.currentPage = currentPage;
        if (pageCount <=0 || currentPage == pageCount) {
            adapter.setIsHasFooter(false);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setIsHasFooter(true);
            adapter.notifyDataSetChanged();
        }
    }

    private void httpGetAllMasters(int page){
        HttpClient.httpGetMastersSchoolV2(page,school_id,new HttpUtils.HttpCallback<MastersOfSchoolProxy>() {
            @Override
            public void onOk(MastersOfSchoolProxy result) {
               int totalPage=  HttpClient.getTotalCount(result.getHeader());
                int cPage = HttpClient.getCurrentPage(result.getHeader());
                // This runs before the merge, so getHttpDatas sees the page number of this
                // response.
                setPageDatas(totalPage,cPage);
                List<MastersOfSchoolProxy.MastersOfSchool> alumnis = result.getData();
                List<MastersOfSchoolProxy.MastersOfSchool> newAlumnis = getHttpDatas((List)adapter.getDatas(),alumnis);
                // An empty merge result leaves the adapter's list as it was.
                if (!StringUtils.isListEmpty(newAlumnis)){
                    adapter.setDatas(newAlumnis);
                }
            }

            @Override
            public void onError() {
                // Errors only reach the default callback; the list and page counters stay
                // unchanged.
                super.onError();
            }
        });
    }

    /**
     * Merges a response page into the shown list. If the old list is empty, the new items are
     * returned as they are. If the new list is empty, the old items are kept. Otherwise the old
     * items are kept only when currentPage is above 1, so page 0 or 1 replaces the list. For
     * example, 3 shown items plus a page-2 response of 2 items gives 5 items, while a page-1
     * response of 2 items gives 2.
     */
    private List<MastersOfSchoolProxy.MastersOfSchool> getHttpDatas(List<MastersOfSchoolProxy.MastersOfSchool> old,List<MastersOfSchoolProxy.MastersOfSchool> news){
        List<MastersOfSchoolProxy.MastersOfSchool> alumnis;
        if (!StringUtils.isListEmpty(old)){
            if (StringUtils.isListEmpty(news)) {
                alumnis = old;
            }else {
                alumnis = new ArrayList<>();
                if (currentPage > 1) {
                    for (MastersOfSchoolProxy.MastersOfSchool al : old) {
                        alumnis.add(al);
                    }
                }
                for (MastersOfSchoolProxy.MastersOfSchool al : news) {
                    alumnis.add(al);
                }
            }
            return alumnis;
        }
        return news;
    }
}

/*
 * Shows one income record passed in from the wallet as a single-row RecyclerView list. eventBundle
 * reads a display flag and an IncomeDetailsEntity from the launch Bundle. initView builds the list
 * with an adapter that has no data yet. initAfterUI then fills the adapter, sets the title and
 * passes on the flag, so initView must run before initAfterUI or the adapter field is still null.
 * The back icon is the only click handled.
 */
package com.welsario.activity.wallet;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.adapter.IncomeOfAnswerAdapterLoadMore;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.IncomeDetailsEntity;
import com.welsario.utils.LogUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 安排约见收入
 */

public class IncomeOfAnswersActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;

    @ViewInject(R.id.rl_income_details_list)
    private RecyclerView rl_income_details_list;

    @ViewInject(R.id.rl_no_incomes)
    private RelativeLayout rl_no_incomes;

    /**
     * Bundle key for the int flag that selects the adapter's income mode; only 1 and 2 are acted
     * on.
     */
    public static final String BUNDLE_PUT_PARAMS = "INCOME_ANSWER_FLAG";
    /**
     * Bundle key for the Serializable IncomeDetailsEntity shown as the only row.
     */
    public static final String BUNDLE_PUT_AN_PARAMS = "INCOME_ANSWER_SE";

    private IncomeOfAnswerAdapterLoadMore arrangeAnswerAdapter;
    private IncomeDetailsEntity income;//收入流水对象
    /**
     * Stays 1 when no Bundle arrives, and getInt also falls back to 1 when the key is absent.
     */
    private int income_flag = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_arrange_answer_income);
        x.view().inject(IncomeOfAnswersActivity.this);

        UIUtils.setViewLayouParams(mRlTopBar, -1, 128,1);
        UIUtils.setTextSize(mTvTitle, 40.0F,1);
        UIUtils.setViewPadding(mIvback,30,0,30,0,1);
        mIvRight.setVisibility(View.GONE);

        //创建默认的线性LayoutManager
        rl_income_details_list.setLayoutManager(new LinearLayoutManager(IncomeOfAnswersActivity.this));
        rl_income_details_list.setItemAnimator(new DefaultItemAnimator());

        // Built with null data; initAfterUI supplies the real list through setDatas.
        arrangeAnswerAdapter = new IncomeOfAnswerAdapterLoadMore(this,null);
        rl_income_details_list.setAdapter(arrangeAnswerAdapter);

    }


    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        if(bundle!=null){
            income_flag = bundle.getInt(BUNDLE_PUT_PARAMS,1);
            // Yields null when the key is missing, and the null checks in initAfterUI then leave
            // the list empty.
            income  = (IncomeDetailsEntity) bundle.getSerializable(BUNDLE_PUT_AN_PARAMS);
        }

    }

    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // The list holds at most one entry: the passed record, or nothing when none arrived, so
        // the adapter gets an empty list rather than null.
        List<IncomeDetailsEntity> incomeDetailsEntities = new ArrayList<>();
        if(income != null){
            incomeDetailsEntities.add(income);
        }
        arrangeAnswerAdapter.setDatas(incomeDetailsEntities);
        if(income != null){
            String typeName = income.getType_name();
            LogUtils.d("-----------------------typeName:"+typeName);
            // An empty or null type name keeps whatever title the layout already shows.
            if(!TextUtils.isEmpty(typeName)){
                mTvTitle.setText(typeName);
            }
        }


        // Only flags 1 and 2 are forwarded; any other value, say 3, never reaches the adapter,
        // which keeps its own flag.
        if(income_flag == 1){
            arrangeAnswerAdapter.setIncomeFlag(1);
        }else if(income_flag == 2){
            arrangeAnswerAdapter.setIncomeFlag(2);
        }
        // Refreshes once, after both the data and the flag are set, so the row is drawn in the
        // chosen mode.
        arrangeAnswerAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }


}

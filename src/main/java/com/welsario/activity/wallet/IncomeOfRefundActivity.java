/*
 * Shows one refund record passed in from the wallet as a single-row RecyclerView list. It follows
 * the same steps as the answers income screen: eventBundle stores the record, initView sets a
 * fixed title and an adapter with no data, and initAfterUI fills the adapter and swaps in the
 * record's own title. initAfterUI needs the adapter that initView creates.
 */
package com.welsario.activity.wallet;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.adapter.IncomeOfRefundAdapterLoadMore;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.IncomeDetailsEntity;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IncomeOfRefundActivity extends BaseActivity {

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
     * Holds the same key string as the flag key of the answers income screen, but here it carries
     * the Serializable record, not an int.
     */
    public static final String BUNDLE_PUT_PARAMS = "INCOME_ANSWER_FLAG";

    private IncomeOfRefundAdapterLoadMore refundAdapter;

    private IncomeDetailsEntity incomeDetail;//收入明细对象

    @Override
    protected void initView() {
        setContentView(R.layout.activity_refund_income);
        x.view().inject(IncomeOfRefundActivity.this);

        UIUtils.setViewLayouParams(mRlTopBar, -1, 128,1);
        UIUtils.setTextSize(mTvTitle, 40.0F,1);
        UIUtils.setViewPadding(mIvback,30,0,30,0,1);
        mIvRight.setVisibility(View.GONE);
        // Default title, kept only when no record arrives.
        mTvTitle.setText("约答退款");

        //创建默认的线性LayoutManager
        rl_income_details_list.setLayoutManager(new LinearLayoutManager(IncomeOfRefundActivity.this));
        rl_income_details_list.setItemAnimator(new DefaultItemAnimator());

        // Starts with null data; initAfterUI replaces it with a list of zero or one entry.
        refundAdapter = new IncomeOfRefundAdapterLoadMore(this,null);

        rl_income_details_list.setAdapter(refundAdapter);


    }

    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        if(bundle!=null){
            // Yields null when the key is missing, which leaves the list empty and the default
            // title in place.
            incomeDetail  = (IncomeDetailsEntity) bundle.getSerializable(BUNDLE_PUT_PARAMS);
        }

    }




    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // Whenever a record arrived, its type name replaces the default title, even when that name
        // is null or empty, which leaves the title blank.
        if(incomeDetail != null){
            String title = incomeDetail.getType_name();
            mTvTitle.setText(title);
        }
        List<IncomeDetailsEntity> incomeDetailsEntities = new ArrayList<>();
        if(incomeDetail != null){
            incomeDetailsEntities.add(incomeDetail);
        }

        // With no record, the adapter gets an empty list, not null.
        refundAdapter.setDatas(incomeDetailsEntities);
        refundAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Builds ten placeholder strings, "number:0" through "number:9".
     */
    public List<String> getIncomeTestDatas(){
        List<String> inD = new ArrayList<>();
        for(int i = 0 ;i<10;i++){
            inD.add("number:"+i);
        }
        return inD;
    }
}

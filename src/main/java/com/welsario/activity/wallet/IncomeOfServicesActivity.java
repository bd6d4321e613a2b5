/*
 * Shows one service income record in a ListView. eventBundle stores the record from the launch
 * Bundle, and initView wraps it in a one-item list for the adapter. The list is built once, in
 * initView, and initAfterUI does nothing, so the row appears only if eventBundle has already run
 * by then.
 */
package com.welsario.activity.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.adapter.ServiceIncomesAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.IncomeDetailsEntity;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IncomeOfServicesActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;

    @ViewInject(R.id.lv_income_details_list)
    private ListView lvIncomeDetailsList;

    @ViewInject(R.id.rl_no_incomes)
    private RelativeLayout rlNoIncomes;

    /**
     * Bundle key for the Serializable IncomeDetailsEntity shown on this screen.
     */
    public static final String BUNDLE_PUT_PARAMS_INCOME_STR = "INCOME_DETAILS";

    private ServiceIncomesAdapter adapter;

    private IncomeDetailsEntity incomeInfo;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_services_income);
        x.view().inject(IncomeOfServicesActivity.this);

        UIUtils.setViewLayouParams(mRlTopBar, -1, 128,1);
        UIUtils.setTextSize(mTvTitle, 40.0F,1);
        mTvTitle.setText("服务收入");
        UIUtils.setViewPadding(mIvback,30,0,30,0,1);
        mIvRight.setVisibility(View.GONE);

        // Takes incomeInfo as it is at this moment; a record stored afterwards is never added to
        // this list.
        List<IncomeDetailsEntity> lists = new ArrayList<>();
        if (incomeInfo != null){
            lists.add(incomeInfo);
        }
        // The adapter gets a list of zero or one entry, never null.
        adapter = new ServiceIncomesAdapter(IncomeOfServicesActivity.this,lists);
       lvIncomeDetailsList.setAdapter(adapter);
    }


    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        if(bundle!=null){
            // Yields null when the key is missing, which leaves the list with no row.
            incomeInfo  = (IncomeDetailsEntity) bundle.getSerializable(BUNDLE_PUT_PARAMS_INCOME_STR);
        }

    }

    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {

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

/*
 * Shows the user's transaction history with a filter panel of three fixed tags. initAfterUI builds
 * the tags, attaches both adapters, and posts the token to load the full list into mListAllData.
 * The tv_right button opens the panel, and tapping the panel container closes it. Picking a tag
 * runs updateList, which copies matching entries from mListAllData into mcurruntData and hands
 * that list to the list adapter. The full list itself is never filtered, so each filter starts
 * again from every entry.
 */
package com.welsario.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.adapter.PaymentDetailAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.constant.Constant;
import com.welsario.httpentity.PaymentDetailProxy;
import com.welsario.model.TypeEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 收支明细Activity
 */

public class PaymentDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.tv_right)
    private TextView mTvScreening;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.lin_screening)
    private LinearLayout mLinScreening;
    @ViewInject(R.id.grid_screening)
    private GridView mGridScreening;
    @ViewInject(R.id.list_detail)
    private ListView mListDetail;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    private PaymentTagAdapter mGridAdapter;
    private PaymentDetailAdapter mListAdapter;

    private List<TypeEntity> mGridData;//标签Data
    /**
     * Assigned only by a successful request; filters read it but write their results to
     * mcurruntData.
     */
    private List<PaymentDetailProxy.PaymentDetailEntity> mListAllData;//明细列表全部数据
    /**
     * Reused across filters: updateList clears and refills this same list object instead of
     * creating a new one.
     */
    private List<PaymentDetailProxy.PaymentDetailEntity> mcurruntData;//当前列表显示数据

    @Override
    protected void initView() {
        setContentView(R.layout.activity_payment_detail);
        x.view().inject(this);
        UIUtils.setViewLayouParams(mRlTopBar, FrameLayout.LayoutParams.MATCH_PARENT, 128, 1);
        UIUtils.setTextSize(mTvTitle, 40, 1);
        mTvTitle.setText(R.string.str_wallet_balance);
        UIUtils.setViewLayouParams(mIvBack, 97, 1333, 1);
        UIUtils.setViewPadding(mIvBack, 30, 0, 30, 0, 1);
        UIUtils.setTextViewPadding(mTvScreening, 30, 30, 0, 30, 0, 1);

        UIUtils.setViewPadding(mListDetail, 40, 0, 40, 0, 1);
        // Three columns fit the three tags built in initAfterUI on a single row.
        mGridScreening.setNumColumns(3);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvScreening.setOnClickListener(this);
        mGridScreening.setOnItemClickListener(this);
        mLinScreening.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        mGridData = new ArrayList<>();
        //固定的Tag 数据
        TypeEntity entity = new TypeEntity();
        // Type id 0 is the first tag, which updateList treats as no filter; ids 1 and 2 are
        // compared with each entry's transaction type.
        entity.setType_id(0);
        entity.setType_name("全部");
        mGridData.add(entity);

        TypeEntity entity1 = new TypeEntity();
        entity1.setType_id(1);
        entity1.setType_name("服务入账");
        mGridData.add(entity1);

        TypeEntity entity2 = new TypeEntity();
        entity2.setType_id(2);
        entity2.setType_name("用户提现");
        mGridData.add(entity2);

        mGridAdapter = new PaymentTagAdapter(this, mGridData);
        mGridScreening.setAdapter(mGridAdapter);

        // mListAllData is still null at this point; rows appear only after the request below
        // succeeds and updateDatas is called.
        mListAdapter = new PaymentDetailAdapter(this, mListAllData);
        mListDetail.setAdapter(mListAdapter);

        //获取明细列表数据
        String requestStr = "{\"lang\": 0," +
                "\"token\":\"" + UserInfoEntity.getInstance().getToken() + "\"}";

        HttpUtils.post(Constant.API_GetTransactionList, requestStr, true, new HttpUtils.HttpCallback<PaymentDetailProxy>() {

            @Override
            public void onOk(PaymentDetailProxy result) {
                // A non-zero code leaves the list as it was; on success the full list is shown,
                // whatever tag was selected before the reply arrived.
                if (result.getCode() == 0) {
                    mListAllData = result.getData();
                    mListAdapter.updateDatas(mListAllData);
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_screening:
                // Tapping the panel container hides the panel without changing the current filter.
                mLinScreening.setVisibility(View.GONE);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                mLinScreening.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.grid_screening:
                // The size check ignores any position beyond the three tags.
                if (mGridData != null && mGridData.size() > position) {
                    updateList(mGridData.get(position));
                    // The highlight moves after the list has been filtered; setSelectposition
                    // redraws the grid.
                    mGridAdapter.setSelectposition(position);
                }

                break;
        }
    }

    private void updateList(TypeEntity tag) {
        if (tag != null) {
            if (mcurruntData == null) {
                mcurruntData = new ArrayList<>();
            }
            // Clearing first stops entries from the previous filter from remaining in the list.
            mcurruntData.clear();
            // 数据尚未加载时列表保持为空
            if (mListAllData != null) {
                // Example: with entries of types 1, 2 and 1, tag 1 keeps the first and third, tag
                // 2 keeps the second, and tag 0 keeps all three.
                if (tag.getType_id() == 0) {
                    mcurruntData.addAll(mListAllData);
                } else {
                    for (int i = 0; i < mListAllData.size(); i++) {
                        if (tag.getType_id() == mListAllData.get(i).getTransaction_type()) {
                            mcurruntData.add(mListAllData.get(i));
                        }
                    }
                }
            }
            mListAdapter.updateDatas(mcurruntData);
            // The panel closes after every selection, so the filtered list is visible at once.
            mLinScreening.setVisibility(View.GONE);
        }
    }

    private class PaymentTagAdapter extends CommonAdapter<TypeEntity> {

        /**
         * Starts at 0, so the first tag is highlighted before any tap, matching the unfiltered
         * list.
         */
        private int selectPosition = 0;

        public PaymentTagAdapter(Context context, List<TypeEntity> mDatas) {
            super(context, mDatas, R.layout.item_single_text);
        }

        public void setSelectposition(int position) {
            selectPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public void convertView(ViewHolder viewHolder, TypeEntity itemDate, int position) {
            TextView tagName = (TextView) viewHolder.getView(R.id.text);
            tagName.setText(itemDate.getType_name());
            UIUtils.setTextViewMargin(tagName, 26, 0, 40, 0, 40, 1);
            // The selected tag is drawn orange and every other tag black; each call sets a color,
            // so a recycled row never keeps an old highlight.
            if (selectPosition == position) {
                tagName.setTextColor(AppUtils.getColorFromResID(R.color.col_my_orange));
            } else {
                tagName.setTextColor(AppUtils.getColorFromResID(R.color.col_text_black));
            }
        }
    }
}

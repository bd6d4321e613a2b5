/*
 * Fills payment history rows from payment entities through CommonAdapter's convertView. Text sizes
 * and margins are applied first for every row. If the entity is present, convertView then sets the
 * title, the signed amount, the creation day and the transaction type name.
 */
package com.welsario.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.PaymentDetailProxy;
import com.welsario.utils.DateUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

public class PaymentDetailAdapter extends CommonAdapter<PaymentDetailProxy.PaymentDetailEntity> {


    public PaymentDetailAdapter(Context context, List<PaymentDetailProxy.PaymentDetailEntity> mDatas) {
        super(context, mDatas, R.layout.item_payment_detail);
    }



    @Override
    public void convertView(ViewHolder viewHolder, PaymentDetailProxy.PaymentDetailEntity itemDate, int position) {
        //1.整体外层
        LinearLayout lin_out=viewHolder.getView(R.id.lin_out);

        UIUtils.setViewPadding(lin_out,0,40,0,40,1);

        TextView tv_payment_title = viewHolder.getView(R.id.tv_payment_title);
        UIUtils.setTextSize(tv_payment_title,30,1);
        TextView tv_payment_cost = viewHolder.getView(R.id.tv_payment_cost);
        UIUtils.setTextSize(tv_payment_cost,45,1);
        LinearLayout lin_date_desc = viewHolder.getView(R.id.lin_date_desc);
        UIUtils.setViewMargin(lin_date_desc,0,30,0,0,1);
        TextView tv_date = viewHolder.getView(R.id.tv_date);
        UIUtils.setTextSize(tv_date,26,1);
        TextView tv_payment_desc = viewHolder.getView(R.id.tv_payment_desc);
        UIUtils.setTextSize(tv_payment_desc,26,1);

        // With a null entity only the sizing runs, and the text keeps whatever the recycled row
        // held.
        if (itemDate != null) {
            tv_payment_title.setText(itemDate.getTransaction_title());
            //钱
            if (itemDate.getAmount() > 0) {
                tv_payment_cost.setText("+" + itemDate.getAmount());
            } else {
                tv_payment_cost.setText("" + itemDate.getAmount());
            }
            //时间
            tv_date.setText(DateUtils.getFormatedTimeStr(itemDate.getCreated_at(),"yyyy-MM-dd"));
            tv_payment_desc.setText(itemDate.getTransaction_type_name());
        }
    }
}

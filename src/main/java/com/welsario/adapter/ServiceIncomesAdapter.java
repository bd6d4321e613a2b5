/*
 * Fills each row of an income list from an IncomeDetailsEntity, using CommonAdapter with the
 * item_will_get_money_list_view layout. convertView writes the order number, service title, order
 * amount, commission amount and income amount into their text views through string-resource
 * formats. The header row and the content area both open the order's detail screen through
 * jumpToOrderInfo.
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welsario.activity.serviceModules.OrderDetailActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.IncomeDetailsEntity;
import com.welsario.utils.LogUtils;
import com.welsario.wxy.R;

import java.util.List;

public class ServiceIncomesAdapter extends CommonAdapter<IncomeDetailsEntity> {

    public ServiceIncomesAdapter(Context context, List<IncomeDetailsEntity> mDatas) {
        super(context, mDatas, R.layout.item_will_get_money_list_view);
    }

    @Override
    public void convertView(ViewHolder viewHolder, final IncomeDetailsEntity itemData, int position) {
        // A null item is only logged, and its row keeps whatever the reused view showed before.
        if (itemData == null) {
            LogUtils.e("itemData == null");
            return;
        } else {
            TableRow tr_to_show_order_details = viewHolder.getView(R.id.tr_to_show_order_details);
            LinearLayout ll_order_income_content = viewHolder.getView(R.id.ll_order_income_content);
            TextView tv_oeder_number = viewHolder.getView(R.id.tv_oeder_number);
            TextView tv_service_title = viewHolder.getView(R.id.tv_service_title);
            TextView tv_item_order_money_text = viewHolder.getView(R.id.tv_item_order_money_text);
            TextView tv_item_service_money = viewHolder.getView(R.id.tv_item_service_money);

            TextView tv_item_order_info_text = viewHolder.getView(R.id.tv_item_order_info_text);

            // The header row carries the order number as its tag.
            tr_to_show_order_details.setTag(itemData.getService_order().getOrder_number());

            String order_number = itemData.getService_order().getOrder_number();
            // Each view is cleared first, so an empty field leaves it blank.
            tv_oeder_number.setText("");
            if (!TextUtils.isEmpty(order_number)) {
                // Example: order number "A100" is shown as str_format_order_number formatted with
                // "A100".
                String order_num_format = getString(R.string.str_format_order_number);
                tv_oeder_number.setText(String.format(order_num_format, order_number));
            }
            String server_title = itemData.getService_order().getService_title();
            tv_service_title.setText("");
            if (!TextUtils.isEmpty(server_title)) {
                tv_service_title.setText(server_title);
            }

            // The order amount and the income amount share str_format_order_price, while the
            // commission uses str_format_order_price2. The amounts are strings and go into the
            // format unchanged.
            String order_price = itemData.getAmount();
            tv_item_order_money_text.setText("");
            if (!TextUtils.isEmpty(order_price)) {
                String format_server_price = getString(R.string.str_format_order_price);
                tv_item_order_money_text.setText(String.format(format_server_price, order_price));
            }
            String service_price = itemData.getCommission_amount();
            tv_item_service_money.setText("");
            if (!TextUtils.isEmpty(service_price)) {
                String format_server_price = getString(R.string.str_format_order_price2);
                tv_item_service_money.setText(String.format(format_server_price, service_price));
            }
            String income_money = itemData.getIncome_amount();
            tv_item_order_info_text.setText("");
            if (!TextUtils.isEmpty(income_money)) {
                String format_server_price = getString(R.string.str_format_order_price);

                tv_item_order_info_text.setText(String.format(format_server_price, income_money));
            }

            // Both click targets read the order id at click time from the item bound here, so
            // either one opens the same order.
            tr_to_show_order_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int order_id = itemData.getService_order().getOrder_id();
                    jumpToOrderInfo(order_id);
                }
            });
            ll_order_income_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int order_id = itemData.getService_order().getOrder_id();
                    jumpToOrderInfo(order_id);
                }
            });
        }

    }

    /**
     * 跳转到顾问端订单详情：注意参数
     */
    public void jumpToOrderInfo(int order_id) {
        // Opens OrderDetailActivity through BaseActivity.JumpActivity. The bundle carries "b"
        // under "user_type" and the id under "order_id", and any int, zero included, is passed on
        // as is.
        Bundle bdl = new Bundle();
        bdl.putString("user_type", "b");
        bdl.putInt("order_id", order_id);
        BaseActivity.JumpActivity(OrderDetailActivity.class, bdl);
    }
}

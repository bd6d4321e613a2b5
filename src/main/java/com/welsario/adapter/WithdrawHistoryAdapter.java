/*
 * Shows withdrawal records as rows holding the channel title, status, amount, remaining balance
 * and time, each formatted from its record. Rows reuse a holder stored in the view tag. Every bind
 * looks up the text views again and overwrites or clears each field.
 */
package com.welsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsario.model.WithdrawHistoryEntity;
import com.welsario.utils.DateUtils;
import com.welsario.wxy.R;

import java.util.List;

/**
 * 提现记录adapter
 *
 */
public class WithdrawHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<WithdrawHistoryEntity> records;

    public WithdrawHistoryAdapter(Context context) {
        this.context = context;
    }

    public WithdrawHistoryAdapter(Context context, List<WithdrawHistoryEntity> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Swaps the list without refreshing; callers must call notifyDataSetChanged.
     */
    public void setDatas(List<WithdrawHistoryEntity> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated only when there is nothing to recycle, and its holder is kept in
        // the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_withdraw_history_list, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Views are looked up again on every bind, including for recycled rows.
        holder.initView(convertView);
        holder.setRecird1(records.get(position));

        return convertView;
    }

    private class ViewHolder {

        private TextView tv_withdraw_title;
        private TextView tv_withdraw_status;
        private TextView tv_withdraw_money;
        private TextView tv_withdraw_time;
        private TextView tv_withdraw_balance;

        public void initView(View v) {
            tv_withdraw_title = (TextView) v.findViewById(R.id.tv_withdraw_title);
            tv_withdraw_status = (TextView) v.findViewById(R.id.tv_withdraw_status);
            tv_withdraw_money = (TextView) v.findViewById(R.id.tv_withdraw_money);
            tv_withdraw_time = (TextView) v.findViewById(R.id.tv_withdraw_time);
            tv_withdraw_balance = (TextView) v.findViewById(R.id.tv_withdraw_balance);

        }

        /**
         * Empty type, status or time fields clear their text, a negative amount leaves the previous
         * text in place, and the balance falls back to a fixed zero.
         */
        public void setRecird1(WithdrawHistoryEntity history) {
            //提现途径如微信
            String withdraw_to = history.getType_name();
            if (!TextUtils.isEmpty(withdraw_to)) {
                String to_fromat = context.getString(R.string.str_format_withdraw_to);
                // The channel name fills the placeholder of a format resource.
                tv_withdraw_title.setText(String.format(to_fromat, withdraw_to));
            } else {
                tv_withdraw_title.setText("");
            }

            //提现的状态
            String status_info = history.getStatus_name();
            if (!TextUtils.isEmpty(status_info)) {
                // A leading space separates the status from the text beside it.
                tv_withdraw_status.setText(" " + status_info);
            } else {
                tv_withdraw_status.setText("");
            }
            //提现的金额
            float amount = history.getAmount();
            if (amount >= 0) {
                // The amount is rounded to two decimals, e.g. 12.5 gives "12.50", before it fills
                // the amount format.
                String money_text = String.format("%.2f", amount);
                String money_format = context.getString(R.string.str_format_withdraw_digree);
                tv_withdraw_money.setText(String.format(money_format, money_text));
            }
            //余额
            String balance = history.getBalance();
            if (!TextUtils.isEmpty(balance)) {
                String money_format = context.getString(R.string.str_format_withdraw_balance);
                // The balance string is inserted as given, with no number formatting.
                tv_withdraw_balance.setText(String.format(money_format, balance));
            }else {
                tv_withdraw_balance.setText("余额：￥0.00");
            }
            //提现时间
            long time = history.getCreated_at();
            // created_at is in seconds. 1500000000 becomes "1500000000000" ms before formatting. A
            // value of zero or less clears the time.
            if (time > 0) {
                // The pattern uses a 24-hour clock, e.g. "2017-07-14 10:40:00".
                String time_text = DateUtils.getStringDateByFormat(String.valueOf(time * 1000), "yyyy-MM-dd HH:mm:ss");
                tv_withdraw_time.setText(time_text);
            } else {
                tv_withdraw_time.setText("");
            }
        }


    }
}

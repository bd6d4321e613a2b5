/*
 * Backs a list view with one of two string lists, picked by the flag field: flag 1 uses records1
 * and any other value uses records2. Each setter stores its list and switches the flag to its own
 * mode, so whichever setter ran last decides what getCount, getItem and getView read. getView
 * inflates one row layout and keeps a ViewHolder in the row's tag. It fills the row through
 * setRecird1 or setRecird2, which differ in which of two bottom text views is shown.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsario.wxy.R;

import java.util.List;

/**
 * 余额记录
 */
public class MoneyRecordListAdapter extends BaseAdapter {

    private Context context;
    private List<String> records1;
    private List<String> records2;
    /**
     * Starts at 1, so an adapter built without a flag reads records1 until setRecordsDatas2 is
     * called.
     */
    private int flag = 1;
    private static int FLAG_RECORD1 = 1;
    private static int FLAG_RECORD2 = 2;

    public MoneyRecordListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Zero or negative flags are ignored and the default of 1 is kept; a positive value other than
     * 1, such as 3, takes the records2 branch in every method.
     */
    public MoneyRecordListAdapter(Context context, int flag) {
        this.context = context;
        if (flag > 0) {
            this.flag = flag;
        }
    }

    public void setRecordsDatas1(List<String> records1) {
        this.records1 = records1;
        flag = FLAG_RECORD1;
    }

    public void setRecordsDatas2(List<String> records2) {
        this.records2 = records2;
        flag = FLAG_RECORD2;
    }

    @Override
    public int getCount() {
        // A list that has not been set yet counts as empty, so the list view asks for no rows
        // instead of reading a null list.
        int size = 0;
        if (flag == 1) {
            if (records1 != null) {
                size = records1.size();
            }
        } else {
            if (records2 != null) {
                size = records2.size();
            }
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        if (flag == 1) {
            return records1.get(position);
        } else {
            return records2.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_money_records_view, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on new and recycled rows alike, so the holder looks up its views again on every
        // bind.
        holder.initView(convertView);
        if (flag == FLAG_RECORD1) {
            holder.setRecird1(records1.get(position));
        } else {
            holder.setRecird2(records2.get(position));
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView record_title;
        private TextView record_money;
        private TextView record_time;
        private TextView record_info;
        private TextView orderNumber;

        public void initView(View convertView) {
            // init
            record_title = (TextView) convertView
                    .findViewById(R.id.tv_lt_text);
            record_money = (TextView) convertView
                    .findViewById(R.id.tv_lr_text);
            record_time = (TextView) convertView
                    .findViewById(R.id.tv_lb_text);
            record_info = (TextView) convertView
                    .findViewById(R.id.tv_rb_text);
            orderNumber = (TextView) convertView
                    .findViewById(R.id.tv_lbottom_text);
        }

        /**
         * Shows orderNumber and hides record_info with INVISIBLE, which keeps its space in the
         * layout; each of the four visible text views receives the same string.
         */
        public void setRecird1(String item) {
            // setdata
            record_info.setVisibility(View.INVISIBLE);
            orderNumber.setVisibility(View.VISIBLE);
            record_title.setText(item);
            record_money.setText(item);
            record_time.setText(item);
            orderNumber.setText(item);
        }

        /**
         * Mirror of setRecird1: record_info is shown, orderNumber is hidden, and all four visible
         * text views get the item string.
         */
        public void setRecird2(String item) {
            record_info.setVisibility(View.VISIBLE);
            orderNumber.setVisibility(View.INVISIBLE);
            record_title.setText(item);
            record_time.setText(item);
            record_info.setText(item);
            record_money.setText(item);
        }

    }

}

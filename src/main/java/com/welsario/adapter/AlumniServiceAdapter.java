/*
 * Shows each Service as a row with its title, its lowest listed price and its duration, choosing
 * hours or minutes for the duration label.
 */
package com.welsario.adapter;

import android.content.Context;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.Service;
import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

import java.util.List;

public class AlumniServiceAdapter extends CommonAdapter<Service> {
    public AlumniServiceAdapter(Context context, List<Service> mDatas) {
        super(context, mDatas, R.layout.item_alumni_service_v2);
    }

    @Override
    public void convertView(ViewHolder viewHolder, Service itemDate, int position) {
        if (itemDate != null){
            TextView tvServerTitle = (TextView) viewHolder.getView(R.id.tv_service_title);
            TextView tvPerPrice = (TextView) viewHolder.getView(R.id.tv_per_price);
            TextView tvPerTime = (TextView) viewHolder.getView(R.id.tv_per_time);
            tvServerTitle.setText(itemDate.getService_title());
            // Min stays 0 when the price list is null or empty. Otherwise the first price seeds it
            // and any smaller price replaces it, so prices 300, 120, 200 give 120.
            int min = 0;
            if (itemDate.getService_price() != null){
                List<Service.ServicePrice> mPriceList = itemDate.getService_price();
                for (int i = 0; i < mPriceList.size();i++){
                    if (i == 0){
                        min = mPriceList.get(0).getPrice();
                    }
                    if (min > mPriceList.get(i).getPrice()){
                        min = mPriceList.get(i).getPrice();
                    }
                }
            }
            String perPrice = String.format(getString(R.string.str_per_price),min);
            // Highlights the text from the last currency-unit string up to the last slash in the
            // orange colour.
            tvPerPrice.setText(StringUtils.getHighLightText(perPrice,getColor(R.color.col_my_orange), perPrice.lastIndexOf(getString(R.string.str_cell_money)), perPrice.lastIndexOf("/")));
            long  durationSeconds = itemDate.getDuration_seconds();
            String timeStr = "";
            String describe = getString(R.string.str_serve_hour);
            // A non-positive seconds value falls back to the duration field. Otherwise 7200 gives
            // "2" hours, 1800 gives "30" minutes, and 5400 gives "1.5" hours from the double
            // division. Below an hour, integer division drops leftover seconds, so 90 gives "1"
            // minute.
            if (durationSeconds <= 0 ){
                timeStr = itemDate.getDuration() + "";
            }else {
                if (durationSeconds % 3600 == 0){//整数小时
                    timeStr = (durationSeconds/3600) + "";
                }else {
                    if (durationSeconds < 3600){
                        timeStr = durationSeconds/60 + "";
                        describe = getString(R.string.str_serve_munites);
                    }else {
                        timeStr = (durationSeconds * 1.0/3600) + "";
                    }
                }
            }
            tvPerTime.setText(String.format(describe,timeStr));
        }
    }
}

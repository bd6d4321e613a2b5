/*
 * Backs a list of HttpImageView items with the item_banner layout passed to the base class, and
 * convertView sets nothing, so each row keeps the layout's defaults.
 */
package com.welsario.adapter;

import android.content.Context;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.HttpImageView;
import com.welsario.wxy.R;

import java.util.List;

public class FindRankingAdapter extends CommonAdapter<HttpImageView> {
    public FindRankingAdapter(Context context, List<HttpImageView> mDatas) {
        super(context, mDatas, R.layout.item_banner);
    }

    @Override
    public void convertView(ViewHolder viewHolder, HttpImageView itemDate, int position) {

    }

}

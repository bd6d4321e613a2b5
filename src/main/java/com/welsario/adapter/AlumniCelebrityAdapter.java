/*
 * Shows notable alumni in the hot-schoolmate item layout, displaying only the image and name. The
 * description view is restyled in gray and capped at two lines, and the location and
 * consulting-count views are hidden on every bind because the shared layout includes them.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.AlumniCelebrityEntity;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.x;

public class AlumniCelebrityAdapter extends CommonAdapter<AlumniCelebrityEntity> {

    public AlumniCelebrityAdapter(Context context,
                             List<AlumniCelebrityEntity> mDatas) {
        super(context, mDatas, R.layout.item_home_hot_schoolmate);
    }

    @Override
    public void convertView(ViewHolder viewHolder, AlumniCelebrityEntity itemDate, int position) {

        View llView = viewHolder.getView(R.id.lin_out);
        // Only the right edge gets padding (19) here; the other three sides are 0.
        UIUtils.setViewPadding(llView, 0, 0, 19, 0, 1);

        ImageView iconShow = viewHolder.getView(R.id.iv_showpic);
        // The picture is fixed at 250 by 143 in UIUtils' units, which keeps every item the same
        // size.
        UIUtils.setViewLayouParams(iconShow, 250, 143, 1);


        TextView tvName = viewHolder.getView(R.id.tv_schoolmate_name);
        UIUtils.setTextViewMargin(tvName, 25, 0, 33, 0, 20, 1);

        TextView tvDesc = viewHolder.getView(R.id.tv_schoolname);
        UIUtils.setTextViewMargin(tvDesc, 20, 35,0, 35, 31, 1);
        tvDesc.setTextColor(mContext.getResources().getColor(R.color.col_gray));
        tvDesc.setMaxLines(2);

        // These views belong to the shared layout and are hidden on every bind, including for null
        // items.
        viewHolder.getView(R.id.tv_location).setVisibility(View.GONE);
        viewHolder.getView(R.id.tv_consulting_num).setVisibility(View.GONE);
        if(itemDate != null){
            // A null item skips this step, so a recycled row keeps the previous image and name.
            x.image().bind(iconShow, itemDate.getImg_url(), getImageOptions());
            tvName.setText(itemDate.getName());
        }

    }

}

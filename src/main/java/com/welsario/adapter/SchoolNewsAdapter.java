/*
 * Binds alumni news items to rows that show a title and its content. Scaled layout values are
 * applied to the bullet icon and both text views on every bind, even for a null item, and only the
 * two texts depend on the item.
 */
package com.welsario.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.AlumniNewsEntity;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

public class SchoolNewsAdapter extends CommonAdapter<AlumniNewsEntity>{
    public SchoolNewsAdapter(Context context, List<AlumniNewsEntity> mDatas) {
        super(context, mDatas, R.layout.item_school_news);
    }

    @Override
    public void convertView(ViewHolder viewHolder, AlumniNewsEntity itemDate, int position) {
        ImageView ivMoreIcon=(ImageView) viewHolder.getView(R.id.iv_point);
        // 10 by 10 design units, scaled by the ratio for argument 1.
        UIUtils.setViewLayouParams(ivMoreIcon,10,10, 1);
        TextView tvTitle=(TextView) viewHolder.getView(R.id.tv_news_title);
        UIUtils.setTextViewMargin(tvTitle,25,20,0,0,0,1);
        TextView tvContent=(TextView) viewHolder.getView(R.id.tv_news_content);
        UIUtils.setTextViewMargin(tvContent,26,30,20,0,0,1);
        if(itemDate!=null){
            tvTitle.setText(itemDate.getNews_title());
            tvContent.setText(itemDate.getNews_content());
        }
    }
}

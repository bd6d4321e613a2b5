/*
 * Fills a service list row with the entity's icon, title, school, degree and major. It adds a
 * meeting-count line formatted from a string resource, and when the service count string is empty,
 * it formats the same resource with 0 instead. A null item leaves all the row's views as they
 * were.
 */
package com.welsario.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.RankingServerEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.x;

public class RankingServerAdapter extends CommonAdapter<RankingServerEntity> {
    public RankingServerAdapter(Context context, List<RankingServerEntity> mDatas) {
        super(context, mDatas, R.layout.item_list_service);
    }

    @Override
    public void convertView(ViewHolder viewHolder, RankingServerEntity itemDate, int position) {
      ImageView ivIcon=  (ImageView) viewHolder.getView(R.id.iv_icon);
      TextView tvServerName =(TextView) viewHolder.getView(R.id.tv_server_name);
      TextView tvSchool =(TextView) viewHolder.getView(R.id.tv_school);
      TextView tvMajor =(TextView) viewHolder.getView(R.id.tv_major);
        TextView tvDegree =(TextView) viewHolder.getView(R.id.tv_degree);
        TextView tvMeettingNum =(TextView) viewHolder.getView(R.id.tv_metting_num);
        if(itemDate!=null){
            // Uses the base class's getImageOptions() for loading and display settings.
            x.image().bind(ivIcon,itemDate.getIcon_url(),getImageOptions());
            tvServerName.setText(itemDate.getService_title());
            tvSchool.setText(itemDate.getSchool());
            tvDegree.setText(itemDate.getDegree());
            tvMajor.setText(itemDate.getMajor());
            // The service count is passed as a String, while the fallback is an int, so the
            // resource's placeholder must accept both kinds of value.
            if(!StringUtils.isEmpty(itemDate.getService_count())){
                tvMeettingNum.setText(String.format(AppUtils.getStringFromResID(R.string.str_meetting_num),itemDate.getService_count()));
            }else {
                tvMeettingNum.setText(String.format(AppUtils.getStringFromResID(R.string.str_meetting_num),0));
            }
        }
    }
}

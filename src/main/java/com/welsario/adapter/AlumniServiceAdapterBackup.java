/*
 * Binds ServiceInfo cards that show a title, content, a meeting count and a score, sizing each
 * view through UIUtils on every bind. Tapping a card records a service_detail event with the
 * service id and then opens ServiceDetailActivity with that id under the key "id".
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.serviceModules.ServiceDetailActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.ServiceInfo;
import com.welsario.utils.AppUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

public class AlumniServiceAdapterBackup extends CommonAdapter<ServiceInfo> {
    public AlumniServiceAdapterBackup(Context context, List<ServiceInfo> mDatas) {
        super(context, mDatas, R.layout.item_alumni_service);
    }

    @Override
    public void convertView(ViewHolder viewHolder, final ServiceInfo itemDate, int position) {
        final LinearLayout linOut = (LinearLayout) viewHolder.getView(R.id.lin_out);
        UIUtils.setViewPadding(linOut,40,40,40,25,1);
        // The layout listener removes itself on its first call, so each bind logs the card's
        // measured height once rather than on every later layout pass.
        ViewTreeObserver vto = linOut.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linOut.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LogUtils.d("linOut.getHeight() = " + linOut.getHeight());
            }
        });
        TextView tvServerTitle = (TextView) viewHolder.getView(R.id.tv_setver_title);
        UIUtils.setTextSize(tvServerTitle,33,1);
        TextView tvServerContent = (TextView) viewHolder.getView(R.id.tv_server_content);
        UIUtils.setTextViewMargin(tvServerContent,26,0,20,0,0,1);
        TextView tvhasSeeNum = (TextView) viewHolder.getView(R.id.tv_has_see_num);
        UIUtils.setTextViewMargin(tvhasSeeNum,25,0,0,25,0,1);
        TextView tvScore = (TextView) viewHolder.getView(R.id.tv_score);
        UIUtils.setTextViewMargin(tvScore, 25,25,0,0,0,1);
        TextView btnServerDetail = (TextView) viewHolder.getView(R.id.btn_server_detail);
        UIUtils.setTextViewLayouParams(btnServerDetail,300,74,30,0,25,0,0,1);
        if (itemDate != null){
            tvServerTitle.setText(itemDate.getService_title());
            tvServerContent.setText(itemDate.getService_content());
            // Counts of zero or below are shown as 0.
            if (itemDate.getService_count() > 0){
                tvhasSeeNum.setText(String.format(AppUtils.getStringFromResID(R.string.str_meetting_num),itemDate.getService_count()));
            }else {
                tvhasSeeNum.setText(String.format(AppUtils.getStringFromResID(R.string.str_meetting_num),0));
            }
            // The score arrives as a string. An empty value, or one not above zero, shows the
            // no-score text. A non-numeric value makes Double.valueOf throw NumberFormatException,
            // which the catch turns into the same text. For example, "4.5" is shown, while "0" and
            // "abc" are not.
            try {
                if(!StringUtils.isEmpty(itemDate.getServie_score()) && (Double.valueOf(itemDate.getServie_score()) > 0)){
                    tvScore.setText(String.format(AppUtils.getStringFromResID(R.string.str_score),itemDate.getServie_score()));
                }else {
                    tvScore.setText(R.string.str_noscore_now);
                }
            } catch (Exception e) {
                e.printStackTrace();
                tvScore.setText(R.string.str_noscore_now);
            }
        }
        // The listener is replaced on each bind, so a reused card opens the service it currently
        // shows.
        linOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogCollectionUtils.onEvent(mContext, LogCollectionUtils.EVT_ID, "service_detail",""+itemDate.getService_id());
                Bundle bdl = new Bundle();
                bdl.putInt("id",itemDate.getService_id());
                BaseActivity.JumpActivity(ServiceDetailActivity.class,bdl);
            }
        });
    }

}

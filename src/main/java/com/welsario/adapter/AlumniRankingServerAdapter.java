/*
 * Fills each row of a ranking list from a PushServiceEntity. Every bind first sizes and spaces the
 * row's views through UIUtils, then, when the entry is non-null, writes the rank, icon, service
 * title, count and alumni details. Rows at positions 0 to 2 show their rank in the top title view
 * and push the icon further right, while later rows show it in the centre view instead. Tapping
 * the icon opens AlumniDetailActivity with the entry's alumni id.
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.personModules.AlumniDetailActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.PushServiceEntity;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.x;

public class AlumniRankingServerAdapter extends CommonAdapter<PushServiceEntity> {
    /**
     * Base value for the inner layout's top margin; convertView uses only a tenth of it.
     */
    private int rankingbgHeight = 52;
    public AlumniRankingServerAdapter(Context context, List<PushServiceEntity> mDatas) {
        super(context, mDatas, R.layout.item_ranking_server);
    }

    @Override
    public void convertView(ViewHolder viewHolder, final PushServiceEntity itemDate, int position) {
        LinearLayout linInner = (LinearLayout) viewHolder.getView(R.id.lin_inner);
        // The margin argument (int) (rankingbgHeight * 0.1) is 52 * 0.1 = 5.2, which the cast
        // truncates to 5.
        UIUtils.setViewLayouParams(linInner, -1, -2,0, (int) (rankingbgHeight * 0.1),0,0,1);
        UIUtils.setViewPadding(linInner,0,26,30,47,1);
        TextView rankingTop = (TextView) viewHolder.getView(R.id.tv_ranking_title);
        UIUtils.setTextViewMargin(rankingTop,19,20,0,0,0,1);
        TextView rankingCenter = (TextView) viewHolder.getView(R.id.tv_ranking_center);
        UIUtils.setTextViewLayouParams(rankingCenter,31,65,19,1);
        int leftMargin = 15;
        // Positions 0, 1 and 2 are ranks 1 to 3 and get a left icon margin of 46 and the top rank
        // view; every other row gets 15 and the centre view. Both branches set both visibilities,
        // so a reused row never keeps the other state.
        if (position <= 2 ){
            leftMargin = 46;
            rankingTop.setVisibility(View.VISIBLE);
            rankingCenter.setVisibility(View.GONE);
        }else {
            leftMargin = 15;
            rankingTop.setVisibility(View.GONE);
            rankingCenter.setVisibility(View.VISIBLE);
        }
        ImageView ivIcon = (ImageView) viewHolder.getView(R.id.iv_icon);
        UIUtils.setViewLayouParams(ivIcon, 156, 156, leftMargin, 0, 27, 0, 1);
        TextView tvServerName = (TextView) viewHolder.getView(R.id.tv_server_name);
        UIUtils.setTextSize(tvServerName,33,1);
        LinearLayout linMeetingName = (LinearLayout) viewHolder.getView(R.id.lin_meeting_name);
        UIUtils.setViewMargin(linMeetingName,0,23,0,30,1);
        TextView tvMeettingNum = (TextView) viewHolder.getView(R.id.tv_metting_num);
        UIUtils.setTextSize(tvMeettingNum,27,1);
        TextView tvName = (TextView) viewHolder.getView(R.id.tv_name);
        UIUtils.setTextViewMargin(tvName,27,63,0,0,0,1);
        TextView tvSchoolName = (TextView) viewHolder.getView(R.id.tv_school_name);
        UIUtils.setTextViewMargin(tvSchoolName,27,0,0,0,17,1);
        TextView tvMajor = (TextView) viewHolder.getView(R.id.tv_major);
        UIUtils.setTextSize(tvMajor,27,1);
        TextView tvDegree = (TextView) viewHolder.getView(R.id.tv_degree);
        UIUtils.setTextViewMargin(tvDegree,27,63,0,0,0,1);
        if (itemDate != null){
            x.image().bind(ivIcon, itemDate.getAlumin_icon_url(), getImageOptions());
            // The int sum is taken before the string concatenation, so position 0 shows "1", not
            // "01".
            rankingTop.setText(position+1 +"");
            rankingCenter.setText(position+ 1 + "");
            tvServerName.setText(itemDate.getService_title());
            // The count is a string here; when it is empty, the format gets the number 0 instead.
            if (!StringUtils.isEmpty(itemDate.getService_count())){
                tvMeettingNum.setText(String.format(BaseApplication.getCurruntContext().getResources().getString(R.string.str_meetting_num), itemDate.getService_count()));
            }else {
                tvMeettingNum.setText(String.format(BaseApplication.getCurruntContext().getResources().getString(R.string.str_meetting_num), 0));
            }
            tvName.setText(itemDate.getNick_name());
            // The Chinese and English school names are joined with no separator.
            tvSchoolName.setText(itemDate.getSchool_zh()+itemDate.getSchool_en());
            tvMajor.setText(itemDate.getSchool_major());
            tvDegree.setText(itemDate.getDegree());
            // The listener captures this bind's itemDate, so a click opens the detail of the entry
            // the row currently shows.
            ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bdl = new Bundle();
                    bdl.putString("alumni_id",itemDate.getAlumni_id());
                    BaseActivity.JumpActivity(AlumniDetailActivity.class,bdl);
                }
            });

        }
    }
}

/*
 * Binds each of the user's own questions to a row with the question, the alumni invited to answer
 * and a time label. The invited list drives both a count text and a horizontal icon strip, whose
 * adapter is rebuilt on every bind. Null items are skipped and leave the row as it was.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.QuestionAnswerEntity;
import com.welsario.model.QuestionMastersEntity;
import com.welsario.utils.DateUtils;
import com.welsario.utils.UIUtils;
import com.welsario.view.HorizontalListView;
import com.welsario.view.QuestionView;
import com.welsario.wxy.R;

import java.util.List;

/**
 * 用来显示 我的提问的回答 列表
 */

public class MyAskAnswerAdapter extends CommonAdapter<QuestionAnswerEntity> {

    public MyAskAnswerAdapter(Context context, List<QuestionAnswerEntity> mDatas) {
        super(context, mDatas, R.layout.item_my_ask_answer);
    }

    @Override
    public void convertView(ViewHolder viewHolder, QuestionAnswerEntity itemData, int position) {
        if (itemData != null) {

            QuestionView iv_question = (QuestionView) viewHolder.getView(R.id.view_question);
            iv_question.setData(itemData);
            iv_question.hideTime();

            RelativeLayout rl_has_select_num = (RelativeLayout) viewHolder.getView(R.id.rl_has_select_num);
            TextView tv_has_select_num = (TextView) viewHolder.getView(R.id.tv_has_select_num);
            HorizontalListView hlist_icons = (HorizontalListView) viewHolder.getView(R.id.hlist_icons);
            TextView tv_create_time = (TextView) viewHolder.getView(R.id.tv_create_time);

            List<QuestionMastersEntity> iconList = itemData.getInvite_alumni();
            if (iconList != null && iconList.size() > 0) {
                rl_has_select_num.setVisibility(View.VISIBLE);
                // The number put into the format string is the size of the invited list.
                tv_has_select_num.setText(String.format(getString(R.string.str_i_has_selected_alumni_num), iconList.size()));
                hlist_icons.setAdapter(new WaitAnswerAdapter.IconListAdapter(mContext, iconList));
                // The horizontal list is measured after its adapter is set, so its height fits the
                // icon items.
                UIUtils.setListViewHeightBasedOnChildren(hlist_icons);
            } else {
                // GONE removes the whole invite block, count and icons together, from the layout.
                rl_has_select_num.setVisibility(View.GONE);
            }
            // Seconds are turned into ms and a fixed 259200000 ms offset is added before
            // formatting; this label is a formatted date, not a relative description.
            tv_create_time.setText(DateUtils.getFormatedTimeStr(itemData.getCreated_at() * 1000L + 259200000, null));
        }
    }
}

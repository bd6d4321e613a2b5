/*
 * Fills each invite row of a common list adapter: the whole entity goes to a QuestionView, and the
 * invite's expiry time is formatted as a date into a string resource.
 */
package com.welsario.adapter;

import android.content.Context;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.QuestionAnswerEntity;
import com.welsario.utils.DateUtils;
import com.welsario.view.QuestionView;
import com.welsario.wxy.R;

import java.util.List;

public class InviteMeAnswerAdapter extends CommonAdapter<QuestionAnswerEntity> {

    public InviteMeAnswerAdapter(Context context, List<QuestionAnswerEntity> mDatas) {
        super(context, mDatas, R.layout.item_invite_me_answer);
    }

    @Override
    public void convertView(ViewHolder viewHolder, QuestionAnswerEntity itemData, int position) {

        // A null item leaves the row's views untouched.
        if (itemData != null) {
            QuestionView questionView = viewHolder.getView(R.id.view_question);
            questionView.setData(itemData);
            TextView mTvEffectiveDate = viewHolder.getView(R.id.tv_effective_data);
            // Multiplying by 1000L keeps the arithmetic in long, so a value like 1,700,000,000
            // gives 1,700,000,000,000 instead of wrapping as an int product would.
            String effectiveDate = String.format(getString(R.string.str_effective_data), DateUtils.getFormatedTimeStr(itemData.getInvite_expired_at() * 1000L, null));
            mTvEffectiveDate.setText(effectiveDate);
        }
    }
}

/*
 * Reuses the my-answer row layout to list questions only: the answer view and the creation time
 * are hidden on every row, and the question view gets zero padding, a transparent background and
 * the entry's data.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.QuestionEntity;
import com.welsario.view.QuestionView;
import com.welsario.wxy.R;

import java.util.List;

public class FocusQuestionAdapter extends CommonAdapter<QuestionEntity> {
    public FocusQuestionAdapter(Context context, List<QuestionEntity> mDatas) {
        super(context, mDatas, R.layout.item_my_answer);
    }

    @Override
    public void convertView(ViewHolder viewHolder, QuestionEntity itemData, int position) {
        // These views are hidden before the null check, so even a row without data never shows
        // them.
        viewHolder.getView(R.id.view_answer).setVisibility(View.GONE);
        viewHolder.getView(R.id.tv_create_time).setVisibility(View.GONE);
        if (itemData != null) {
           QuestionView questionView = viewHolder.getView(R.id.view_question);
            questionView.setPadding(0, 0, 0, 0);
            questionView.setBackgroundResource(getColor(R.color.transparent));
            questionView.setData(itemData);
        }
    }

}

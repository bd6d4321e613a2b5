/*
 * Binds each QuestionAnswerEntity to a row showing the question, the user's own answer and when
 * that answer was posted. The question and answer views each get the whole entity with their own
 * time hidden. The row's single time label is taken from the first answer in the entity's answer
 * list.
 */
package com.welsario.adapter;

import android.content.Context;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.AnswerEntity;
import com.welsario.model.QuestionAnswerEntity;
import com.welsario.utils.DateUtils;
import com.welsario.utils.LogUtils;
import com.welsario.view.AnswerView2;
import com.welsario.view.QuestionView;
import com.welsario.wxy.R;

import java.util.List;

/**
 * 我的回答的
 */

public class MyAnswerAdapter extends CommonAdapter<QuestionAnswerEntity> {

    public MyAnswerAdapter(Context context, List<QuestionAnswerEntity> mDatas) {
        super(context, mDatas, R.layout.item_my_answer);
    }

    @Override
    public void convertView(ViewHolder viewHolder, QuestionAnswerEntity itemData, int position) {
        // A null item is only logged, so the row keeps whatever a recycled view last showed.
        if (itemData == null) {
            LogUtils.d("MyAnswerAdapter itemData == null ");
        } else {
            QuestionView iv_question = (QuestionView) viewHolder.getView(R.id.view_question);
            iv_question.setData(itemData);
            iv_question.setTextColor(getColor(R.color.col_text_gray));
            iv_question.setContentTextSize(26);
            iv_question.hideTime();
            AnswerView2 view_answer = (AnswerView2) viewHolder.getView(R.id.view_answer);
            view_answer.setOpenRecord(true);
            view_answer.setData(itemData);
            view_answer.hideUserInfo();
            view_answer.hideTime();
            TextView tv_create_time = (TextView) viewHolder.getView(R.id.tv_create_time);
            if (itemData.getAnswer() != null && itemData.getAnswer().size() > 0) {
                AnswerEntity answerEntity = itemData.getAnswer().get(0);
                // created_at is in seconds; multiplying by 1000L makes the product a long, so
                // 1500000000 becomes 1500000000000 ms without int overflow.
                tv_create_time.setText(DateUtils.getDescription(answerEntity.getCreated_at() * 1000L, null));
            } else {
                // Cleared so a recycled row does not keep the previous item's time.
                tv_create_time.setText("");
            }
        }

    }
}

/*
 * Binds each purchased answer entity to a list row. The answer view receives the whole entity,
 * while the question view receives only the entity's question. Before that data is set, the
 * question view is given a pink rounded background and gray text, and its user info is hidden
 * afterwards. A null entry leaves both views as they were.
 */
package com.welsario.adapter;

import android.content.Context;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.PurchasedAnswerEntity;
import com.welsario.view.AnswerView2;
import com.welsario.view.QuestionView;
import com.welsario.wxy.R;

import java.util.List;

/**
 * 已购回答
 */
public class PurchaseAnswerAdapter extends CommonAdapter<PurchasedAnswerEntity> {

    public PurchaseAnswerAdapter(Context context, List<PurchasedAnswerEntity> mDatas) {
        super(context, mDatas, R.layout.item_purchase_answer);
    }

    @Override
    public void convertView(ViewHolder viewHolder, PurchasedAnswerEntity itemData, int position) {
        if(itemData!=null){
            AnswerView2 answerView=((AnswerView2)viewHolder.getView(R.id.view_answer));
            answerView.setData(itemData);
            QuestionView questionView=((QuestionView)viewHolder.getView(R.id.view_question));
            questionView.setBackgroundResource(R.drawable.bg_question_pink_corner);
            questionView.setTextColor(getColor(R.color.col_gray));
            questionView.setData(itemData.getQuestion());
            questionView.hideUserInfo();
        }
    }

}

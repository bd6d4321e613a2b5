/*
 * Lists answers to one question, each drawn by an AnswerView2 that receives the question id,
 * question text and report flag from the constructor before its AnswerEntity. An "already bought"
 * image beside it follows the view's purchase check and turns visible after a successful payment.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.AnswerEntity;
import com.welsario.view.AnswerView2;
import com.welsario.wxy.R;

import java.util.List;

public class AnswerAdapter extends CommonAdapter<AnswerEntity> {
   private int questionId ;
    private String mQuestionStr;
    private boolean mOpenReport;
    /**
     * Every row shares the values passed to this constructor.
     */
    public AnswerAdapter(Context context,int questionId,String str,boolean openreport, List<AnswerEntity> mDatas) {
        super(context, mDatas, R.layout.item_answer);
        this.questionId = questionId;
        mQuestionStr = str;
        mOpenReport = openreport;
    }

    @Override
    public void convertView(ViewHolder viewHolder, AnswerEntity itemData, int position) {
        if (itemData != null){
            AnswerView2 answer = (AnswerView2) viewHolder.getView(R.id.view_answer);
            answer.setQuestionId(questionId);
            answer.setQuestionStr(mQuestionStr);
            answer.setOpenReport(mOpenReport);
            answer.setData(itemData);
            final ImageView tvAlreadyBuy = (ImageView) viewHolder.getView(R.id.tv_already_buy);
            // If isShowBuy throws, the image is hidden, the same as for a false result.
            try {
                if (answer.isShowBuy(itemData)){
                    tvAlreadyBuy.setVisibility(View.VISIBLE);
                }else {
                    tvAlreadyBuy.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                tvAlreadyBuy.setVisibility(View.GONE);
            }
            // A successful payment shows the image at once without rebinding; onFailed leaves it
            // as it was.
            answer.setOnPayListener(new AnswerView2.OnPayListener() {
                @Override
                public void onSuccess() {
                    tvAlreadyBuy.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }
}

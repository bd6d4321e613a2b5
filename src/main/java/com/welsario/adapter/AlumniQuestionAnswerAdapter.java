/*
 * Binds purchased answers into rows that pair a QuestionView with an AnswerView2, hiding the
 * question's tags and user info. An "already bought" badge shows only while isShowAlreadyBuy is on
 * and the answer view reports the item as bought, or after a payment succeeds while the flag is
 * on.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.PurchasedAnswerEntity;
import com.welsario.view.AnswerView2;
import com.welsario.view.QuestionView;
import com.welsario.wxy.R;

import java.util.List;

public class AlumniQuestionAnswerAdapter extends CommonAdapter<PurchasedAnswerEntity> {
	
	private boolean isShowAlreadyBuy ;

	public AlumniQuestionAnswerAdapter(Context mContext,List<PurchasedAnswerEntity> mDatas) {
		super(mContext, mDatas, R.layout.item_alumni_quetion_answer);
		isShowAlreadyBuy = false ;
	}
	
	
	public void setShowAlreadyBuy(boolean b) {
		// Changing the flag rebinds every row through notifyDataSetChanged, so all badges are
		// rechecked.
		isShowAlreadyBuy = b ;
		notifyDataSetChanged();
	}

	@Override
	public void convertView(ViewHolder viewHolder, PurchasedAnswerEntity itemDate,int position) {
		if(itemDate != null){
			QuestionView viewQuestion = (QuestionView) viewHolder.getView(R.id.view_question) ;
			AnswerView2 viewAnswer = (AnswerView2) viewHolder.getView(R.id.view_answer) ;
			final ImageView tvAlreadyBuy = (ImageView) viewHolder.getView(R.id.tv_already_buy) ;
			
			viewQuestion.setData(itemDate.getQuestion());
			viewQuestion.hideQuestionTgas();
			viewQuestion.hideUserInfo();
			viewAnswer.setData(itemDate);
			// Without a question, the answer view gets no question id or text.
			if(itemDate.getQuestion() != null){
				viewAnswer.setQuestionId(itemDate.getQuestion().getQuestion_id());
				viewAnswer.setQuestionStr(itemDate.getQuestion().getContent());
			}
			viewAnswer.hideOnlyUserInfo();
			

			// The badge is set to visible or hidden on every path, so a recycled row never shows a
			// stale badge.
			if(isShowAlreadyBuy){
				if(viewAnswer.isShowBuy(itemDate)){
					tvAlreadyBuy.setVisibility(View.VISIBLE);
				}else{
					tvAlreadyBuy.setVisibility(View.GONE);
				}
			}else{
				tvAlreadyBuy.setVisibility(View.GONE);
			}

			// A new pay listener is set on each bind, so a payment result updates this row's
			// badge. On failure, the row is left unchanged.
			viewAnswer.setOnPayListener(new AnswerView2.OnPayListener() {
				@Override
				public void onSuccess() {
					if(isShowAlreadyBuy){
						tvAlreadyBuy.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onFailed() {

				}
			});
		}
	}

}

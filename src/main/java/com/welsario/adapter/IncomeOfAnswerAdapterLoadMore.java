/*
 * Lists answer-related income records. income_flag decides whether each row reads the entity's
 * question_order or answer_order, and which labels and figures appear. bindData picks the nested
 * order, and showViewDataByFlag fills the text and builds a tag flow layout; checking a tag opens
 * the question detail screen. income_flag is read on every bind and click, so setIncomeFlag
 * affects rows bound after the call. A row click looks up the record by the position stored in the
 * row's tag.
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.askanswer.QuestionDetailActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseLoadMoreRecyclerAdapter;
import com.welsario.base.MyRecyclerViewHolder;
import com.welsario.httpentity.IncomeDetailsEntity;
import com.welsario.model.QuestionTag;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.view.FlowLayout;
import com.welsario.view.TagFlowLayout;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答收入
 * 
 */
public class IncomeOfAnswerAdapterLoadMore extends BaseLoadMoreRecyclerAdapter<List<IncomeDetailsEntity>>{
	
	/**
	 * These match the values income_flag takes. showViewDataByFlag tests for the literal 1, which
	 * equals INCOME_OF_ARRANGE_ANSWER.
	 */
	public static final int INCOME_OF_ARRANGE_ANSWER = 1;//随心听
	public static final int INCOME_OF_QUESTION_ANSWER = 2;//封闭解答
	
	private int income_flag = INCOME_OF_ARRANGE_ANSWER;
	
	
	public IncomeOfAnswerAdapterLoadMore(Context context, List<IncomeDetailsEntity> datas) {
		super(context, datas);
	}

	@Override
	public int getHeaderView() {
		return -3;
	}
	
	public void setIncomeFlag(int flag){
		income_flag = flag;
	}
	
	@Override
	public int getLoadMoreView() {
		return R.layout.list_footer_view_refresh;
	}
	
	@Override
	public int getContentView() {
		return R.layout.item_income_answer_list_view;
	}
	
	@Override
	public MyRecyclerViewHolder getHeaderViewHolder(View view) {
		return null;
	}
	
	@Override
	public MyRecyclerViewHolder getViewHolder(View view) {
		return new MyViewHolder(view);
	}
	
	class MyViewHolder extends MyRecyclerViewHolder{
		
		private LinearLayout tv_income_content;
		private TextView tv_income_title,tv_listener_number,tv_order_number,tv_income_total_price,tv_income_scale,tv_income_price,tv_rate_text;
		private TagFlowLayout tags_flowlayout;
		public MyViewHolder(View itemView) {
			super(itemView);
		}
		
		
		@Override
		public void bindView(View itemView) {
			
			tv_income_content = (LinearLayout) itemView.findViewById(R.id.tv_income_content);
			tv_income_title = (TextView) itemView.findViewById(R.id.tv_income_title);
			tags_flowlayout = (TagFlowLayout) itemView.findViewById(R.id.tags_flowlayout);
			tv_listener_number = (TextView) itemView.findViewById(R.id.tv_listener_number);
			tv_order_number = (TextView) itemView.findViewById(R.id.tv_order_number);
			tv_income_total_price = (TextView) itemView.findViewById(R.id.tv_income_total_price);
			
			tv_income_scale = (TextView) itemView.findViewById(R.id.tv_income_scale);
			tv_income_price = (TextView) itemView.findViewById(R.id.tv_income_price);
			tv_rate_text = (TextView) itemView.findViewById(R.id.tv_rate_text);
			
			tv_income_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag holds the Integer position set in bindData. The record is fetched
					// from datas at click time, so the list must still contain that index.
					int position = (Integer) tv_income_content.getTag();
					IncomeDetailsEntity answer_order = datas.get(position);
					int question_id;
					// This must pick the same nested order that bindData used, so the screen that
					// opens matches the row's title.
					if(income_flag == INCOME_OF_ARRANGE_ANSWER){
						question_id = answer_order.getQuestion_order().getQuestion_id();
					}else{
						question_id = answer_order.getAnswer_order().getQuestion_id();
					}
					Bundle bdl = new Bundle();
					bdl.putInt("id", question_id);
					BaseActivity.JumpActivity(QuestionDetailActivity.class, bdl);
				}
			});
		}
		
		@Override
		public void bindData(int position) {
			LogUtils.d("--------------------bindData");
			if(StringUtils.isListEmpty(datas)){
				return;
			}
			IncomeDetailsEntity answerOrder = datas.get(position);
			// Unlike the income details list, this stores the position and not the entity, so
			// clicks read the list's current contents.
			tv_income_content.setTag(position);
			IncomeDetailsEntity.AnswerOrder answer;
			if(income_flag == INCOME_OF_ARRANGE_ANSWER){
				answer = answerOrder.getQuestion_order();///每个问题的内容
			}else{
				answer = answerOrder.getAnswer_order();///每个问题的内容
			}
			
			showViewDataByFlag(income_flag,answerOrder,answer);
		}
			
		public void showViewDataByFlag(int flag,IncomeDetailsEntity answerOrder,IncomeDetailsEntity.AnswerOrder answer ){
			// Any value other than 1 falls into the closed-answer branch.
			if(flag == 1){
				//随心听
				String bili= answerOrder.getIncome_amount_rate();
				tv_listener_number.setText("很多人听过");
				tv_rate_text.setText("分成比例");
				// rate stays 0 when parsing fails. "0.5" shows "50.0%", while non-numeric but
				// non-empty text shows "0.0%". Empty text leaves the scale view unchanged.
				float rate = 0.0f;
				try {
					rate = Float.valueOf(bili);
				} catch (Exception e) {
				}
				if(!TextUtils.isEmpty(bili)){
					tv_income_scale.setText((100*rate)+"%");
				}
				
				// A missing nested order means no order number is written.
				String orderNumber = answer == null ? null : answer.getQuestion_order_number();
				if(!TextUtils.isEmpty(orderNumber)){
					tv_order_number.setText("订单号 "+orderNumber);
				}
			}else{
				//封闭解答
				tv_listener_number.setText("邀请回答");
				tv_rate_text.setText("平台服务费");
				// The platform fee is shown through the str_format_order_price2 format instead of
				// a rate.
				String service_price = answerOrder.getCommission_amount();
				if(!TextUtils.isEmpty(service_price)){
					String format_server_price = UIUtils.getString(R.string.str_format_order_price2);
					tv_income_scale.setText(String.format(format_server_price, service_price));
				}
				
				String orderNumber = answer == null ? null : answer.getAnswer_order_number();
				if(!TextUtils.isEmpty(orderNumber)){
					tv_order_number.setText("订单号 "+orderNumber);
				}
			}
			
			// Without a nested order, the title is blanked so a recycled row does not keep an
			// earlier question.
			tv_income_title.setText(answer == null ? "" : answer.getContent());
			
			
			// The total amount and the user's own income use the same str_format_order_price
			// format. An empty value leaves that view unchanged.
			String incomeAm = answerOrder.getAmount();
			if(!TextUtils.isEmpty(incomeAm)){
				String format_server_price = context.getString(R.string.str_format_order_price);
				tv_income_total_price.setText(String.format(format_server_price, incomeAm));
			}
			
			String mine_income = answerOrder.getIncome_amount();
			if(!TextUtils.isEmpty(mine_income)){
				String format_server_price = context.getString(R.string.str_format_order_price);
				tv_income_price.setText(String.format(format_server_price, mine_income));
			}
			
			
			
			////展示问题的标签
			if(answer==null){
				tags_flowlayout.setVisibility(View.GONE);
				return ;
			}
			List<QuestionTag> tags = answer.getTag();
			
			if(tags==null || tags.size()==0){
				tags_flowlayout.setVisibility(View.GONE);
			}else{
				tags_flowlayout.setVisibility(View.VISIBLE);
			}
			
			// A new TagAdapter is built on each bind from an array copy of the tags; a null list
			// yields an empty array.
			TagAdapter<QuestionTag> adapter = new TagAdapter<QuestionTag>(getSelectedData(tags)) {
				@Override
				public View getView(FlowLayout parent, int position, QuestionTag o) {

					// 标签布局
					View tag_view = LayoutInflater.from(context).inflate(R.layout.item_tags_view, null);
					// 标签内容
					final CheckBox v_child = (CheckBox) tag_view.findViewById(R.id.tv_child_name);
					v_child.setText(o.getTag_name());
					v_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

							// Checking a tag unchecks it at once and opens the question. The
							// setChecked(false) call fires this listener again, but isChecked is
							// then false, so it does nothing and does not navigate twice.
							if (v_child.isChecked()) {
								v_child.setChecked(false);
								Bundle  bdl = new Bundle();
								  bdl.putInt("id",answer.getQuestion_id() );
								  BaseActivity.JumpActivity(QuestionDetailActivity.class, bdl);
							}
						}
					});

					return tag_view;
				}

				/**
				 * @description 功能/目的：标签是否选中
				 * @param position
				 * @param s
				 * @return
				 */
				@Override
				public boolean setSelected(int position, QuestionTag s) {
					// Only null tags count as selected, so every real tag starts unchecked.
					return s == null;
				}
			};

			tags_flowlayout.setAdapter(adapter);
				
		}

		/**
		 * @description 功能/目的：转化选择的数据
		 * @return
		 */
		public QuestionTag[] getSelectedData(List<QuestionTag> selectedResult) {

			// Copies the list into an array for the TagAdapter constructor; a null list gives a
			// zero-length array.
			List<QuestionTag> selectedData = new ArrayList<>();
			if (selectedResult != null) {
				for (QuestionTag tag : selectedResult) {
					selectedData.add(tag);
				}
			}

			QuestionTag[] tagArray = new QuestionTag[selectedData.size()];
			return selectedData.toArray(tagArray);
		}

			
	}


}

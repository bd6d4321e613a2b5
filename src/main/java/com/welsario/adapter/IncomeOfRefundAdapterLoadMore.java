/*
 * Shows refund income entries in a load-more recycler list, with a refresh footer as the load-more
 * view and no header holder. bindView finds a holder's views and sets a row click handler.
 * bindData stores the entry as the content row's view tag, then fills in the order number, the
 * question text, the amount, a reason picked by income type, and a fresh tag adapter built from
 * the question's tags. A tap on the row reads that stored entry and opens QuestionDetailActivity
 * with the question id under the key id in a Bundle, and checking any tag does the same. Entries
 * without a question order blank every field.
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
import com.welsario.utils.StringUtils;
import com.welsario.view.FlowLayout;
import com.welsario.view.TagFlowLayout;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

public class IncomeOfRefundAdapterLoadMore extends BaseLoadMoreRecyclerAdapter<List<IncomeDetailsEntity>> {
	public IncomeOfRefundAdapterLoadMore(Context context, List<IncomeDetailsEntity> datas) {
		super(context, datas);
	}

	@Override
	public int getHeaderView() {
		return -3;
	}

	@Override
	public int getLoadMoreView() {
		return R.layout.list_footer_view_refresh;
	}

	@Override
	public int getContentView() {
		return R.layout.item_income_refund_list_view;
	}

	@Override
	public MyRecyclerViewHolder getHeaderViewHolder(View view) {
		return null;
	}

	@Override
	public MyRecyclerViewHolder getViewHolder(View view) {
		return new MyViewHolder(view);
	}

	class MyViewHolder extends MyRecyclerViewHolder {
		private TagFlowLayout tags_flowlayout;
		private LinearLayout tv_income_content;
		private TextView tv_income_title;
		private TextView tv_order_number;
		private TextView tv_listener_number;
		private TextView tv_income_refund_price;

		public MyViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bindView(View itemView) {
			tv_income_content = itemView.findViewById(R.id.tv_income_content);
			tv_income_title = itemView.findViewById(R.id.tv_income_title);
			tv_order_number = itemView.findViewById(R.id.tv_order_number);
			tags_flowlayout = itemView.findViewById(R.id.tags_flowlayout);
			tv_listener_number = itemView.findViewById(R.id.tv_listener_number);
			tv_income_refund_price = itemView.findViewById(R.id.tv_income_refund_price);

			String[] data = new String[]{};
			// Placeholder adapter over an empty array; bindData replaces it whenever the entry has
			// a question order.
			final TagAdapter<String> adapter = new TagAdapter<String>(data) {
				@Override
				public View getView(FlowLayout parent, final int position, String o) {
					View tag_view = LayoutInflater.from(context).inflate(R.layout.item_tags_view, null);
					final CheckBox v_child = tag_view.findViewById(R.id.tv_child_name);
					v_child.setText(o);
					// Any check is undone at once, so these placeholder tags never stay checked.
					v_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(v_child.isChecked()){
								v_child.setChecked(false);
							}
						}
					});
					return tag_view;
				}

				@Override
				public boolean setSelected(int position, String s) {
					if(s == null)
						return true;
					return false;
				}
			};

			tv_income_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The entry comes from the tag set in bindData, so a tap always acts on the
					// entry last bound to this holder.
					IncomeDetailsEntity answer_order = (IncomeDetailsEntity) tv_income_content.getTag();
					// entries without a question order have nothing to open
					if(answer_order == null || answer_order.getQuestion_order() == null){
						return;
					}
					int question_id = answer_order.getQuestion_order().getQuestion_id();
					Bundle bdl = new Bundle();
					bdl.putInt("id",question_id);
					BaseActivity.JumpActivity(QuestionDetailActivity.class, bdl);
				}
			});
			tags_flowlayout.setAdapter(adapter);

		}
		@Override
		public void bindData(final int position) {
			if(!StringUtils.isListEmpty(datas)){
				// position is used directly as the index into datas, so it must lie between 0 and
				// the list size minus 1.
				IncomeDetailsEntity incomeDetail = datas.get(position);
				tv_income_content.setTag(incomeDetail);
				IncomeDetailsEntity.AnswerOrder answer_order = incomeDetail.getQuestion_order();
				// Without a question order, the reused views are cleared in the else branch.
				if(answer_order != null){
					String orderNumber = answer_order.getQuestion_order_number();
					// A blank order number clears the previous text.
					if(!TextUtils.isEmpty(orderNumber)){
						tv_order_number.setText("订单号 " + orderNumber);
					}else {
						tv_order_number.setText("");
					}
					tv_income_title.setText(answer_order.getContent());
					tv_income_refund_price.setText(incomeDetail.getIncome_amount());
					// Only types 20 and 30 set a reason. Any other type clears the label.
					if(incomeDetail.getIncome_type() == 20){
						tv_listener_number.setText("约答退款");
					}else if(incomeDetail.getIncome_type() == 30){
						tv_listener_number.setText("导师没有在72小时回答您的问题");
					}else {
						tv_listener_number.setText("");
					}

					List<QuestionTag> tags = answer_order.getTag();
					// A null or empty tag list hides the flow layout, but an adapter is still set
					// below, built over an empty array.
					if(tags == null || tags.size() == 0){
						tags_flowlayout.setVisibility(View.GONE);
					}else {
						tags_flowlayout.setVisibility(View.VISIBLE);
					}
					// Copied into a final local so the tag listeners created below can capture it.
					final int question_id = answer_order.getQuestion_id();

					// A new adapter is built on every bind and captures this entry's question id,
					// so a reused holder never opens the question of an earlier entry.
					TagAdapter<QuestionTag> adapter = new TagAdapter<QuestionTag>(getSelectedData(tags)) {
						@Override
						public View getView(FlowLayout parent, int position, QuestionTag o) {
							View tag_view = LayoutInflater.from(context).inflate(R.layout.item_tags_view, null);
							final CheckBox v_child = tag_view.findViewById(R.id.tv_child_name);
							v_child.setText(o.getTag_name());
							v_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									// Tags never stay checked: a check is undone at once and opens the
									// question (setChecked inside the listener is not re-broadcast).
									if(!v_child.isChecked()){
										return;
									}
									v_child.setChecked(false);
									Bundle bdl = new Bundle();
									bdl.putInt("id",question_id);
									BaseActivity.JumpActivity(QuestionDetailActivity.class, bdl);
								}
							});
							return tag_view;
						}

						@Override
						public boolean setSelected(int position, QuestionTag s) {
							if(s == null)
								return true;
							return false;
						}
					};

					// Replaces whatever adapter the layout had, including the empty placeholder
					// from bindView.
					tags_flowlayout.setAdapter(adapter);
				}else {
					tv_order_number.setText("");
					tv_income_title.setText("");
					tv_income_refund_price.setText("");
					tv_listener_number.setText("");
					// The layout is only hidden, so it keeps the adapter of the last entry that
					// had a question order.
					tags_flowlayout.setVisibility(View.GONE);
				}
			}

		}
		/**
		 * Copies the list into an array in the same order and keeps duplicates; a null list gives
		 * an empty array. For example, a list of three tags returns a three-element array holding
		 * those tags.
		 */
		public QuestionTag[] getSelectedData(List<QuestionTag> selectedResult) {
			List<QuestionTag> selectedData = new ArrayList<>();
			if(selectedResult!=null) {
				for (QuestionTag str : selectedResult) {
					selectedData.add(str);
				}
			}
			// Sized exactly to the list, so toArray fills and returns this same array.
			QuestionTag[] arrdate = new QuestionTag[selectedData.size()];
			return selectedData.toArray(arrdate);
		}
	}

}

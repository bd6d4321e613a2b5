/*
 * Shows a list of strings as income rows in a load-more recycler list, with a refresh footer
 * layout as the load-more view and no header holder. Each holder finds its views and attaches
 * listeners in bindView, then bindData fills them for a position. The string becomes both the row
 * title and the content row's view tag, and the adapter-wide income_flag picks the text of the
 * second label. Tapping the content row shows the stored string in a toast.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.base.BaseLoadMoreRecyclerAdapter;
import com.welsario.base.MyRecyclerViewHolder;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.view.FlowLayout;
import com.welsario.view.TagFlowLayout;
import com.welsario.wxy.R;

import java.util.List;

public class IncomeOfInviteAdapterLoadMore extends BaseLoadMoreRecyclerAdapter<List<String>> {
	public static final int INCOME_OF_ARRANGE_ANSWER = 1; //安排回答
	public static final int INCOME_OF_QUESTION_ANSWER = 2; //问题解答
	/**
	 * Every holder reads this at bind time, so a change through setIncomeFlag shows only in rows
	 * bound afterwards; rows already bound keep their label until they are rebound.
	 */
	private int income_flag = INCOME_OF_ARRANGE_ANSWER;
	public IncomeOfInviteAdapterLoadMore(Context context, List<String> datas) {
		super(context, datas);
	}

	@Override
	public int getHeaderView() {
		return -3;
	}
	/**
	 * Accepts any int; a value matching neither constant makes bindData leave the label as it was,
	 * which for a fresh holder is the text set in bindView.
	 */
	public void setIncomeFlag(int flag){
		this.income_flag = flag;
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

	class MyViewHolder extends MyRecyclerViewHolder {
		private TagFlowLayout tags_flowlayout;
		private LinearLayout tv_income_content;
		private TextView tv_income_title;
		private TextView tv_listener_number;
		private TextView tv_income_total_price;
		private TextView tv_income_scale;
		private TextView tv_income_price;

		public MyViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bindView(View itemView) {
			tv_income_content = itemView.findViewById(R.id.tv_income_content);
			tv_income_title = itemView.findViewById(R.id.tv_income_title);
			tags_flowlayout = itemView.findViewById(R.id.tags_flowlayout);
			tv_listener_number = itemView.findViewById(R.id.tv_listener_number);
			tv_income_total_price = itemView.findViewById(R.id.tv_income_total_price);
			tv_income_scale = itemView.findViewById(R.id.tv_income_scale);
			tv_income_price = itemView.findViewById(R.id.tv_income_price);
			tv_listener_number.setText("邀请回答");

			String[] data = new String[]{};
			// Built over an empty array, so this adapter gives the flow layout no tags to show.
			final TagAdapter<String> adapter = new TagAdapter<String>(data) {
				@Override
				public View getView(FlowLayout parent, final int position, String o) {
					View tag_view = LayoutInflater.from(context).inflate(R.layout.item_tags_view, null);
					final CheckBox v_child = tag_view.findViewById(R.id.tv_child_name);
					v_child.setText(o);
					// A checked box is unchecked straight away, so tag boxes never stay checked.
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
					// The tag is the string stored by bindData; before any bind it is null, and
					// the toast text then ends in null through string concatenation.
					String te = (String)tv_income_content.getTag();
					ToastUtil.showToastSafe("---------------------click:"+te);
				}
			});
			tags_flowlayout.setAdapter(adapter);

		}
		@Override
		public void bindData(final int position) {
			// With an empty list nothing is rebound, so the holder keeps whatever it showed
			// before.
			if(!StringUtils.isListEmpty(datas)){
				LogUtils.d("--------------------bindData");
				String text = datas.get(position);
				tv_income_content.setTag(text);
				tv_income_title.setText(text);
				if(income_flag == INCOME_OF_ARRANGE_ANSWER){
					tv_listener_number.setText("x个人听过");
				}else if(income_flag == INCOME_OF_QUESTION_ANSWER){
					tv_listener_number.setText("邀请回答");
				}
			}
		}
	}

}

/*
 * Lists income records in a RecyclerView with a load-more footer and no header. Each holder finds
 * its views and attaches its click handler once in bindView, then bindData fills the title, signed
 * amount, colour, time and divider lines for the current record. The flag set by setDetailType
 * decides whether the summary line shows. It is read only in bindView, so it must be set before
 * holders are created. A row click reads the record stored in the row's tag and opens one of three
 * detail screens, chosen by the record type.
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.wallet.IncomeOfAnswersActivity;
import com.welsario.activity.wallet.IncomeOfRefundActivity;
import com.welsario.activity.wallet.IncomeOfServicesActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseLoadMoreRecyclerAdapter;
import com.welsario.base.MyRecyclerViewHolder;
import com.welsario.httpentity.IncomeDetailsEntity;
import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

import java.util.List;

/**
 * 收入明细列表：
 * 
 */
public class IncomeDetailsAdapterLoadMore extends BaseLoadMoreRecyclerAdapter<List<IncomeDetailsEntity>>{
	
	
	/**
	 * These constants are not final; flag is compared against DETAILS_TYPE_INCOME to decide
	 * whether the summary line shows.
	 */
	public static int DETAILS_TYPE_INCOME = 1;//当前收入
	
	public static int DETAILS_TYPE_WILL_RE_MONEY = 2;//待入账的收益
	
	
	/**
	 * Read only in bindView, so changing it later does not alter holders that already exist.
	 */
	private int flag = DETAILS_TYPE_INCOME;//标记现在显示的订单是那个状态下的
	public IncomeDetailsAdapterLoadMore(Context context, List<IncomeDetailsEntity> datas) {
		super(context, datas);
	}
	
	public void setDetailType(int type){
		flag = type;
	}
	
	@Override
	public int getHeaderView() {
		// -3 is not a layout resource; it pairs with the null holder returned by
		// getHeaderViewHolder for the header slot.
		return -3;
	}
	
	@Override
	public int getLoadMoreView() {
		return R.layout.list_footer_view_refresh;
	}
	
	@Override
	public int getContentView() {
		return R.layout.item_income_details_list_view;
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
		
		
		private TextView tv_income_content_time,tv_income_content_price,tv_income_content_resume,tv_income_content_title;
		private View v_line,v_line2;
		private LinearLayout tv_income_content;
		public MyViewHolder(View itemView) {
			super(itemView);
		}
		
		
		@Override
		public void bindView(View itemView) {
			
			tv_income_content = (LinearLayout) itemView.findViewById(R.id.tv_income_content);
			
			v_line = itemView.findViewById(R.id.v_line);
			v_line2 = itemView.findViewById(R.id.v_line2);
			tv_income_content_title = (TextView) itemView.findViewById(R.id.tv_income_content_title);
			tv_income_content_resume = (TextView) itemView.findViewById(R.id.tv_income_content_resume);
			
			tv_income_content_price = (TextView) itemView.findViewById(R.id.tv_income_content_price);
			tv_income_content_time = (TextView) itemView.findViewById(R.id.tv_income_content_time);
			
			// Decided once per holder when it is created, not on each bind.
			if(flag == DETAILS_TYPE_INCOME){
				tv_income_content_resume.setVisibility(View.VISIBLE);
			}else{
				tv_income_content_resume.setVisibility(View.GONE);
			}
			// The listener is attached once per holder and reads the entity from the tag that
			// bindData sets, so it always follows the record the holder currently shows.
			tv_income_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    IncomeDetailsEntity income = (IncomeDetailsEntity) tv_income_content.getTag();
				    int type = income.getType();
					int income_type = income.getIncome_type();
					// Type 1 opens the services screen. Type 2 opens the answers screen with flag
					// 1, except income_type 20 or 30, which open the refund screen. Type 3 opens
					// the answers screen with flag 2. Any other type does nothing.
					switch (type) {
					case 1://录音订单
						Bundle bundle = new Bundle();
						bundle.putSerializable("INCOME_DETAILS", income);
						BaseActivity.JumpActivity(IncomeOfServicesActivity.class, bundle);
						break;
					case 2://随心听订单
						if(income_type != 20 && income_type!=30){
							Bundle answerBundle = new Bundle();
							answerBundle.putSerializable("INCOME_ANSWER_FLAG", 1);
							answerBundle.putSerializable("INCOME_ANSWER_SE", income);
							BaseActivity.JumpActivity(IncomeOfAnswersActivity.class, answerBundle);
						} else {
							Bundle refundBundle = new Bundle();
							// Here the INCOME_ANSWER_FLAG key holds the entity itself, while the
							// answer branches put an int under that key and the entity under
							// INCOME_ANSWER_SE.
							refundBundle.putSerializable("INCOME_ANSWER_FLAG", income);
							BaseActivity.JumpActivity(IncomeOfRefundActivity.class, refundBundle);
						}
						break;
					case 3://封闭解答
						Bundle answerBundle = new Bundle();
						answerBundle.putSerializable("INCOME_ANSWER_FLAG", 2);
						answerBundle.putSerializable("INCOME_ANSWER_SE", income);
						BaseActivity.JumpActivity(IncomeOfAnswersActivity.class, answerBundle);
						break;
					default:
						break;
					}
					
				}
			});
		}
		
		@Override
		public void bindData(int position) {
			super.bindData(position);
			// The divider lines are set before the empty-list check, so they update even when
			// datas is empty.
			ifViewShow(position);
			if(StringUtils.isListEmpty(datas)){
				return;
			}
			IncomeDetailsEntity text = datas.get(position);
			// The whole entity is stored on the row so the click handler in bindView can read it
			// back.
			tv_income_content.setTag(text);
			
			String typeName = text.getType_name();
			if(!TextUtils.isEmpty(typeName)){
				tv_income_content_title.setText(typeName);
			}
			
			// The price text starts with "+" unless the amount already carries a "-"; its colour,
			// set below, also reflects the sign.
			String amount = text.getIncome_amount();
			// For example, "12.5" shows as "+12.5" and "-3" stays "-3".
			tv_income_content_price.setText((amount != null && amount.startsWith("-") ? "" : "+")+amount);
			tv_income_content_time.setText(text.getCreated_at_date());
			try {
				// Float.valueOf throws on null or non-numeric text, which goes to the catch below.
				// "12.5" gives "收入：12.5" in orange, and "-3" gives "支出：3.0" in black. Zero counts
				// as income.
				float income_money = Float.valueOf(text.getIncome_amount());
				if(income_money >=0){
					tv_income_content_resume.setText("收入："+income_money);
					tv_income_content_price.setTextColor(context.getResources().getColor(R.color.orange));
				}else{
					tv_income_content_resume.setText("支出："+(0-income_money));
					tv_income_content_price.setTextColor(context.getResources().getColor(R.color.black));
				}
			} catch (Exception e) {
				tv_income_content_resume.setText("");
				tv_income_content_price.setTextColor(context.getResources().getColor(R.color.black));
			}
		}
			
		public void ifViewShow(int position){
			// The top divider is hidden only on the first row, and the bottom one shows only on
			// the last. With 3 items, row 0 has no top line and row 2 has a bottom line.
			if(position == 0){
				v_line.setVisibility(View.GONE);
			}else{
				v_line.setVisibility(View.VISIBLE);
			}
			
			if(null!=datas && position==datas.size()-1){
				v_line2.setVisibility(View.VISIBLE);
			}else{
				v_line2.setVisibility(View.GONE);
			}
		}
	
		
	}


}

/*
 * Lists balance records in a RecyclerView that can load more rows, using a footer layout and no
 * header. Each row's holder looks up its four text views once in bindView, then bindData fills
 * them from the record at that position. Positive amounts get a plus sign in orange; all other
 * amounts are shown in black.
 */
package com.welsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welsario.base.BaseLoadMoreRecyclerAdapter;
import com.welsario.base.MyRecyclerViewHolder;
import com.welsario.httpentity.BalanceItemEntityProxy.BalanceItemEntity;
import com.welsario.utils.DateUtils;
import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

import java.util.List;

public class BalanceListAdapterLoadMore extends BaseLoadMoreRecyclerAdapter<List<BalanceItemEntity>> {

	public BalanceListAdapterLoadMore(Context context, List<BalanceItemEntity> datas) {
		super(context, datas);
	}

	// 如果没有头部,子类复写此方法并返回 -3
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
		return R.layout.item_balance_list_view;
	}

	@Override
	public MyRecyclerViewHolder getHeaderViewHolder(View itemView) {
		// No header is ever built, since getHeaderView reports none, so no holder is needed here.
		return null;
	}
	// 对特定的控件数据进行处理
	@Override
	public MyRecyclerViewHolder getViewHolder(View itemView) {
		return new MyViewHolder(itemView);
	}

	class MyViewHolder extends MyRecyclerViewHolder {
		private TextView tv_balance_title,tv_balance_time,tv_balance_resume,tv_balance_money;
		public MyViewHolder(View itemView){
			super(itemView);
		}

		@Override
		public void bindView(View itemView) {
			tv_balance_title = (TextView) itemView.findViewById(R.id.tv_balance_title);
			tv_balance_time = (TextView) itemView.findViewById(R.id.tv_balance_time);
			tv_balance_resume = (TextView) itemView.findViewById(R.id.tv_balance_resume);
			tv_balance_money = (TextView) itemView.findViewById(R.id.tv_balance_money);
		}

		@Override
		public void bindData(int position) {
			super.bindData(position);
			// Guards against an empty or missing list before datas.get(position) is called.
			if (!StringUtils.isListEmpty(datas)) {
				BalanceItemEntity balance = datas.get(position);
				if (balance != null){
					String title = balance.getRemark();
					if (!TextUtils.isEmpty(title)){
						tv_balance_title.setText(title);
					}else {
						tv_balance_title.setText("");
					}
					long time = balance.getCreated_at();
					// created_at is taken as seconds and turned into milliseconds for formatting;
					// for example, 86400 becomes 86400000.
					String time_str = DateUtils.getFormatedTimeStr(time * 1000, "yyyy-MM-dd");
					tv_balance_time.setText(time_str);

					String current_am = balance.getCurrent_amount();
					if (!TextUtils.isEmpty(current_am)){
						tv_balance_resume.setText("余额："+current_am);
					}else {
						tv_balance_resume.setText("");
					}

					String money = balance.getAmount();
					float f_money=0;
					// Parsing fails for null or non-numeric text, and f_money then stays 0. Text
					// such as "abc" is therefore shown as it is, in black.
					try{
						f_money = Float.valueOf(money);
					}catch (Exception e){
						
					}
					if (!TextUtils.isEmpty(money)){
						
						tv_balance_money.setText(money);
						if (f_money>0){
							 // A positive value is re-rendered from the float, so "12.50" displays
							 // as "+12.5".
							 tv_balance_money.setText("+"+f_money);
							 tv_balance_money.setTextColor(context.getResources().getColor(R.color.orange));
						}else{
							tv_balance_money.setTextColor(context.getResources().getColor(R.color.black));
						}
					}else{
						tv_balance_money.setText("");
					}
					
				}
			}
		}
	}

}

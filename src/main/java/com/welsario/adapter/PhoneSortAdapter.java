/*
 * Lists country dialing codes in an ExpandableListView grouped through BasePingyinAdapter. The
 * base asks getItemName for each entity's sort text, creates a DataViewHolder for each entity
 * through getViewHolder, and calls doWithGroupView to label each group header. A click on a row's
 * outer layout passes that row's entity to the listener set with setOnClickItemListener.
 */
package com.welsario.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BasePingyinAdapter;
import com.welsario.httpentity.CountryCodeListProxy;
import com.welsario.wxy.R;

import java.util.List;

public class PhoneSortAdapter extends BasePingyinAdapter<CountryCodeListProxy.CountryCodeEntity> {

	/**
	 * Stays null until it is set, and row clicks are ignored while it is null.
	 */
	private OnClickItemListener onClickItemListener;
	
	public PhoneSortAdapter(ExpandableListView listView, List<CountryCodeListProxy.CountryCodeEntity> list, int layoutGroupId,
                            int layoutChildId) {
		super(listView, list,  layoutGroupId, layoutChildId);
	}

	public interface OnClickItemListener{
		
		void onClickItem(CountryCodeListProxy.CountryCodeEntity countryEntity);
	}
	
	public void setOnClickItemListener(OnClickItemListener onClickItemListener){
		
		this.onClickItemListener=onClickItemListener;
	}

	/**
	 * 获取数据
	 */
	@Override
	public String getItemName(CountryCodeListProxy.CountryCodeEntity s) {
		Log.d("--------log:", "--------------------s:" + s);
		// A null country becomes an empty string, so getItemName never returns null.
		String itemName = s.getCountry();
		if (itemName == null) {
			itemName = "";
		}
		return itemName;
	}

	class DataViewHolder extends BasePingyinAdapter<CountryCodeListProxy.CountryCodeEntity>.ViewHolder implements View.OnClickListener{
		private RelativeLayout rl_group_text;
		private View v_line;
		private TextView tv_name;
		private TextView tv_content;

		public DataViewHolder(CountryCodeListProxy.CountryCodeEntity goodMan) {
			super(goodMan);
		}

		@Override
		public void getHolder(View view) {
			rl_group_text = (RelativeLayout) view.findViewById(R.id.rl_group_text);
			v_line = view.findViewById(R.id.v_line);
			tv_name = (TextView) view.findViewById(R.id.tv_area_name);
			tv_content = (TextView) view.findViewById(R.id.tv_phone_code);
			// Only rl_group_text gets this holder as its click listener.
			rl_group_text.setOnClickListener(this);
		}

		@Override
		public void show() {
            String name = ((CountryCodeListProxy.CountryCodeEntity)getItem()).getCountry();
            String code = ((CountryCodeListProxy.CountryCodeEntity)getItem()).getCode();
			tv_name.setText(name==null?"":name);
			tv_content.setText(code==null?"":code);

			// The first child of a group hides its divider and every later child shows it. Both
			// cases are set so that reused views are reset.
			if (getChildPosition() == 0){
				v_line.setVisibility(View.GONE);
			}else {
				v_line.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.rl_group_text:
					if (onClickItemListener!=null){
						// The entity comes from the base holder's item field and is passed on
						// unchanged.
						onClickItemListener.onClickItem((CountryCodeListProxy.CountryCodeEntity) item);

					}
					break;
			}
		}
	}

	/**
	 * 绑定视图
	 */
	@Override
	public BasePingyinAdapter<CountryCodeListProxy.CountryCodeEntity>.ViewHolder getViewHolder(CountryCodeListProxy.CountryCodeEntity s) {
		// new一个holder并传入一个数据
		return new DataViewHolder(s);
	}

	@Override
	public void doWithGroupView(View groupView, final String text) {
		// Sets the group header label, showing an empty string when the label is null.
		TextView tv_group_text = (TextView) groupView
				.findViewById(R.id.tv_group_text);
		tv_group_text.setText(text == null ? "" : text);
	}
	
}

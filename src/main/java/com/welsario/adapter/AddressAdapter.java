/*
 * Renders an editable list of service addresses, each with a delete button. convertView writes
 * edits straight into the bound ServiceAddress. The adapter's own onClick removes the row whose
 * position is stored in the button's tag and then reloads the list.
 */
package com.welsario.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.Service;
import com.welsario.utils.LogUtils;
import com.welsario.utils.UIUtils;
import com.welsario.view.ExtendEditText;
import com.welsario.wxy.R;

import java.util.List;

public class AddressAdapter extends CommonAdapter<Service.ServiceAddress> implements View.OnClickListener {
	public AddressAdapter(Context context, List<Service.ServiceAddress> mDatas) {
		super(context, mDatas, R.layout.item_address);
	}

	@Override
	public void convertView(ViewHolder viewHolder, final Service.ServiceAddress itemDate, final int position) {
		LogUtils.d(" item :" + position + " > " + itemDate);
		ExtendEditText et = viewHolder.getView(R.id.et_addr);
		UIUtils.setTextViewLayouParams(et, 1333, 105, 26, 1);
		et.clearFocus();
		// Clearing listeners before binding stops a recycled EditText from writing into the
		// address it showed before. setText runs after the new watcher is added, so it also writes
		// the shown text back into itemDate, trimmed.
		et.clearTextChangedListeners();
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				itemDate.setAddress(s.toString().trim());
			}
		});
		et.setText(itemDate.getAddress());

		Button delBtn = (Button) viewHolder.getView(R.id.btn_del);
		delBtn.setTag(position);
		delBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		try {
			int pos = (Integer) v.getTag();
			LogUtils.d(" delete postion:" + pos);
			List<Service.ServiceAddress> data = getDatas();
			// The last remaining row is replaced with a blank address instead of being removed, so
			// this button never empties the list.
			if (data.size() == 1) {
				data.set(0, new Service.ServiceAddress());
			} else {
				data.remove(pos);
			}
			LogUtils.d(" data :" + data.toString());
			updateDatas(data);
		} catch (Exception e) {
		}
	}
}

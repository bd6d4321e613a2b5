/*
 * Lists service categories as single-line text rows of a fixed, scaled height, drawing the row
 * whose category id equals selectedId in gray and all other rows in black.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.ServiceCategory;
import com.welsario.utils.AppUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

public class TypeListSingleTextAdapter extends CommonAdapter<ServiceCategory> {
    /**
     * Row height is 112 design units multiplied by the UIUtils ratio, and it is applied to every
     * row in convertView.
     */
    private int bgHight = (int) (112 * UIUtils.getParamRatio(1));
    private int selectedId;

    public TypeListSingleTextAdapter(Context context, List<ServiceCategory> mDatas) {
        super(context, mDatas, R.layout.item_single_text);
    }

    /**
     * The value is compared with each item's getService_category_id, not with its list index.
     * Redraws every row; the initial value 0 matches a category whose id is 0.
     */
    public void setSelectPosition(int position) {
        this.selectedId = position;
        notifyDataSetChanged();
    }

    @Override
    public void convertView(ViewHolder viewHolder, ServiceCategory itemDate, int position) {
        LinearLayout linBg = (LinearLayout) viewHolder.getView(R.id.lin_bg);
        ViewGroup.LayoutParams params = linBg.getLayoutParams();
        params.height = bgHight;
        linBg.setLayoutParams(params);

        TextView tvName = (TextView) viewHolder.getView(R.id.text);

        UIUtils.setTextSize(tvName, 26, 1);
        if (itemDate != null)
            tvName.setText(itemDate.getName());
        if (itemDate != null && selectedId == itemDate.getService_category_id()) {
            tvName.setTextColor(AppUtils.getColorFromResID(R.color.col_gray));
        } else {
            tvName.setTextColor(AppUtils.getColorFromResID(R.color.col_text_black));
        }
    }
}

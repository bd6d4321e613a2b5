/*
 * Shows category entries as single-line text rows and highlights one of them as selected. The
 * selected flag is stored on the entities themselves, so it is shared with whoever owns the list.
 * setSelected rewrites that flag and refreshes the list. convertView then reads the flag to choose
 * between a white background with orange text and a transparent background with black text.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.SchoolCategoryProxy;
import com.welsario.utils.AppUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

public class SchoolSelectedAdapter extends CommonAdapter<SchoolCategoryProxy.CategoryEntity> {

    /**
     * Row height is computed once per adapter: 90 times the ratio UIUtils returns, truncated to an
     * int. convertView applies it to every row.
     */
    private int bgHight = (int) (90 * UIUtils.getParamRatio(1));

    public SchoolSelectedAdapter(Context context, List<SchoolCategoryProxy.CategoryEntity> mDatas) {
        super(context, mDatas, R.layout.item_single_text);
    }

    /**
     * 选中
     */
    public void setSelected(int position) {
        List<SchoolCategoryProxy.CategoryEntity> datas = getDatas();
        if (datas != null) {
            // Every other entry is cleared, so at most one entry stays selected. For example,
            // position 2 in a list of four marks only index 2. A position outside 0..size-1 clears
            // them all.
            for (int i = 0; i < datas.size(); i++) {

                if (position == i) {
                    datas.get(i).setSelected(true);
                } else {
                    datas.get(i).setSelected(false);
                }
            }
        }
        // The refresh runs even when the list is null.
        notifyDataSetChanged();
    }

    @Override
    public void convertView(ViewHolder viewHolder, SchoolCategoryProxy.CategoryEntity itemDate, int position) {
        LinearLayout linBg = viewHolder.getView(R.id.lin_bg);
        // The row height is forced through the layout params, so each row gets bgHight whatever
        // the item layout declares.
        ViewGroup.LayoutParams params = linBg.getLayoutParams();
        params.height = bgHight;
        linBg.setLayoutParams(params);
        TextView tvName = viewHolder.getView(R.id.text);
        UIUtils.setTextSize(tvName, 26, 1);

        if (itemDate != null) {
            tvName.setText(itemDate.getName());
        }
        if (itemDate.isSelected()) {
            linBg.setBackgroundResource(R.color.white);
            tvName.setTextColor(AppUtils.getColorFromResID(R.color.col_my_orange));
        } else {
            linBg.setBackgroundResource(R.color.transparent);
            tvName.setTextColor(AppUtils.getColorFromResID(R.color.col_text_black));
        }
    }
}

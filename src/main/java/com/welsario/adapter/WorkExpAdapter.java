/*
 * Binds work-experience entries, showing duration, company and position. On every bind it first
 * applies sizes, margins and text size through UIUtils. Those adjustments run before the null
 * check, so a row for a null entry is still sized but keeps its earlier text.
 */
package com.welsario.adapter;

import android.content.Context;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.WorkingInfo;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

public class WorkExpAdapter extends CommonAdapter<WorkingInfo> {
    public WorkExpAdapter(Context context, List<WorkingInfo> mDatas) {
        super(context, mDatas, R.layout.item_work_exp);
    }

    @Override
    public void convertView(ViewHolder viewHolder, WorkingInfo itemDate, int position) {
        UIUtils.setViewLayouParams(viewHolder.getView(R.id.iv_point), 14, 14, 1);
        TextView tvDuring = (TextView) viewHolder.getView(R.id.tv_during);
        UIUtils.setTextViewMargin(tvDuring, 26, 8, 0, 0, 0, 1);
        TextView tvCompany = (TextView) viewHolder.getView(R.id.tv_company);
        UIUtils.setTextSize(tvCompany, 26f, 1);
        TextView tvWork = (TextView) viewHolder.getView(R.id.tv_work);
        UIUtils.setTextViewMargin(tvWork, 26, 0, 8, 0, 0, 1);
        // A null entry leaves all three texts as they were.
        if (null != itemDate) {
            tvDuring.setText(itemDate.getDuration());
            tvCompany.setText(itemDate.getCompany());
            tvWork.setText(itemDate.getPosition());
        }
    }
}

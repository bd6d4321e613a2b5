/*
 * Shows tags in a grid, each cell holding the tag name on one line and the tag id as text, with
 * selected tags drawn white and the rest gray.
 */
package com.welsario.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.TagsRespProxy;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

public class GridTagAdapter extends CommonAdapter<TagsRespProxy.Tag> {

    private Context mContext;
    public GridTagAdapter(Context context, List<TagsRespProxy.Tag> mDatas) {
        super(context, mDatas, R.layout.item_grid_tag);
    }

    @Override
    public void convertView(ViewHolder viewHolder, TagsRespProxy.Tag itemDate, int position) {
        if (itemDate != null) {
            TextView name = viewHolder.getView(R.id.tv_tag_name);
            UIUtils.setTextSize(name, 26f, 1);
            name.setSingleLine();
            name.setText(itemDate.getTag_name());
            TextView id = viewHolder.getView(R.id.tv_tag_id);
            // Concatenating with an empty string turns the int id into text, whereas
            // TextView.setText(int) would look the number up as a string resource.
            id.setText("" + itemDate.getTag_id());
            // Both branches set the selection and the colour, so a recycled cell never keeps the
            // previous tag's state.
            if (itemDate.isSelected()) {
                name.setSelected(true);
                name.setTextColor(Color.WHITE);
            } else {
                name.setSelected(false);
                name.setTextColor(Color.GRAY);
            }
        }
    }
}

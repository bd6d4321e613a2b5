/*
 * Binds bought-course entities to item_course rows through CommonAdapter. For a non-null item,
 * convertView looks up the row's container, cover, title, count, update and arrow views but
 * assigns them no content in this code.
 */
package com.welsario.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.BoughtCourseEntity;
import com.welsario.wxy.R;

import java.util.List;

public class BoughtCourseAdapter extends CommonAdapter<BoughtCourseEntity>{

	public BoughtCourseAdapter(Context context, List<BoughtCourseEntity> mDatas) {
		super(context, mDatas, R.layout.item_course);

	}
	
	@Override
	public void convertView(ViewHolder viewHolder,BoughtCourseEntity itemData, int position) {
		// Null entries are skipped, and the row keeps whatever its layout or earlier binding
		// shows.
		if (itemData!=null){
			LinearLayout linOut = viewHolder.getView(R.id.lin_out);
			ImageView ivVideoCover = viewHolder.getView(R.id.iv_video_cover);
			TextView tvVideoTitle = viewHolder.getView(R.id.tv_video_title);
			TextView tvVideoNum = viewHolder.getView(R.id.tv_video_num);
			TextView tvLastUpdate = viewHolder.getView(R.id.tv_last_update);
			ImageView ivRightArrow = viewHolder.getView(R.id.iv_right_arrow);
		}
	}
}

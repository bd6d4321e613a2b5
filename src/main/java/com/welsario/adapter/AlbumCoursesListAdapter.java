/*
 * Feeds a recycler list of an album's courses through BaseLoadMoreRecyclerAdapter, with a refresh
 * footer layout and no header holder. Each holder finds its views in bindView and stores the item
 * position in the row's tag in bindData. On click, the row reports the course at that position to
 * the optional OnClickAlbumCourseListener.
 */
package com.welsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseLoadMoreRecyclerAdapter;
import com.welsario.base.MyRecyclerViewHolder;
import com.welsario.httpentity.AlbumCourseProxy;
import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

import java.util.List;

/**
 * 专辑列表页面适配器
 */
public class AlbumCoursesListAdapter extends BaseLoadMoreRecyclerAdapter<List<AlbumCourseProxy.AlbumCourseEntity>> {

	private int album_id;

	public AlbumCoursesListAdapter(Context context, List<AlbumCourseProxy.AlbumCourseEntity> datas) {
		super(context, datas);
	}

	public void setAlbumId(int album_id) {
		this.album_id = album_id;
	}

	private OnClickAlbumCourseListener onClickAlbumCourseListener;

	public void setOnClickAlbumCourseListener(OnClickAlbumCourseListener onClickAlbumCourseListener) {
		this.onClickAlbumCourseListener = onClickAlbumCourseListener;
	}


	@Override
	public int getHeaderView() {
		return -1;
	}

	@Override
	public int getLoadMoreView() {
		return R.layout.list_footer_view_refresh;
	}

	@Override
	public int getContentView() {
		return R.layout.item_album_course_list_view;
	}

	@Override
	public MyRecyclerViewHolder getHeaderViewHolder(View view) {
		return null;
	}

	@Override
	public MyRecyclerViewHolder getViewHolder(View view) {
		return new AlbumCourseHolher(view);
	}

	class AlbumCourseHolher extends MyRecyclerViewHolder {
		private RelativeLayout rl_course_item;
		private TextView tv_course_title;
		private ImageView iv_is_free;

		public AlbumCourseHolher(View itemView) {
			super(itemView);
		}

		@Override
		public void bindView(View itemView) {
			super.bindView(itemView);
			rl_course_item = (RelativeLayout) itemView.findViewById(R.id.rl_course_item);
			tv_course_title = (TextView) itemView.findViewById(R.id.tv_course_title);
			iv_is_free = (ImageView) itemView.findViewById(R.id.iv_is_free);
			rl_course_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onClickAlbumCourseListener != null) {
						// The tag holds the position from the latest bindData, so a recycled row
						// reports the course it currently shows.
						int position = (Integer) rl_course_item.getTag();
						onClickAlbumCourseListener.onClickCourseItem(getDatas().get(position));
					}
				}
			});
		}

		@Override
		public void bindData(int position) {
			super.bindData(position);
			// Binding is skipped when StringUtils.isListEmpty reports datas as empty, and a null
			// entry leaves the previous text, badge and tag in place.
			if (!StringUtils.isListEmpty(datas)) {
				AlbumCourseProxy.AlbumCourseEntity course = datas.get(position);
				if (course != null) {
					rl_course_item.setTag(position);
					String video_title = course.getTitle();
					// An empty title clears the current text.
					if (!TextUtils.isEmpty(video_title)) {
						tv_course_title.setText(video_title);
					} else {
						tv_course_title.setText("");
					}
					int is_free = course.getIs_free();
					// The free badge shows only when is_free equals FREE_FLAG. Any other value
					// hides it, so a recycled row never keeps a badge from its previous course.
					if(is_free== AlbumCourseProxy.AlbumCourseEntity.FREE_FLAG){
						iv_is_free.setVisibility(View.VISIBLE);
					}else{
						iv_is_free.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	public interface OnClickAlbumCourseListener {
		void onClickCourseItem(AlbumCourseProxy.AlbumCourseEntity entity);
	}
}

/*
 * Binds a load-more RecyclerView list of service entries. Each row is drawn by the inner holder as
 * a card with the owner's circular avatar, the service title, a name/school/major line and a
 * formatted service and answer count. The base adapter gets its layouts from the resource ids
 * returned here; the header slot gets -1 and a null holder. Tapping a card opens the alumni home
 * page, using the user id that binding stores as the card's tag.
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseLoadMoreRecyclerAdapter;
import com.welsario.base.MyRecyclerViewHolder;
import com.welsario.httpentity.ServiceDetailRespProxy;
import com.welsario.httpentity.ServiceOfTypeProxy;
import com.welsario.utils.QiniuUtil;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ServiceListDatasAdapterLoadMore extends BaseLoadMoreRecyclerAdapter<List<ServiceOfTypeProxy.ServiceOfType>> {

	private OnItemClickListener onItemClickListener;
	protected ImageOptions mImgOp;
	private int defaultLoadDrawRes = R.drawable.img_unormal_grey;
	private int defaultFailDrawRes = R.drawable.img_unormal_grey;

	private int leftMargin;

	public ServiceListDatasAdapterLoadMore(Context context, List<ServiceOfTypeProxy.ServiceOfType> datas) {
		super(context, datas);

		initImgOp(defaultLoadDrawRes, defaultFailDrawRes);
	}

	/**
	 * Builds circular, FIT_XY options with the given loading and failure drawables, so callers can
	 * replace the grey defaults the constructor applies.
	 */
	public void initImgOp(int load_res, int failed_res) {
		mImgOp = new ImageOptions.Builder().setCircular(true)
				.setImageScaleType(ImageView.ScaleType.FIT_XY)
				.setLoadingDrawableId(load_res).setFailureDrawableId(failed_res).build();
	}

	public ImageOptions getImageOptions() {
		// Rebuilds the options with the grey defaults if they were cleared, so the getter never
		// returns null.
		if (mImgOp == null) {
			initImgOp(defaultLoadDrawRes, defaultFailDrawRes);
		}
		return mImgOp;
	}


	@Override
	public int getHeaderView() {
		// Returns -1 in place of a header layout id, matching the null header holder below.
		return -1;
	}

	@Override
	public int getLoadMoreView() {
		return R.layout.list_footer_view_refresh;
	}

	@Override
	public int getContentView() {
		return R.layout.item_home_server_b;
	}


	@Override
	public MyRecyclerViewHolder getViewHolder(View itemView) {
		return new MyViewHolder(itemView);
	}

	@Override
	public MyRecyclerViewHolder getHeaderViewHolder(View headerView) {
		return null;
	}

	public void setIconLeftMargin(int margin) {
		// Stores the margin and redraws every row through notifyDataSetChanged.
		leftMargin = margin;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(ServiceDetailRespProxy.ServiceDetail bean);
	}

	class MyViewHolder extends MyRecyclerViewHolder {

		private LinearLayout ll_view_a, ll_view_b;
		private ImageView iv_user_icon;

		private TextView tv_service_name_a, tv_master_desc_a, tv_service_number_a;


		public MyViewHolder(View itemView) {
			super(itemView);

			ll_view_a = (LinearLayout) itemView.findViewById(R.id.ll_view_a);
			ll_view_b = (LinearLayout) itemView.findViewById(R.id.ll_view_b);
			iv_user_icon = (ImageView) itemView.findViewById(R.id.iv_user_icon);


			tv_service_name_a = (TextView) itemView.findViewById(R.id.tv_service_name_a);

			tv_master_desc_a = (TextView) itemView.findViewById(R.id.tv_master_desc_a);

			tv_service_number_a = (TextView) itemView
					.findViewById(R.id.tv_service_number_a);


			ll_view_a.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the alumni's user id once the item has been bound
					int u_id = 0;
					// The cast only succeeds when the tag is an Integer user id; while it still
					// holds the bound item object, the cast throws and u_id stays 0.
					try {
						u_id = (int) ll_view_a.getTag();
					} catch (Exception e) {
					}
					// Only a positive id opens the alumni page; a zero or failed id makes the tap
					// do nothing.
					if (u_id > 0) {
						Bundle bdl = new Bundle();
						bdl.putInt("id", u_id);
						BaseActivity.JumpActivity(AlumniHomeActivity.class, bdl);
					}
				}
			});

		}

		@Override
		public void bindData(final int position) {
			super.bindData(position);
			if (datas != null) {
				ServiceOfTypeProxy.ServiceOfType itemDate = datas.get(position);

				// Sets the tag to the item first, so a recycled card never keeps the previous
				// row's user id; it is replaced by the user id only when an alumni is present.
				ll_view_a.setTag(itemDate);

				if (itemDate != null) {
					showViewA(itemDate);
				}
			}

		}

		private void showViewA(ServiceOfTypeProxy.ServiceOfType _itemData) {
			if (_itemData != null) {
				ll_view_a.setVisibility(View.VISIBLE);
				ll_view_b.setVisibility(View.GONE);


				// Requests a 400x400 center-cut thumbnail of the alumni icon, or passes a null url
				// when the item has no alumni.
				String thumb_50_url = _itemData.getAlumni() != null
						? QiniuUtil.getQiniuCenterCutThumbnail(_itemData.getAlumni().getUser_icon_url(), 400, 400)
						: null;

				x.image().bind(iv_user_icon, thumb_50_url, new ImageOptions.Builder().setCircular(true).setCrop(true)
						.setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.usericon_default)
						.setFailureDrawableId(R.drawable.usericon_default)
						.build());

				String service_name = _itemData.getService_title();
				tv_service_name_a.setText(service_name == null ? "" : service_name);

				if (_itemData.getAlumni() != null) {
					ll_view_a.setTag(_itemData.getAlumni().getUser_id());

					String master_name = _itemData.getAlumni().getNick_name();
					// Only a non-empty nick name gets two trailing spaces and only a non-empty
					// major gets a " | " prefix, so "Ann", "North", "Math" gives "Ann  North |
					// Math", and an empty nick gives "North | Math".
					if (TextUtils.isEmpty(master_name)) {
						master_name = "";
					} else {
						master_name += "  ";
					}
					String school_str = _itemData.getAlumni().getSchool();
					if (TextUtils.isEmpty(school_str)) {
						school_str = "";
					}
					String school_major = _itemData.getAlumni().getSchool_major();
					if (TextUtils.isEmpty(school_major)) {
						school_major = "";
					} else {
						school_major = " | " + school_major;
					}
					String desc_str = master_name + school_str + school_major;
					tv_master_desc_a.setText(desc_str == null ? "" : desc_str);

					int service_count = 0;
					int answer_count = 0;
					// If the first getter throws, both counts stay 0; if only the second throws,
					// the service count already read is kept.
					try {
						service_count = _itemData.getAlumni().getService_count();
						answer_count = _itemData.getAlumni().getAnswer_count();
					} catch (Exception e) {
					}

					String service_data = context.getResources().getString(R.string.str_master_service_data);
					// Fills the two placeholders of the resource string with the counts as text,
					// e.g. 3 and 5 become "3" and "5".
					service_data = String.format(service_data, "" + service_count, "" + answer_count);

					tv_service_number_a.setText(service_data);

				} else {
					// Clears both text lines so a recycled card shows no leftover details from
					// another alumni.
					tv_master_desc_a.setText("");
					tv_service_number_a.setText("");
				}
			}
		}

	}

}

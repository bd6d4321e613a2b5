/*
 * Loads each URL string into iv_show_image, stretched with FIT_XY and a default picture shown
 * while loading or on failure. It also records the position of the most recent bind in
 * showPosition.
 */
package com.welsario.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * description ：详情介绍的轮播图
 */
public class ImageGalleryAdapter extends CommonAdapter<String> {

	private Context context;
	/**
	 * Holds the position given to the latest convertView call. It stays 0 until the first bind.
	 */
	private int showPosition = 0;

	/**
	 * @param context
	 * @param mDatas
	 * @param itemLayoutId
	 */
	public ImageGalleryAdapter(Context context, List<String> mDatas, int itemLayoutId) {
		// The layout id comes from the caller and must contain a view with id iv_show_image, which
		// convertView looks up.
		super(context, mDatas, itemLayoutId);
		this.context = context;

		// The same default drawable serves for loading and failure. The placeholder and the loaded
		// image both use FIT_XY, so they fill the view the same way.
		mImgOp = new ImageOptions.Builder().setFailureDrawableId(R.drawable.img_alumni_default).setLoadingDrawableId(R.drawable.img_alumni_default).setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)// 占位图显示方式
		.setImageScaleType(ImageView.ScaleType.FIT_XY).build();
	}

	public int getShowPosition() {
		return showPosition;
	}

	/**
	 * postion属性是Adapter要显示的View在父View中的位置，也是那个getView()中第一个参数<br />
	 * 
	 * 特别是使用ListView和GridView参与进行数据的回收时，一定要进行postion的判断。
	 * 
	 * @param viewHolder
	 * @param itemData
	 * @param position
	 */
	@Override
	public void convertView(ViewHolder viewHolder, String itemData, int position) {
		ImageView iv_show_image = (ImageView) viewHolder.getView(R.id.iv_show_image);
		x.image().bind(iv_show_image, itemData, mImgOp);
		this.showPosition = position;
	}
}

/*
 * Binds each ServiceCategory into an item_home_type row: its name, a square thumbnail from
 * QiniuUtil, and a badge that shows type_name when the type is non-zero. The row's left and right
 * padding depend on its position, so the first and last items get wider outer edges than the inner
 * ones.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.ServiceCategory;
import com.welsario.utils.AppUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 首页-类别
 * 
 */
public class HomeTypeAdapter extends CommonAdapter<ServiceCategory> {

	/** 背景宽度 */
	private int bgSize = 0;
	// 左右边距
	private int leftMargin;
	/**
	 * leftMargin and rightMargin are scratch values. convertView rewrites both on every call, so
	 * they carry nothing from one row to the next.
	 */
	private int	rightMargin;

	public HomeTypeAdapter(Context context, List<ServiceCategory> mDatas) {
		super(context, mDatas, R.layout.item_home_type);

		// bgSize sets both the decode size in mImgOp and the requested thumbnail size below, so
		// the downloaded image matches the square the view shows.
		bgSize = AppUtils.getDimenFromId(R.dimen.px144);
		mImgOp = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.drawable.img_default_bkg).setFailureDrawableId(R.drawable.img_default_bkg)
				.setSize(bgSize, bgSize).build();
	}

	/**
	 * postion属性是Adapter要显示的View在父View中的位置，也是那个getView()中第一个参数<br />
	 * 
	 * 特别是使用ListView和GridView参与进行数据的回收时，一定要进行postion的判断。
	 * 
	 * @param viewHolder
	 * @param itemDate
	 * @param position
	 */
	@Override
	public void convertView(ViewHolder viewHolder, final ServiceCategory itemDate, final int position) {
		if (itemDate != null) {
			TextView tvShowText = (TextView) viewHolder.getView(R.id.tv_show_text);// 显示文本
			ImageView ivShowPic = (ImageView) viewHolder.getView(R.id.iv_showpic);// 图片
			ivShowPic.setAdjustViewBounds(true);
			View linBg = viewHolder.getView(R.id.lin_bg);
			TextView hot = (TextView) viewHolder.getView(R.id.tv_hot);
			
			// With 5 items, position 0 gets left 60 and right 30, and position 4 gets left 30 and
			// right 60. A single item at position 0 gets 60 on both sides.
			if (position == 0) {
				leftMargin = 60;
			} else {
				leftMargin = 30;
			}

			if (position < getCount() - 1) {
				rightMargin = 30;
			} else {
				rightMargin = 60;
			}

			// 设置padding
			UIUtils.setViewPadding(linBg, leftMargin, 40, rightMargin, 40, 1);
			// The badge's right margin is half the right padding: 15 for inner rows and 30 for the
			// last row.
			UIUtils.setViewMargin(hot, 0,30,rightMargin/2,0, 1);
			
			
			// Both branches set visibility because a recycled row may still show the badge from an
			// earlier item.
			if(itemDate.getType() == 0){
				hot.setVisibility(View.GONE);
			} else {
				hot.setVisibility(View.VISIBLE);
				hot.setText(itemDate.getType_name());
			}
			String iconUrl = QiniuUtil.getQiniuThumbnail(itemDate.getImage_url(), bgSize, bgSize);
			x.image().bind(ivShowPic,iconUrl, mImgOp);
			
			LogUtils.d("---------------------itemDate.getName():" + itemDate.getName());
			tvShowText.setText(itemDate.getName());
		}
	}
}

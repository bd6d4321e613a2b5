/*
 * Wraps a UGallery inflated from a layout and feeds it image paths through an ImageGalleryAdapter.
 * The slide starts as soon as the view is built. New paths arrive through showDatas, which swaps
 * the adapter's list and notifies it.
 */
package com.welsario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.welsario.adapter.ImageGalleryAdapter;
import com.welsario.wxy.R;

import java.util.List;

/**
 * 图片轮播控件对象
 * 
 * 
 */
public class ImageGallery extends LinearLayout {

	private UGallery image_gallery;
	private ImageGalleryAdapter adapter;
	private List<String> paths;

	public ImageGallery(Context context) {
		super(context);
	}

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custome_image_gallery, this);
		initView();
	}

	private void initView() {
		image_gallery = (UGallery) findViewById(R.id.image_gallery);
		adapter = new ImageGalleryAdapter(getContext(), paths,
				R.layout.item_image_gallery_view);

		image_gallery.setAdapter(adapter);
		// Sliding starts here, before any paths have been passed to showDatas.
		image_gallery.startSlide();
	}

	private void updateView() {
		adapter.updateDatas(paths);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 显示图片数据
	 * 
	 * @param paths
	 */
	public void showDatas(List<String> paths) {
		// Null or empty lists are ignored, so the images already shown stay in place.
		if (paths != null && paths.size() > 0) {
			this.paths = paths;
			updateView();
		}
	}
}

/*
 * Backs a picture grid in which one entry acts as an add button and the others show uploaded
 * images. Entries with img type 17 are drawn as the add tile, which opens a camera-or-album menu;
 * entries with img type 34 are drawn as thumbnails that open ShowBigPicActivity. The image helpers
 * report back through mHandler with message 111, and its handler turns the returned URL into a
 * type-34 entry inserted before the last entry. A delete result from the big-picture screen
 * removes the tapped entry from mDatas.
 */
package com.welsario.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.welsario.activity.ShowBigPicActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.PictureInfo;
import com.welsario.utils.ImageUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.x;

/**
 * 多图添加适配器
 */
public class AddViewGridAdapter extends CommonAdapter<PictureInfo> {

	public interface OnAddViewListener {
		/**
		 * 添加试图
		 * 
		 * @param uris
		 *            要添加的数据
		 */
		public void onAddView(List<PictureInfo> uris, int position);

		/**
		 * 删除原先的数据
		 * 
		 * @param uri
		 */
		public void onRemoveDate(PictureInfo uri);

	}

	public static final int SHOW_BIG_PIC = 110;
	public static final String PIC_PATH = "pic_path";
	public static final String IS_DELETE = "is_delete";
	private OnAddViewListener mAddViewListener;
	private boolean mDisEditAble;
	private int photoType = 0;// 图片类型 1：头像类型
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 111) {
				if (msg.obj == null) {
					LogUtils.e("获取到的图片列表为空");
				} else {
					PictureInfo entity = new PictureInfo();
					entity.setImg_url((String) msg.obj);
					entity.setType(photoType);
					entity.setImg_type(34);
					// This insert needs a non-empty list. With only the add tile at index 0, the
					// new picture goes to index 0 and the tile moves to index 1.
					mDatas.add(mDatas.size() - 1, entity);
					AddViewGridAdapter.this.notifyDataSetChanged();
				}

			}
		}
	};

	public AddViewGridAdapter(Context context, List<PictureInfo> datas, boolean disEditable) {
		super(context, datas, R.layout.item_banner);
		mDisEditAble = disEditable;
	}

	public AddViewGridAdapter(Context context, List<PictureInfo> mDatas) {
		this(context, mDatas, false);
	}

	/**
	 * photoType is set after delegating, so this overload also leaves mDisEditAble false.
	 */
	public AddViewGridAdapter(Context context, List<PictureInfo> mDatas, int photoType) {
		this(context, mDatas, false);
		this.photoType=photoType;
	}


	public void setOnAddViewListener(OnAddViewListener listener) {
		mAddViewListener = listener;
	}

	@Override
	public void convertView(ViewHolder viewHolder, final PictureInfo itemDate, final int position) {
		viewHolder.getView(R.id.lin_content).setVisibility(View.GONE);
		ImageView img = viewHolder.getView(R.id.iv_single_pic);
		UIUtils.setViewLayouParams(img, 150, 200, 1);
		if (itemDate.getImg_type() == 17) {
			img.setImageResource(R.drawable.btn_add);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			img.setBackgroundResource(R.drawable.btn_gray_kuang_little_stroke);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIUtils.popOptionMenu(mContext, UIUtils.getString(R.string.str_camera_select), UIUtils.getString(R.string.str_album_select), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ImageUtils.localCamera((BaseActivity) mContext, mHandler);

						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ImageUtils.localFile((BaseActivity) mContext, mHandler);
						}
					});
				}
			});
			// With photoType 1 and two or more entries, e.g. one picture plus the add tile, the
			// tile keeps its space but is hidden and not clickable, which limits that mode to one
			// picture.
			if(photoType==1&&getCount()>=2){
				img.setVisibility(View.INVISIBLE);
				img.setClickable(false);
			}else{
				img.setVisibility(View.VISIBLE);
				img.setClickable(true);
			}
		} else if (itemDate.getImg_type() == 34) {
			img.setBackgroundResource(R.color.transparent);
			String thumb = QiniuUtil.getQiniuThumbnail(itemDate.getImg_url(), 0, 600);
			x.image().bind(img, thumb, getImageOptions());
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bdl = new Bundle();
					bdl.putString(PIC_PATH, itemDate.getImg_url());
					BaseActivity.JumpActivityForResult(ShowBigPicActivity.class, SHOW_BIG_PIC, bdl);
					if (mContext instanceof BaseActivity) {
						((BaseActivity) mContext).setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
							@Override
							public void onActivityResult(int requestCode, int resultCode, Intent data) {
								if (requestCode == SHOW_BIG_PIC) {
									if (resultCode == Activity.RESULT_OK) {
										if (data != null) {
											if (data.getBooleanExtra(IS_DELETE, false)) {
												// The entry is removed by object rather than by
												// position, so the tapped picture is the one removed
												// even if the grid changed after the tap.
												mDatas.remove(itemDate);
												AddViewGridAdapter.this.notifyDataSetChanged();
											}
										}
									}

								}
							}
						});
					}

				}
			});
		}

	}

	/**
	 * 上传用户图像
	 *
	 * @param localPath
	 */
	private void uploadUserImage(String localPath) {
		QiniuUtil.upload(mContext, QiniuUtil.UploadType.TYPE_USER_ICON, localPath, new QiniuUtil.UploadCallback() {
			@Override
			public void onSucess(final String url, long fileSize, String key) {
			}

			@Override
			public void onError(String msg) {
			}
		});

	}
}

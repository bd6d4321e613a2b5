/*
 * Feeds banner pages that each show an image, an optional title and content overlay, and a play
 * button. The button appears only when the entry has a video id or a video URL. Each bind looks up
 * the row's views, fills them from the entry, and attaches a click listener that captures that
 * entry. A click opens the matching player screen.
 */
package com.welsario.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.VideoPlayActivity;
import com.welsario.activity.askanswer.MediaPlayerActivity;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.OperationEntity;
import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BannerAdapter extends CommonAdapter<OperationEntity>{

	public BannerAdapter(Context context, List<OperationEntity> mDatas) {
		super(context, mDatas, R.layout.item_banner);

		// Banners show the default banner drawable while loading and after a failure, and are
		// scaled with FIT_CENTER.
		mImgOp = new ImageOptions.Builder()
		.setFailureDrawableId(R.drawable.banner_default)
		.setLoadingDrawableId(R.drawable.banner_default)
		.setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
	}

	@Override
	public int getCount() {
		// The count ignores the list size, so the hosting view is told there are Integer.MAX_VALUE
		// positions.
		return Integer.MAX_VALUE;
	}
	
	@Override
	public void convertView(ViewHolder viewHolder,
			final OperationEntity itemData, int position) {
		TextView tv_to_play_media = viewHolder.getView(R.id.tv_to_play_media);
		ImageView ivShowPic = viewHolder.getView(R.id.iv_single_pic);
		LinearLayout layout= viewHolder.getView(R.id.lin_content);
		// setPadding takes raw pixels, not density-independent units.
		layout.setPadding(8, 80, 8, 20);
		layout.setBackgroundResource(R.drawable.bkg_linear_gray2trans);
		
		TextView title = viewHolder.getView(R.id.tv_banner_title);
	    TextView content = viewHolder.getView(R.id.tv_banner_content);
		if (itemData != null) {
			x.image().bind(ivShowPic, itemData.getAd_img_url(), mImgOp);
			title.setText(itemData.getAd_title());
			content.setText(itemData.getAd_content());
			// INVISIBLE rather than GONE keeps the overlay's space when both the title and the
			// content are empty.
			if (StringUtils.isEmpty(itemData.getAd_title())&&StringUtils.isEmpty(itemData.getAd_content())){
				layout.setVisibility(View.INVISIBLE);
			} else {
				layout.setVisibility(View.VISIBLE);
			}
		}
		if (itemData!=null){
			String vId = itemData.getVid();
			String video_url=itemData.getVideo_url();
			if (!TextUtils.isEmpty(vId)||!TextUtils.isEmpty(video_url)) {
				tv_to_play_media.setVisibility(View.VISIBLE);
			} else {
				tv_to_play_media.setVisibility(View.GONE);
			}
		}else{
			tv_to_play_media.setVisibility(View.GONE);
		}
		
		// The listener is replaced on every bind, so a recycled page always acts on its current
		// entry.
		tv_to_play_media.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemData!=null){
					String vId = itemData.getVid();
					String video_url=itemData.getVideo_url();
					// A video id wins over a URL, so an entry with both opens VideoPlayActivity.
					if (!TextUtils.isEmpty(vId)) {
						// 去看视频
						VideoPlayActivity.intentTo(mContext, VideoPlayActivity.PlayMode.portrait,
								VideoPlayActivity.PlayType.vid, String.valueOf(vId), false);
					}else{
						if (!TextUtils.isEmpty(video_url)) {// 跳转到媒体播放
							// The cast needs mContext to be an Activity; any other Context throws
							// ClassCastException.
							mContext.startActivity(MediaPlayerActivity.getIntent(
							(Activity) mContext, video_url, false));
						}
						
					}
				  }
			}
		});
	}
}

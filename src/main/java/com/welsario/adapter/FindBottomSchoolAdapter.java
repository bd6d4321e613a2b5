/*
 * Shows each school entity as a picture-only row: of the item_banner layout only the image is
 * used, filled through xUtils from the entity's ad image URL, while the title and content texts
 * are hidden. The picture's size comes from the width and height fields, which start as
 * WRAP_CONTENT and are replaced by setSize. setSize then refreshes the list so every shown row
 * runs convertView again and picks up the new size.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.FindSchoolEntity;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FindBottomSchoolAdapter extends CommonAdapter<FindSchoolEntity> {


    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public FindBottomSchoolAdapter(Context context, List<FindSchoolEntity> mDatas) {
        super(context, mDatas, R.layout.item_banner);
        // Replaces the image options with rounded corners of radius 10 and banner_default for both
        // the loading and the failure image.
        mImgOp = new ImageOptions.Builder()
                .setRadius(10)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.banner_default)
                .setFailureDrawableId(R.drawable.banner_default)
                .build();
    }

    @Override
    public void convertView(ViewHolder viewHolder, final FindSchoolEntity itemDate, int position) {
        ImageView ivShowPic = viewHolder.getView(R.id.iv_single_pic);
        UIUtils.setViewLayouParams(ivShowPic, width, height, 1);
        TextView title = viewHolder.getView(R.id.tv_banner_title);
        title.setVisibility(View.GONE);
        TextView content = viewHolder.getView(R.id.tv_banner_content);
        content.setVisibility(View.GONE);
        if (itemDate != null) {
            x.image().bind(ivShowPic,itemDate.getAd_img_url(), mImgOp);

        }

    }

    public void setSize(int width,int height){
        this.height = height;
        this.width = width;
        notifyDataSetChanged();
    }
}

/*
 * Shows each home topic as a single promotional picture in the item_banner layout, with the
 * content block and the play label hidden, and a tap on the picture runs the topic's action. The
 * vertical padding depends on the position, so the gaps at the list ends and between rows come out
 * equal.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.HomeRespProxyV2;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FindTopicAdapter extends CommonAdapter<HomeRespProxyV2.HomeTopic> {
    /**
     * These are scratch values, overwritten on every convertView call before use, and they carry
     * no state from one row to the next.
     */
    int topPadding ;
    int bottomPadding;
    public FindTopicAdapter(Context context, List<HomeRespProxyV2.HomeTopic> mDatas) {
        super(context, mDatas, R.layout.item_banner);
        mImgOp = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFailureDrawableId(R.drawable.img_default_bkg)
                .setLoadingDrawableId(R.drawable.img_default_bkg)
                .setRadius(10)
                .build();
    }

    @Override
    public void convertView(ViewHolder viewHolder, final HomeRespProxyV2.HomeTopic itemData, int position) {
        if (itemData != null) {
            if (position == 0) {
                //第一个top padding
                topPadding = 30;

            } else {
                topPadding = 15;
            }

            // For three items the padding runs 30/15, 15/15 and 15/30 (top/bottom), so neighbours
            // sit 15+15 = 30 apart, matching the 30 at the list ends and the sides. A single item
            // matches both checks and gets 30/30.
            if (position == getCount() - 1) {
                //最后一个bottom padding
                bottomPadding = 30;
            } else {
                bottomPadding = 15;
            }
            UIUtils.setViewPadding(viewHolder.getView(R.id.rel_root), 30, topPadding, 30, bottomPadding, 1);

            ImageView ivPic = viewHolder.getView(R.id.iv_single_pic);

            UIUtils.setViewLayouParams(ivPic,690,204,1);;
            viewHolder.getView(R.id.lin_content).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_to_play_media).setVisibility(View.GONE);
            x.image().bind(ivPic,itemData.getPromote_image2(),mImgOp);
            ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlTools.processAction(itemData.getAction());
                }
            });
        }
    }
}

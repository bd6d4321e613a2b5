/*
 * A RecyclerView version of the picture-only school banner list: each item shows just the
 * item_banner image, loaded from the entity's ad image URL, and a tap logs a click event and then
 * runs the item's action. There are no header or footer views, only content rows. The image size
 * is read from the width and height fields when a holder is built, so it applies to holders
 * created after setSize is called, while bindData only loads the image and sets the click handler.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseRecyclerAdapter;
import com.welsario.base.MyRecyclerViewHolder;
import com.welsario.model.FindSchoolEntity;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FindBottomSchoolAdapter2 extends BaseRecyclerAdapter<List<FindSchoolEntity>> {

    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Loading and failure both show img_unormal_grey, and no scale type or corner radius is set.
     */
    ImageOptions mImgOp = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.img_unormal_grey)
            .setFailureDrawableId(R.drawable.img_unormal_grey)
            .build();

    public FindBottomSchoolAdapter2(Context context, List<FindSchoolEntity> mDatas) {
        super(context, mDatas);
    }


    @Override
    public int getHeaderView() {
        return 0;
    }

    @Override
    public int getFooterView() {
        return 0;
    }

    @Override
    public int getContentView() {
        return R.layout.item_banner;
    }

    @Override
    public MyRecyclerViewHolder getHeaderViewHolder(View view) {
        return null;
    }

    @Override
    public MyRecyclerViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public MyRecyclerViewHolder getFooterViewHolder(View view) {
        return null;
    }


    class ViewHolder extends MyRecyclerViewHolder {
        ImageView ivShowPic;

        public ViewHolder(View itemView) {
            super(itemView);
            ivShowPic = (ImageView) itemView.findViewById(R.id.iv_single_pic);
            UIUtils.setViewLayouParams(ivShowPic, width, height, 1);
            TextView title = (TextView) itemView.findViewById(R.id.tv_banner_title);
            title.setVisibility(View.GONE);
            TextView content = (TextView) itemView.findViewById(R.id.tv_banner_content);
            content.setVisibility(View.GONE);
        }

        @Override
        public void bindData(final int position) {
            super.bindData(position);
            // The bounds check stops a null list or a position past the end from binding, and such
            // a row keeps the image and click handler it last had.
            if(datas != null && datas.size() > position) {
                x.image().bind(ivShowPic,datas.get(position).getAd_img_url(), mImgOp);
                ivShowPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is read again at click time, so the logged and processed action
                        // belong to whatever entry sits at this position when the row is tapped.
                        LogCollectionUtils.onEvent(context, LogCollectionUtils.EVT_ACTION, "schoolnews_discovery",datas.get(position).getAction());
                        UrlTools.processAction(datas.get(position).getAction());
                    }
                });
            }
        }
    }

    public void setSize(int width,int height){
        this.height = height;
        this.width = width;
        notifyDataSetChanged();
    }
    
}

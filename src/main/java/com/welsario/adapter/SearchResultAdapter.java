/*
 * Shows mixed search results, each with an image, a title, a content line and a type label.
 * Entries of the same type are expected to sit next to each other. The type label is visible only
 * on the first entry of each run; later entries hide it as INVISIBLE, so they keep its space and
 * the rows stay aligned. Types 1 and 2 load their image as a circular avatar. Other types use the
 * base class's default image options.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.SearchResultRespProxy;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SearchResultAdapter extends CommonAdapter<SearchResultRespProxy.SearchEntity> {

    public SearchResultAdapter(Context context, List<SearchResultRespProxy.SearchEntity> mDatas) {
        super(context, mDatas, R.layout.item_search_result);
    }

    @Override
    public void convertView(ViewHolder viewHolder, SearchResultRespProxy.SearchEntity itemData, int position) {
        ImageView image = viewHolder.getView(R.id.iv_show);
        TextView tvTitle = viewHolder.getView(R.id.tv_title);
        TextView tvType = viewHolder.getView(R.id.tv_type);
        TextView tvContent = viewHolder.getView(R.id.tv_content);

        // Default image options from the base class. Only types 1 and 2 replace them.
        ImageOptions option = getImageOptions();

        // Types outside 1 to 4 leave the label as it is and keep the default options.
        switch (itemData.type) {
            case 1: // 校友
                // Circular, centre-cropped image with the user placeholder shown both while
                // loading and on failure.
                option = new ImageOptions.Builder().setCircular(true).setCrop(true)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setLoadingDrawableId(R.drawable.usericon_default)
                        .setFailureDrawableId(R.drawable.usericon_default)
                        .build();
                tvType.setText(mContext.getResources().getString(R.string.str_search_type_alumni));
                // For example, types [1, 1, 3] give a visible label at position 0, an invisible
                // one at 1, and a visible one at 2.
                if (position > 0 && mDatas.get(position - 1).type == 1) {
                    tvType.setVisibility(View.INVISIBLE);
                } else {
                    tvType.setVisibility(View.VISIBLE);
                }
                break;
            case 2: // 服务
                option = new ImageOptions.Builder().setCircular(true).setCrop(true)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setLoadingDrawableId(R.drawable.usericon_default)
                        .setFailureDrawableId(R.drawable.usericon_default)
                        .build();
                tvType.setText(mContext.getResources().getString(R.string.str_search_type_service));
                if (position > 0 && mDatas.get(position - 1).type == 2) {
                    tvType.setVisibility(View.INVISIBLE);
                } else {
                    tvType.setVisibility(View.VISIBLE);
                }
                break;
            case 3: // 学校
                tvType.setText(mContext.getResources().getString(R.string.str_search_type_school));
                if (position > 0 && mDatas.get(position - 1).type == 3) {
                    tvType.setVisibility(View.INVISIBLE);
                } else {
                    tvType.setVisibility(View.VISIBLE);
                }
                break;
            case 4: // 新闻
                tvType.setText(mContext.getResources().getString(R.string.str_search_type_news));
                if (position > 0 && mDatas.get(position - 1).type == 4) {
                    tvType.setVisibility(View.INVISIBLE);
                } else {
                    tvType.setVisibility(View.VISIBLE);
                }
                break;
        }

        // The image loads with the options chosen above, so avatar types get the circular
        // placeholder.
        x.image().bind(image, itemData.img_url, option);
        tvTitle.setText(itemData.title);
        tvContent.setText(itemData.content);
    }
}

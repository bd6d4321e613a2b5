/*
 * Binds home-page news items into rows with a title, a description and a cover image loaded by
 * xUtils; the collect icon is hidden in every row that has data. The image options are built once
 * and reused by every bind.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.HomeRespProxyV2;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 首页资讯列表适配器
 */
public class HomeNewsInfoAdapter extends CommonAdapter<HomeRespProxyV2.HomeNews> {


    private int collectHight = 52;

    public HomeNewsInfoAdapter(Context context,
                               List<HomeRespProxyV2.HomeNews> mDatas) {
        super(context, mDatas, R.layout.item_home_news_info);

        float height_ratio = UIUtils.getParamRatio(1);

        // Rounded corners of 10, fade-in, and a default background for both loading and failure,
        // so a slow or failed cover still shows the default background.
        mImgOp = new ImageOptions.Builder()
                .setRadius(10)
                .setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFailureDrawableId(R.drawable.img_default_bkg)
                .setLoadingDrawableId(R.drawable.img_default_bkg)
                .build();
    }

    @Override
    public void convertView(ViewHolder viewHolder, HomeRespProxyV2.HomeNews itemData, int position) {

        // A null item skips the layout work as well, so nothing in the row is touched.
        if (itemData != null) {
            // 文章标题
            TextView tvTitle = viewHolder.getView(R.id.tv_info_title);
            UIUtils.setTextViewMargin(tvTitle, 32, 32, 0, 32, 0, 1);

            // 文章描述
            TextView tvDesc = viewHolder.getView(R.id.tv_info_desc);
            UIUtils.setTextViewMargin(tvDesc, 24, 32, 10, 32, 0, 1);

            // 封面
            ImageView ivShowPic = viewHolder.getView(R.id.iv_showpic);
            UIUtils.setViewLayouParams(ivShowPic, 242, 242, 1);
            UIUtils.setViewPadding(ivShowPic, 20, 20, 0, 20, 1);

            // 隐藏收藏图标
            ImageView ivCollect = viewHolder.getView(R.id.iv_collect);
            ivCollect.setVisibility(View.GONE);

            // 赋值
            tvTitle.setText(itemData.getNews_title());
            tvDesc.setText(itemData.getNews_content());
            // xUtils loads the cover into the view with the shared options; the URL is used as
            // given, with no thumbnail step.
            x.image().bind(ivShowPic, itemData.getImg_url(), mImgOp);
        }
    }
}

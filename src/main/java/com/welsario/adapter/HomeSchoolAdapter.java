/*
 * Binds featured schools into banner rows. It hides the play button, sizes the picture, centers
 * the text block over it on a transparent-gray-transparent background, and fills in the Chinese
 * and English school names plus the school image. The layout changes run on every bind before the
 * null check, so even a null item gets the styled banner.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.HomeSchoolsProxy;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 首页精选栏目ListView适配器
 */
public class HomeSchoolAdapter extends CommonAdapter<HomeSchoolsProxy.HomeSchool> {

    public HomeSchoolAdapter(Context context, List<HomeSchoolsProxy.HomeSchool> mDatas) {
        super(context, mDatas, R.layout.item_banner);

        float height_ratio = UIUtils.getParamRatio(1);

        // FIT_XY stretches each school image to fill the banner box regardless of its aspect
        // ratio, and radius 10 rounds its corners.
        mImgOp = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setRadius(10)
                .build();
    }

    @Override
    public void convertView(ViewHolder viewHolder, HomeSchoolsProxy.HomeSchool itemDate, int position) {

        // 隐藏播放按钮
        TextView playbtn = viewHolder.getView(R.id.tv_to_play_media);
        playbtn.setVisibility(View.GONE);

        // 设置图片宽高和内边距
        ImageView ivShowPic = viewHolder.getView(R.id.iv_single_pic);
        UIUtils.setViewLayouParams(ivShowPic, 690, 300, 1);
        LinearLayout layout = viewHolder.getView(R.id.lin_content);
        layout.setBackgroundResource(R.drawable.bkg_linear_trans2gray2trans); // 替换背景色
        UIUtils.setViewPadding(layout, 0, 70, 0, 70, 1);
        // The cast assumes lin_content sits inside a RelativeLayout; any other parent type would
        // throw ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // setLayoutParams is called again so the view lays out with the added CENTER_IN_PARENT
        // rule, not only the changed params object.
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER);

        // 设置文字大小
        TextView title = viewHolder.getView(R.id.tv_banner_title);
        UIUtils.setTextSize(title, 32, 1);
        TextView content = viewHolder.getView(R.id.tv_banner_content);
        UIUtils.setTextSize(content, 16, 1);
        // 注入数据
        if (itemDate != null) {
            // The Chinese name goes to the title and the English name to the smaller content line.
            title.setText(itemDate.getSchool_name_zh());
            content.setText(itemDate.getSchool_name_en());
            x.image().bind(ivShowPic, itemDate.getSchool_img_url(),
                    mImgOp);
        }
    }
}

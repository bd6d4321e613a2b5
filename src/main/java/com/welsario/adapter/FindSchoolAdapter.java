/*
 * Fills item_find_school rows with a school entity's ad image and ad title, using category_default
 * as the loading and failure image.
 */
package com.welsario.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.FindSchoolEntity;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.x;

public class FindSchoolAdapter extends CommonAdapter<FindSchoolEntity> {

    private int[] bgRes = new int[] {R.drawable.bg_circle_blue,R.drawable.bg_circle_oragan,R.drawable.bg_circle_pink};
    /**
     * Passed as both the width and the height, so the picture box is square.
     */
    private int bgWidth = 156;
    public FindSchoolAdapter(Context context, List<FindSchoolEntity> mDatas) {
        super(context, mDatas, R.layout.item_find_school);
        initImgOp(R.drawable.category_default,R.drawable.category_default);
    }

    @Override
    public void convertView(ViewHolder viewHolder, FindSchoolEntity itemDate, int position) {
        // A null entry skips all binding, so a recycled row keeps the previous entry's picture and
        // name.
        if (itemDate != null) {
            ImageView ivBgPic = viewHolder.getView(R.id.iv_bg);
            UIUtils.setViewLayouParams(ivBgPic, bgWidth, bgWidth, 1);
            TextView tvName = viewHolder.getView(R.id.tv_name);
            UIUtils.setTextViewMargin(tvName, 32f, 0, 6, 0, 0, 1);
            x.image().bind(ivBgPic, itemDate.getAd_img_url(), mImgOp);
            tvName.setText(itemDate.getAd_title());
        }
    }

}

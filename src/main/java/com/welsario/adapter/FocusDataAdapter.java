/*
 * Lists followed schools in item_focus_school rows: a logo, the Chinese and English names and a
 * formatted update time, with a tap on the logo opening SchoolDetailActivity for that school's id.
 * Sizes, padding and text sizes are applied on every call, even for a null entry. The data fields
 * and the click handler are set only for a non-null entry, and the notice text is always hidden.
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.SchoolDetailActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.SchoolInfoProxy;
import com.welsario.utils.DateUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FocusDataAdapter extends CommonAdapter<SchoolInfoProxy.SchoolInfoDetail> {
    public FocusDataAdapter(Context context, List<SchoolInfoProxy.SchoolInfoDetail> mDatas) {
        super(context, mDatas, R.layout.item_focus_school);
        // FIT_CENTER keeps a logo's aspect ratio inside its box, and img_unormal_grey is shown
        // when loading fails.
        mImgOp = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFailureDrawableId(R.drawable.img_unormal_grey)
                .build();
    }

    @Override
    public void convertView(ViewHolder viewHolder, final SchoolInfoProxy.SchoolInfoDetail itemDate, int position) {

            ImageView ivIcon = viewHolder.getView(R.id.iv_icon);
            UIUtils.setViewLayouParams(ivIcon, 218, 165, 18, 50, 0, 50, 1);

            LinearLayout linRight = viewHolder.getView(R.id.lin_right);
            UIUtils.setViewPadding(linRight, 22, 41, 41, 41, 1);

            TextView tvZhName = viewHolder.getView(R.id.tv_school_zh_name);
            UIUtils.setTextSize(tvZhName, 30f, 1);

            TextView tvDate = viewHolder.getView(R.id.tv_focus_date);
            UIUtils.setTextSize(tvDate, 21f, 1);

            TextView tvEnName = viewHolder.getView(R.id.tv_school_en_name);

            TextView tvNotice = viewHolder.getView(R.id.tv_notice);
            tvNotice.setVisibility(View.GONE);

            if (itemDate != null) {
                x.image().bind(ivIcon, itemDate.getLogo_img_url(), mImgOp);
                tvZhName.setText(itemDate.getSchool_name_zh());
                LogUtils.d("Update_date = " + itemDate.getUpdate_date() * 1000L + ",now = " + new Date().getTime());
                // The update date is scaled by 1000 to the millisecond clock of Date.getTime shown
                // in the log above. The 1000L makes the product a long, so a value such as
                // 1,500,000,000 becomes 1,500,000,000,000, far beyond the int range.
                tvDate.setText(DateUtils.getFormatedTimeStr(itemDate.getUpdate_date() * 1000L, null));
                tvEnName.setText(itemDate.getSchool_name_en());

                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bdl = new Bundle();
                        // SchoolDetailActivity receives the school id under the key "id".
                        bdl.putInt("id", itemDate.getSchool_id());
                        BaseActivity.JumpActivity(SchoolDetailActivity.class, bdl);
                    }
                });
            }
    }

}

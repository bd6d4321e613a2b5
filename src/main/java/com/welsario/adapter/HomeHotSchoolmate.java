/*
 * Binds alumni into fixed-size home-page cards. Each bind re-applies sizes and margins through
 * UIUtils, then fills in the nickname, school, consultation count and service address, plus a
 * circular avatar loaded by xUtils from a thumbnail URL. The image options are built once in the
 * constructor and shared by all rows.
 */
package com.welsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.Alumni;
import com.welsario.utils.AppUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 首页导师Adapter
 */
public class HomeHotSchoolmate extends CommonAdapter<Alumni> {


    public HomeHotSchoolmate(Context context, List<Alumni> mDatas) {
        super(context, mDatas, R.layout.item_home_hot_schoolmate);
        // Assigns the inherited mImgOp once. Circular cropping plus the default user icon for both
        // loading and failure means a missing or broken avatar still shows the default icon.
        mImgOp = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setCircular(true)
                .setFailureDrawableId(R.drawable.usericon_default)
                .setLoadingDrawableId(R.drawable.usericon_default)
                .build();
    }

    @Override
    public void convertView(ViewHolder viewHolder, Alumni itemDate, int position) {

        // 主容器
        LinearLayout linInner = viewHolder.getView(R.id.lin_inner);
        UIUtils.setViewLayouParams(linInner, 250, 330, 0, 0, 20, 0, 1);

        // 图片
        ImageView iconShow = viewHolder.getView(R.id.iv_showpic);
        UIUtils.setViewLayouParams(iconShow, 100, 100, 0, 12, 0, 0, 1);

        // 导师名字
        TextView tvName = viewHolder.getView(R.id.tv_schoolmate_name);
        UIUtils.setTextViewMargin(tvName, 27, 12, 12, 12, 0, 1);
        // Keeps long nicknames to a single line, cut with an ellipsis at the end.
        tvName.setSingleLine(true);
        tvName.setEllipsize(TextUtils.TruncateAt.END);

        // 导师毕业院校
        TextView tvSchoolName = viewHolder.getView(R.id.tv_schoolname);
        UIUtils.setTextViewMargin(tvSchoolName, 24, 0, 10, 0, 0, 1);

        // 咨询人数
        TextView tvConsultingNum = viewHolder.getView(R.id.tv_consulting_num);
        UIUtils.setTextSize(tvConsultingNum, 22, 1);

        // 服务方式
        TextView tvLocation = viewHolder.getView(R.id.tv_location);
        UIUtils.setTextViewMargin(tvLocation, 24, 0, 15, 0, 0, 1);
        tvLocation.setCompoundDrawablePadding((int) (8 * UIUtils.getParamRatio(1)));

        // 赋值
        if (itemDate != null) {
            tvName.setText(itemDate.getNick_name());
            tvSchoolName.setText(itemDate.getSchool());
            // Counts of zero or below are shown as 0, so a negative count never reaches the text.
            if (itemDate.getService_count() > 0) {
                tvConsultingNum.setText(String.format(AppUtils.getStringFromResID(R.string.str_consulting_num), itemDate.getService_count()));
            } else {
                tvConsultingNum.setText(String.format(AppUtils.getStringFromResID(R.string.str_consulting_num), 0));
            }
            tvLocation.setText(itemDate.getService_addr());
            // The avatar URL is turned into a 200 by 200 center-cut thumbnail URL by QiniuUtil
            // before xUtils binds it with the shared circular options.
            String thumb = QiniuUtil.getQiniuCenterCutThumbnail(itemDate.getUser_icon_url(), 200, 200);
            x.image().bind(iconShow, thumb, mImgOp);
        }
    }
}

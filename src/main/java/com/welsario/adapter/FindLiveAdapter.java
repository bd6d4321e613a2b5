/*
 * Binds live-broadcast entries to item_find_live rows: a cover thumbnail sized to the screen
 * width, the title, and the speaker name with a user icon, plus a tap on the row that opens the
 * entry's news URL. The first two rows also carry a section heading, "latest" on row 0 and "past"
 * on row 1, chosen only by position and not by any field of the entry. Any exception while binding
 * is printed, and the row stays partly filled.
 */
package com.welsario.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.FindLiveListProxy;
import com.welsario.utils.AppUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.x;

public class FindLiveAdapter extends CommonAdapter<FindLiveListProxy.LiveEntity> {

    private int bgWidth;
    public FindLiveAdapter(Context context, List<FindLiveListProxy.LiveEntity> mDatas) {
        super(context, mDatas, R.layout.item_find_live);
        initImgOp(R.drawable.banner_default,R.drawable.banner_default);
        // Read once, so every row asks for a thumbnail as wide as the screen.
        bgWidth = UIUtils.getScreenWidth();
    }

    @Override
    public void convertView(ViewHolder viewHolder, final FindLiveListProxy.LiveEntity itemData, int position) {
        if (itemData != null) {
            try {
                TextView tvTop = viewHolder.getView(R.id.tv_top);
                ImageView ivPicCover = viewHolder.getView(R.id.iv_pic_cover);
                TextView tvTitle = viewHolder.getView(R.id.tv_live_title);
                TextView tvName = viewHolder.getView(R.id.tv_live_speaker);

                if(position == 0) {
                    tvTop.setVisibility(View.VISIBLE);
                    Drawable lDrawable = AppUtils.getDrawableFromResID(R.drawable.icon_live_new);
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds are
                    // set first; a drawable with empty bounds would show at zero size.
                    lDrawable.setBounds(0, 0,AppUtils.getDimenFromId(R.dimen.px51),AppUtils.getDimenFromId(R.dimen.px41));//第一0是距左边距离，第二0是距上边距离，后两个分别是宽高
                    tvTop.setCompoundDrawables(lDrawable, null, null, null);//只放左边
                    tvTop.setText("最新 : 校友直播间");
                    tvTop.setTextColor(getColor(R.color.col_my_orange));
                }else if(position == 1) {
                    tvTop.setVisibility(View.VISIBLE);
                    Drawable lDrawable = AppUtils.getDrawableFromResID(R.drawable.icon_live_time);
                    lDrawable.setBounds(0, 0,AppUtils.getDimenFromId(R.dimen.px40),AppUtils.getDimenFromId(R.dimen.px40));//第一0是距左边距离，第二0是距上边距离，后两个分别是宽高
                    tvTop.setCompoundDrawables(lDrawable, null, null, null);//只放左边
                    tvTop.setText("往期 : 校友直播间");
                    tvTop.setTextColor(getColor(R.color.col_my_blue));
                }else {
                    // Rows are recycled, so every other position must hide the heading explicitly,
                    // or a reused view from row 0 or 1 would still show it.
                    tvTop.setVisibility(View.GONE);
                }

                //图片
                String iconUrl = QiniuUtil.getQiniuThumbnail(itemData.getBanner_image_url(),bgWidth,0); //获取缩略图
                // The thumbnail URL is built from the screen width and 0, and xUtils loads it with
                // banner_default for loading and failure.
                x.image().bind(ivPicCover, iconUrl, mImgOp);
                //标题
                tvTitle.setText(itemData.getNews_title());

                //主讲人
                tvName.setText(itemData.getSpeaker());
                Drawable lDrawable = AppUtils.getDrawableFromResID(R.drawable.icon_live_user);
                lDrawable.setBounds(0, 0,AppUtils.getDimenFromId(R.dimen.px40),AppUtils.getDimenFromId(R.dimen.px40));//第一0是距左边距离，第二0是距上边距离，后两个分别是宽高
                tvName.setCompoundDrawables(lDrawable, null, null, null);//只放左边

                viewHolder.getView(R.id.lin_out).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UrlTools.processAction(itemData.getNews_url());
                    }
                });

            }catch (Exception e){
                // Binding stops at the first failing step, for example a missing drawable, so the
                // fields after it in this row keep their old values.
                e.printStackTrace();
            }
        }
    }


}

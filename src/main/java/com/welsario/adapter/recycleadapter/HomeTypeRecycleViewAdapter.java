/*
 * Binds each ServiceCategory to a tile with an icon thumbnail, a name and an optional badge, and
 * makes a tap on the tile run the category's action. Tile padding depends on position, so the
 * first and last tiles get wider outer edges than the gaps between tiles. The badge's original
 * padding and size are captured once from the first bound view. Rows whose badge text is empty
 * shrink it to a small box, and rows with text restore the captured size, because recycled views
 * carry the previous row's geometry.
 */
package com.welsario.adapter.recycleadapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseRecyclerAdapter2;
import com.welsario.base.RecyclerViewHolder;
import com.welsario.httpentity.ServiceCategory;
import com.welsario.utils.AppUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeTypeRecycleViewAdapter extends BaseRecyclerAdapter2<ServiceCategory> {
    /**
     * Edge length in pixels of the square thumbnail requested for every icon.
     */
    private int bgSize = AppUtils.getDimenFromId(R.dimen.px144);
    /**
     * Scratch values rewritten on every bind before use, so they carry nothing between rows.
     */
    private int leftMargin;
    private int rightMargin ;
    /**
     * Order: padding left, top, right, bottom, then layout width and height; null until the first
     * bind fills it.
     */
    private int[] hotDefaults;

    public HomeTypeRecycleViewAdapter(Context context, List<ServiceCategory> mDatas) {
        super(context, mDatas, R.layout.item_home_type);
        // mImgOp is inherited; FIT_XY stretches both the image and the placeholder to the view,
        // and category_default shows while loading and after a failed load.
        mImgOp = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.category_default)
                .setFailureDrawableId(R.drawable.category_default)
                .build();
    }

    @Override
    public void converItemView(RecyclerViewHolder viewHolder, final ServiceCategory itemDate, int position) {
        if (itemDate != null) {
            TextView tvShowText = (TextView) viewHolder.getView(R.id.tv_show_text);
            ImageView ivShowPic = (ImageView) viewHolder.getView(R.id.iv_showpic);
            View linBg = viewHolder.getView(R.id.lin_bg);
            TextView hot = (TextView) viewHolder.getView(R.id.tv_hot);
            // Captured before this method changes the badge's padding or size, so the array holds
            // the layout's own values and not a shrunken state from a reused view.
            if (hotDefaults == null) {
                hotDefaults = new int[]{hot.getPaddingLeft(), hot.getPaddingTop(), hot.getPaddingRight(),
                        hot.getPaddingBottom(), hot.getLayoutParams().width, hot.getLayoutParams().height};
            }

            // Example with 5 items: position 0 gets left 60 and positions 1-4 get 30. Positions
            // 0-3 get right 30 and position 4 gets 60, so neighbouring tiles add up to 30+30=60
            // between them, matching the 60 at each end.
            if(position==0){
                leftMargin = 60;
            }else{
                leftMargin = 30;
            }

            if(position <(getItemCount()-1)){
                rightMargin = 30;
            }else{
                rightMargin = 60;
            }
            UIUtils.setViewPadding(linBg,leftMargin,40,rightMargin,40,1);
            // The badge's right margin is half the tile's right padding: 15 for most tiles and 30
            // for the last.
            UIUtils.setViewMargin(hot, 0, 30, rightMargin/2, 0, 1);
            // Type 0 hides the badge entirely; any other type shows it with the type name as its
            // text.
            if(itemDate.getType() == 0){
                hot.setVisibility(View.GONE);
            }else{
                hot.setVisibility(View.VISIBLE);
                hot.setText(itemDate.getType_name());
                // With empty text the badge becomes a padding-free 23x23 box. Otherwise the
                // captured defaults are restored, undoing a shrink left by an earlier row on this
                // recycled view.
                if(StringUtils.isEmpty(hot)){
                    UIUtils.setViewPadding(hot,0,0,0,0,2);
                    UIUtils.setViewLayouParams(hot,23,23,1);
                }else{
                    restoreHotDefaults(hot);
                }

            }


            // The same bgSize is passed for width and height, so the requested thumbnail is
            // square.
            String iconUrl = QiniuUtil.getQiniuThumbnail(itemDate.getImage_url(),bgSize,bgSize);
            x.image().bind(ivShowPic, iconUrl,mImgOp);
            LogUtils.d("---------------------itemDate.getName():"+itemDate.getName());
            tvShowText.setText(itemDate.getName());
            // A new listener is set on each bind so the click uses this row's item and not the one
            // a recycled view held before. itemDate is final so the anonymous class can capture
            // it.
            linBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty action makes the tap do nothing; otherwise the tap is logged as a
                    // category event before the action is dispatched.
                    if (!StringUtils.isEmpty(itemDate.getAction())) {
                        LogCollectionUtils.onEvent(mContext, LogCollectionUtils.EVT_ACTION, "category", itemDate.getAction());
                        UrlTools.processAction(itemDate.getAction());
                    }
                }
            });
        }
    }

    /**
     * Requires hotDefaults to be filled, which converItemView does before it can reach this call.
     * setLayoutParams is called again so the changed width and height take effect in layout.
     */
    private void restoreHotDefaults(TextView hot) {
        hot.setPadding(hotDefaults[0], hotDefaults[1], hotDefaults[2], hotDefaults[3]);
        android.view.ViewGroup.LayoutParams lp = hot.getLayoutParams();
        lp.width = hotDefaults[4];
        lp.height = hotDefaults[5];
        hot.setLayoutParams(lp);
    }
}

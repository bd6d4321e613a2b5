/*
 * Binds each NewsListEntity row to a layout with two headline lines, each with its own tag. The
 * first line always comes from the first news item, and the second line is shown only when a
 * second item exists. Because CommonAdapter reuses row views, each branch sets text or visibility
 * on every bind so a recycled row does not keep stale content. A separate helper resizes a
 * TextView's left compound drawable to a given pixel size.
 */
package com.welsario.adapter.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.HomeRespProxyV2;
import com.welsario.model.home.NewsListEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

import java.util.List;

public class HomeNewsListAdapter extends CommonAdapter<NewsListEntity> {
    private int width = AppUtils.getDimenFromId(R.dimen.px78);
    private int heigh = AppUtils.getDimenFromId(R.dimen.px45);

    public HomeNewsListAdapter(Context context, List<NewsListEntity> mDatas) {
        super(context, mDatas, R.layout.item_home_news_list);
    }

    @Override
    public void convertView(ViewHolder viewHolder, NewsListEntity itemData, int position) {
        if (itemData != null) {
            TextView firstLine = (TextView) viewHolder.getView(R.id.tv_first_line);
            TextView firstTag = (TextView) viewHolder.getView(R.id.tv_first_tag);

            TextView secondLine = (TextView) viewHolder.getView(R.id.tv_second_line);
            TextView secondTag = (TextView) viewHolder.getView(R.id.tv_second_tag);

            HomeRespProxyV2.HomeNews data = itemData.getFirstNews();
            // When the first news item is null, the first line and tag are not touched and keep
            // whatever the reused row last showed.
            if (data != null) {
                firstLine.setText(data.getNews_title());
                // An empty tag clears the tag view, so a reused row does not keep its old text.
                if (!StringUtils.isEmpty(data.getTag())) {
                    firstTag.setText(data.getTag());
                } else {
                    firstTag.setText("");
                }
            }

            // The same local is reused for the second item; it no longer refers to the first news
            // once reassigned.
            data = itemData.getSecondNews();
            if (data != null) {
                // Visibility is restored here because an earlier bind of this recycled row may
                // have set both views to GONE in the branch below.
                secondLine.setVisibility(View.VISIBLE);
                secondTag.setVisibility(View.VISIBLE);
                secondLine.setText(data.getNews_title());
                if (!StringUtils.isEmpty(data.getTag())) {
                    secondTag.setText(data.getTag());
                } else {
                    secondTag.setText("");
                }
            } else {//隐藏第二行
                // GONE rather than INVISIBLE, so the row collapses to a single line instead of
                // leaving an empty gap.
                secondLine.setVisibility(View.GONE);
                secondTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置textview的drawablelift显示大小
     *
     * @param tv
     * @param width
     * @param height
     */
    public void setDrawableLeftBounds(TextView tv, int width, int height) {
        // Index 0 of getCompoundDrawables is the left drawable; a TextView without one yields null
        // and the method does nothing.
        Drawable drawableL = tv.getCompoundDrawables()[0];
        // Bounds are reset when either width or height differs from the requested size.
        if (drawableL != null && (drawableL.getBounds().width() != width || drawableL.getBounds().height() != height)) {
            // Example: a drawable bounded at 100x60 asked for 78x45 is reset to (0,0,78,45); one
            // already at 78x45 is left as is.
            drawableL.setBounds(0, 0, width, height);
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds must be
            // set before this call; the top, right and bottom drawables are cleared.
            tv.setCompoundDrawables(drawableL, null, null, null);
        }
    }
}

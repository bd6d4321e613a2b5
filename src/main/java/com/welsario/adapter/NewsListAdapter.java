/*
 * Fills each news row of a list from a news entity. The adapter hands the item_news layout to
 * CommonAdapter, which calls convertView with a ViewHolder for each row. convertView sets the
 * padding, icon size and title text size through UIUtils. It then has the xUtils image loader
 * fetch the entity's image URL into the icon using getImageOptions(), and sets the title and
 * content text.
 */
package com.welsario.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.NewsListProxy;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.x;

public class NewsListAdapter extends CommonAdapter<NewsListProxy.NewsEntity> {


    public NewsListAdapter(Context context, List<NewsListProxy.NewsEntity> mDatas) {
        super(context, mDatas, R.layout.item_news);
    }

    @Override
    public void convertView(ViewHolder viewHolder, NewsListProxy.NewsEntity itemDate, int position) {

        // A null entity returns before any sizing or text is applied, so the row keeps whatever it
        // last showed.
        if (null == itemDate) return;
        //1.整体外层
        LinearLayout lin_out = viewHolder.getView(R.id.lin_out);
        UIUtils.setViewPadding(lin_out, 30, 0, 0, 0, 1);
        //2.icon外层
        ImageView iv_icon = viewHolder.getView(R.id.iv_icon);
        UIUtils.setViewLayouParams(iv_icon, 216, 216, 1);
        //3.文本外层
        LinearLayout lin_right = viewHolder.getView(R.id.lin_right);
        UIUtils.setViewPadding(lin_right, 25, 0, 33, 0, 1);
        //4.文本内容
        TextView tv_news_title = viewHolder.getView(R.id.tv_news_title);
        UIUtils.setTextSize(tv_news_title, 33, 1);
        TextView tv_news_content = viewHolder.getView(R.id.tv_news_content);
        UIUtils.setTextViewPadding(tv_news_content, 25, 0,15, 0, 0, 1);
        //拿数据
        x.image().bind(iv_icon, itemDate.getImg_url(), getImageOptions());
        tv_news_title.setText(itemDate.getNews_title());
        tv_news_content.setText(itemDate.getNews_content());
    }


}

/*
 * Shows stored messages as notice rows, reusing the item_news layout that the news list uses.
 * CommonAdapter calls convertView for each row, which restyles the shared views through UIUtils
 * and picks one of two icons by message type. It then fills in the title and content, and shows an
 * unread dot only for messages not yet read.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.db.MessageEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

public class NoticeAdapter extends CommonAdapter<MessageEntity> {


    public NoticeAdapter(Context context, List<MessageEntity> mDatas) {
        super(context, mDatas, R.layout.item_news);
    }



    @Override
    public void convertView(ViewHolder viewHolder, MessageEntity itemData, int position) {

        // A null message returns early and leaves the recycled row as it was.
        if (null == itemData) return;
        ImageView iv_icon = viewHolder.getView(R.id.iv_icon);
        //1.整体外层
        LinearLayout lin_out=viewHolder. getView(R.id.lin_out);

        UIUtils.setViewPadding(lin_out,0,40,0,40,1);
        //消息列表图标资源尺寸像素值
        UIUtils.setViewLayouParams(iv_icon,117,117,30,0,25,0,1);
        //3.文本外层
        LinearLayout lin_right = viewHolder.getView(R.id.lin_right);
        UIUtils.setViewMargin(lin_right,0,0,30,0,1);
        //4.文本内容
        TextView tv_news_title = viewHolder.getView(R.id.tv_news_title);
        tv_news_title.setSingleLine();
        UIUtils.setTextSize(tv_news_title,33,1);
        TextView tv_news_content = viewHolder.getView(R.id.tv_news_content);
        tv_news_content.setTextColor(AppUtils.getColorFromResID(R.color.col_gray));
        UIUtils.setTextViewMargin(tv_news_content,25,0,8,0,0,1);
        // The title is held to one line and the content to two, so long messages are cut off.
        tv_news_content.setMaxLines(2);
        TextView tv_notice_point = viewHolder.getView(R.id.tv_notice_point);

        // Either type string selects the system icon. Every other type, null included, gets the
        // service icon, because equals is called on the literal.
        if ("type_systems".equals(itemData.getType()) || "20".equals(itemData.getType())) {
            iv_icon.setImageResource(R.drawable.img_notice_systerm);
        } else {
            iv_icon.setImageResource(R.drawable.img_notice_service);
        }
        //拿数据
        tv_news_title.setText(itemData.getTitle());
        tv_news_content.setText(itemData.getContent());
        // Visibility is set in both branches because a reused row may still carry the previous
        // message's dot.
        if (itemData.isRead()) {
            tv_notice_point.setVisibility(View.GONE);
        } else {
            tv_notice_point.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Renders one comment per row with a circular avatar, the commenter's nickname followed by a
 * colon, the comment text and a formatted publish date. Padding, sizes and margins are applied in
 * code on every bind, before any data is set.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.CommentEntity;
import com.welsario.utils.DateUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AlumniAllCommendAdapter extends CommonAdapter<CommentEntity> {

    public AlumniAllCommendAdapter(Context context, List<CommentEntity> mDatas) {
        super(context, mDatas, R.layout.item_alumni_all_comment);
        // Replaces mImgOp with circular options that fall back to the default user icon when
        // loading fails; no loading drawable is set.
        mImgOp = new ImageOptions.Builder()
                .setCircular(true)
                .setFailureDrawableId(R.drawable.usericon_default)
                .build();
    }

    @Override
    public void convertView(ViewHolder viewHolder, CommentEntity itemDate, int position) {

        // Layout metrics are applied even when itemDate is null, so every recycled row gets the
        // same sizing.
        View llView = viewHolder.getView(R.id.lin_out);
        UIUtils.setViewPadding(llView, 0, 40, 0, 30, 1);

        ImageView ivIcon = viewHolder.getView(R.id.iv_icon);
        UIUtils.setViewLayouParams(ivIcon, 100, 100, 0, 0, 22, 0, 1);

        TextView tvName = viewHolder.getView(R.id.tv_name);
        UIUtils.setTextSize(tvName, 32, 1);

        TextView tvCommentDetail = viewHolder.getView(R.id.tv_comment_detail);
        UIUtils.setTextViewMargin(tvCommentDetail, 26, 0, 17, 0, 0, 1);

        TextView tvDate = viewHolder.getView(R.id.tv_date);
        UIUtils.setTextSize(tvDate, 22, 1);
        if (itemDate != null) {
            // getUser() is dereferenced directly, so each CommentEntity given to this adapter must
            // carry a user.
            x.image().bind(ivIcon, itemDate.getUser().getUser_icon_url(), mImgOp);
            tvName.setText(itemDate.getUser().getNick_name() + ":");
            tvCommentDetail.setText(itemDate.getContent());
            tvDate.setText(DateUtils.getFormatedTimeStr(itemDate.getPublish_date(), null));
        }
    }

}

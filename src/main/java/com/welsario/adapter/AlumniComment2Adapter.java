/*
 * Renders Comment2Entity rows with a circular avatar, the nickname followed by a colon, and the
 * comment text, which either shows in full or collapses to five lines with an expand toggle. In
 * collapsed mode a one-shot layout listener checks after layout whether the text was cut off, and
 * shows the toggle only in that case. Each toggle tap reads the toggle's own label to decide
 * whether to expand or collapse. The reply block is always hidden, and tapping the avatar opens
 * AlumniDetailActivity without extras.
 */
package com.welsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.personModules.AlumniDetailActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.Comment2Entity;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AlumniComment2Adapter extends CommonAdapter<Comment2Entity> {
    /**
     * When true, every comment shows in full and the toggle stays hidden; the two-argument
     * constructor leaves it false.
     */
    private boolean isShowAll;

    public AlumniComment2Adapter(Context context,
                                 List<Comment2Entity> mDatas) {
        super(context, mDatas, R.layout.item_alumni_comment);
        // Both constructors build the same circular avatar options, with the default user icon on
        // failure.
        mImgOp = new ImageOptions.Builder()
                .setCircular(true)
                .setFailureDrawableId(R.drawable.usericon_default)
                .build();

    }

    public AlumniComment2Adapter(Context context,
                                 List<Comment2Entity> mDatas, boolean isShowAll) {
        super(context, mDatas, R.layout.item_alumni_comment);
        mImgOp = new ImageOptions.Builder()
                .setCircular(true)
                .setFailureDrawableId(R.drawable.usericon_default)
                .build();
        this.isShowAll = isShowAll;
    }

    @Override
    public void convertView(ViewHolder viewHolder, Comment2Entity itemDate, int position) {
        ImageView ivIcon = viewHolder.getView(R.id.iv_icon);
        UIUtils.setViewLayouParams(ivIcon, 65, 65, 0, 0, 19, 0, 1);

        TextView tvName = viewHolder.getView(R.id.tv_name);
        UIUtils.setTextSize(tvName, 26, 1);

        LinearLayout linAlumniRefeed = viewHolder.getView(R.id.lin_alumni_refeeed);
        UIUtils.setViewPadding(linAlumniRefeed, 8, 8, 8, 8, 1);
        UIUtils.setTextSize((TextView) viewHolder.getView(R.id.tv_alumni_refeed), 26, 1);
        UIUtils.setTextSize((TextView) viewHolder.getView(R.id.tv_refeed_detail), 26, 1);

        final TextView tvCommentDetail = viewHolder.getView(R.id.tv_comment_detail);
        UIUtils.setTextViewMargin(tvCommentDetail, 26, 0, 17, 0, 0, 1);

        final TextView tvExpansion = viewHolder.getView(R.id.tv_exp);
        if (itemDate != null) {
            x.image().bind(ivIcon, itemDate.getIcon_url(), mImgOp);
            String nickname = itemDate.getNick_name();
            // An empty or null nickname clears the name, so a recycled row does not keep the
            // previous commenter's name.
            if (!TextUtils.isEmpty(nickname)) {
                tvName.setText(itemDate.getNick_name() + ":");
            } else {
                tvName.setText("");
            }
            tvCommentDetail.setText(itemDate.getContent());
            //默认隐藏
            linAlumniRefeed.setVisibility(View.GONE);

            // Full mode explicitly removes any line limit and ellipsis that a recycled row may
            // still carry.
            if (isShowAll) {
                tvExpansion.setVisibility(View.GONE);
                tvCommentDetail.setSingleLine(false);
                tvCommentDetail.setEllipsize(null);
            } else {
                tvExpansion.setText(R.string.str_expansion);
                tvCommentDetail.setMaxLines(5);
                tvCommentDetail.setEllipsize(TextUtils.TruncateAt.END);
                // Whether the text is cut off is known only after layout, so the check is deferred
                // to the next global layout pass.
                ViewTreeObserver vto = tvCommentDetail.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener on its first callback makes the check run once per
                        // bind rather than on every later layout of the row.
                        tvCommentDetail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The 5 here must match setMaxLines(5) above and in the collapse branch;
                        // changing one without the others makes the toggle appear at the wrong
                        // length.
                        boolean isEllipsis = StringUtils.isEllipsis(tvCommentDetail, 5);
                        if (isEllipsis)
                            tvExpansion.setVisibility(View.VISIBLE);
                        else
                            tvExpansion.setVisibility(View.GONE);
                    }
                });
            }
            // The listener is also set in full mode, where the toggle is GONE and cannot be
            // tapped.
            tvExpansion.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The direction comes only from the displayed label: str_expansion means the
                    // text is collapsed, so the tap expands it and the label switches to
                    // str_unexpansion; any other label collapses the text back to five lines.
                    if (tvExpansion.getText().toString().equals(mContext.getResources().getString(R.string.str_expansion))) {
                        tvExpansion.setText(R.string.str_unexpansion);
                        tvCommentDetail.setSingleLine(false);
                        tvCommentDetail.setEllipsize(null);
                    } else {
                        tvExpansion.setText(R.string.str_expansion);
                        tvCommentDetail.setMaxLines(5);
                        tvCommentDetail.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            });
            //点击进入详情
            ivIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the detail screen without passing this comment's user or any other
                    // data.
                    BaseActivity.JumpActivity(AlumniDetailActivity.class);
                }
            });
        }

    }

}

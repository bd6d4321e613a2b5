/*
 * Renders CommentEntity rows with an avatar, the commenter's name, the comment text and an
 * optional quoted reply. Text either shows in full or collapses to mMaxLine lines with an expand
 * toggle. In collapsed mode a one-shot layout listener shows the toggle only when the text was
 * actually cut off. Each toggle tap also sends UPDATE_VIEW to an optional Handler, telling the
 * host the row's height may have changed.
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.CommentEntity;
import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AlumniCommentAdapter extends CommonAdapter<CommentEntity> {
    private boolean isShowAll;
    /**
     * Line limit used both by setMaxLines and by the isEllipsis check, so collapsed rows show at
     * most 3 lines.
     */
    private int mMaxLine = 3;
    /**
     * The message code sent on each toggle tap; the receiving Handler must check for this value.
     */
    public static final int UPDATE_VIEW = 0x11;
    /**
     * Optional; while null, toggle taps notify nothing outside the row.
     */
    private Handler mHandler;

    public AlumniCommentAdapter(Context context,
                                List<CommentEntity> mDatas, boolean isShowAll) {
        super(context, mDatas, R.layout.item_alumni_comment);
        mImgOp = new ImageOptions.Builder()
                .setCircular(true)
                .setFailureDrawableId(R.drawable.usericon_default)
                .build();
        this.isShowAll = isShowAll;
    }

    public AlumniCommentAdapter(Context context,
                                List<CommentEntity> mDatas) {
        this(context, mDatas, false);
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void convertView(ViewHolder viewHolder, CommentEntity itemDate, int position) {
        View llView = viewHolder.getView(R.id.lin_out);
        // The background is reset to white on every bind.
        llView.setBackgroundResource(R.color.white);
        ImageView ivIcon = viewHolder.getView(R.id.iv_icon);
        TextView tvName = viewHolder.getView(R.id.tv_name);
        LinearLayout linAlumniRefeed = viewHolder.getView(R.id.lin_alumni_refeeed);
        TextView refeedDetail = viewHolder.getView(R.id.tv_refeed_detail);
        final TextView tvCommentDetail = viewHolder.getView(R.id.tv_comment_detail);
        final TextView tvExpansion = viewHolder.getView(R.id.tv_exp);
        if (itemDate != null) {
            CommentEntity.User user = itemDate.getUser();
            // A null user resets the avatar and name.
            if (user != null) {
                x.image().bind(ivIcon, user.getUser_icon_url(), mImgOp);
                // The separator here is " :" with a space, unlike the bare ":" used in the other
                // comment adapters.
                tvName.setText(user.getNick_name() + " :");
            } else {
                ivIcon.setImageResource(R.drawable.usericon_default);
                tvName.setText("");
            }
            tvCommentDetail.setText(itemDate.getContent());
            // The reply block shows only when a reply exists and has non-empty content; otherwise
            // it is hidden, so a recycled row does not keep an old reply.
            if (itemDate.getReply_comment() != null && !StringUtils.isEmpty(itemDate.getReply_comment().getContent())) {
                refeedDetail.setText(itemDate.getReply_comment().getContent());
                linAlumniRefeed.setVisibility(View.VISIBLE);
            } else {
                linAlumniRefeed.setVisibility(View.GONE);
            }
            // Full mode also lifts the line limit on the reply text; collapsed mode leaves the
            // reply's line settings as the layout defines them.
            if (isShowAll) {
                tvExpansion.setVisibility(View.GONE);
                tvCommentDetail.setSingleLine(false);
                tvCommentDetail.setEllipsize(null);
                refeedDetail.setSingleLine(false);
                refeedDetail.setEllipsize(null);
            } else {
                tvExpansion.setText(R.string.str_expansion);
                tvCommentDetail.setMaxLines(mMaxLine);
                tvCommentDetail.setEllipsize(TextUtils.TruncateAt.END);
                // Truncation can only be measured after layout, so the check waits for the next
                // global layout pass.
                ViewTreeObserver vto = tvCommentDetail.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first callback, so the measurement runs once per bind
                        // instead of on every relayout.
                        tvCommentDetail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        boolean isEllipsis = StringUtils.isEllipsis(tvCommentDetail, mMaxLine);
                        if (isEllipsis) {
                            tvExpansion.setVisibility(View.VISIBLE);
                        } else {
                            tvExpansion.setVisibility(View.GONE);
                        }
                    }
                });
            }
            tvExpansion.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the current label: str_expansion means the text is collapsed, so the
                    // tap expands it; otherwise it collapses back to mMaxLine lines.
                    if (tvExpansion.getText().toString().equals(mContext.getResources().getString(R.string.str_expansion))) {
                        tvExpansion.setText(R.string.str_unexpansion);
                        tvCommentDetail.setSingleLine(false);
                        tvCommentDetail.setEllipsize(null);
                    } else {
                        tvExpansion.setText(R.string.str_expansion);
                        tvCommentDetail.setMaxLines(mMaxLine);
                        tvCommentDetail.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    // Sent after the text state changes, so the Handler sees the row with its new
                    // line settings.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(UPDATE_VIEW);
                    }
                }
            });
        }
    }

}

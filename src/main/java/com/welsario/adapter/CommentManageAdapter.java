/*
 * Shows comments for management, each with an avatar, name, relative date, full text and a reply
 * button. A comment that already has a reply shows that reply and a gray, inert button. Otherwise
 * the button asks the hosting CommentManageActivity to open its edit view for that comment. Every
 * bind resets the background, margins, text and listener, because rows are recycled.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.CommentManageActivity;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.CommentEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.DateUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CommentManageAdapter extends CommonAdapter<CommentEntity> {
	public CommentManageAdapter(Context context, List<CommentEntity> mDatas) {
		// Delegates with false; the two-argument and three-argument forms build the same adapter.
		this(context, mDatas, false);
	}

	public CommentManageAdapter(Context context, List<CommentEntity> mDatas,
			boolean isShowAll) {
		super(context, mDatas, R.layout.item_comment_manage);

		// Avatars are cropped to circles and fall back to the default user icon when loading
		// fails.
		mImgOp = new ImageOptions.Builder().setCircular(true)
				.setFailureDrawableId(R.drawable.usericon_default).build();
	}

	@Override
	public void convertView(ViewHolder viewHolder, final CommentEntity itemDate,
			int position) {
		viewHolder.getView(R.id.lin_out).setBackgroundResource(R.color.white);
		ImageView ivIcon = viewHolder.getView(R.id.iv_icon);
		UIUtils.setViewMargin(ivIcon, 30, 0, 19, 0, 1);
		TextView tvName = viewHolder.getView(R.id.tv_name);
		TextView tvCommentDate = viewHolder.getView(R.id.tv_comment_date);
		LinearLayout linAlumniRefeed = viewHolder
				.getView(R.id.lin_alumni_refeeed);
		TextView refeedDetail = viewHolder.getView(R.id.tv_refeed_detail);
		TextView tvCommentDetail = viewHolder.getView(R.id.tv_comment_detail);
		Button btnReply = viewHolder.getView(R.id.btn_refeed);
		View bottomLine = viewHolder.getView(R.id.lin_bottom);
		UIUtils.setViewLayouParams(bottomLine, LayoutParams.MATCH_PARENT, 46, 1);

		if (itemDate != null) {
			CommentEntity.User user = itemDate.getUser();
			if (user != null) {
				x.image().bind(ivIcon, user.getUser_icon_url(), mImgOp);
				tvName.setText(user.getNick_name() + ":");
			} else {
				// Without a user, the avatar and name are reset explicitly, so a recycled row
				// shows nothing from an earlier comment.
				ivIcon.setImageResource(R.drawable.usericon_default);
				tvName.setText("");
			}

			// The 1000L literal forces long arithmetic when seconds are turned into milliseconds;
			// for example, 5 becomes 5000.
			tvCommentDate.setText(DateUtils.getDescription(itemDate
					.getPublish_date() * 1000L, null));
			tvCommentDetail.setText(itemDate.getContent());
			// Comment text is always shown in full across many lines, undoing any single-line or
			// ellipsis state.
			tvCommentDetail.setSingleLine(false);
			tvCommentDetail.setEllipsize(null);
			if (itemDate.getReply_comment() != null) {
				refeedDetail.setText(itemDate.getReply_comment()
						.getContent());
				linAlumniRefeed.setVisibility(View.VISIBLE);
				// Clearing the listener stops a recycled row from keeping a reply action from an
				// unreplied comment.
				btnReply.setOnClickListener(null);
				btnReply.setText(R.string.str_already_reply);
				btnReply.setTextColor(AppUtils.getColorFromResID(R.color.col_gray));
			} else {
				linAlumniRefeed.setVisibility(View.GONE);
				btnReply.setText(R.string.str_reply);
				btnReply.setTextColor(AppUtils.getColorFromResID(R.color.col_text_black));
				
				btnReply.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click does nothing unless the adapter was created with a
						// CommentManageActivity as its context.
						if (mContext instanceof CommentManageActivity){
							((CommentManageActivity)mContext).showEditView(itemDate);
						}
					}
				});
			}

		}

	}
}

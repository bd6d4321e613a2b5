/*
 * Binds alumni comments into rows of avatar, name, relative date and text, filling each row in
 * convertView. By default the text is capped at three lines and a toggle label appears after the
 * first layout only when the text is cut. Tapping the label switches between the full and capped
 * text, and the label's own wording is the only record of which state the row is in. If a Handler
 * was given through setHandler, each toggle also sends it UPDATE_VIEW. With isShowAll set, the
 * text is never capped and the label stays hidden.
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.AlumniHomeEntity;
import com.welsario.model.CommentEntity;
import com.welsario.utils.DateUtils;
import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AlumniCommentAdapterV2 extends CommonAdapter<AlumniHomeEntity.AlumniComment> {
	/**
	 * Line cap used both when the text is first shown and when the toggle collapses it again.
	 */
	private int mMaxLine = 3 ;
	public static final int UPDATE_VIEW = 0x11 ; 
	private boolean isShowAll ;
	private Handler mHandler ;
	public AlumniCommentAdapterV2(Context mContext, List<AlumniHomeEntity.AlumniComment> mDatas,boolean isShowAll) {
		super(mContext, mDatas, R.layout.item_alumni_comment_v2);
		// Loads each avatar as a circle and falls back to the default user icon if loading fails.
		mImgOp = new ImageOptions.Builder().setCircular(true).setFailureDrawableId(R.drawable.usericon_default).build() ;
		this.isShowAll = isShowAll ;
	}
	
	public AlumniCommentAdapterV2(Context mContext, List<AlumniHomeEntity.AlumniComment> mDatas) {
		this(mContext, mDatas, false);
	}
	
	public void setHandler(Handler handler){
		mHandler = handler ;
	}

	@Override
	public void convertView(ViewHolder viewHolder, AlumniHomeEntity.AlumniComment itemDate, int position) {
		final ImageView ivIcon = (ImageView) viewHolder.getView(R.id.iv_icon) ;
		final TextView tvName = (TextView) viewHolder.getView(R.id.tv_name) ;
		final TextView tvCommentDate = (TextView) viewHolder.getView(R.id.tv_comment_date) ;
		final TextView tvCommentDetail = (TextView) viewHolder.getView(R.id.tv_comment_detail) ;
		final TextView tvExpansion = (TextView) viewHolder.getView(R.id.tv_exp) ;
		if(itemDate != null) {
			final CommentEntity.User user = itemDate.getUser();
			if(user != null){
				x.image().bind(ivIcon, user.getUser_icon_url() , mImgOp);
				tvName.setText(user.getNick_name() + " :");
			}else{
				ivIcon.setImageResource(R.drawable.usericon_default);
				tvName.setText("");
			}
			tvCommentDetail.setText(itemDate.getContent());
			// The publish time is multiplied by 1000 to turn seconds into milliseconds, so
			// 1,500,000,000 becomes 1,500,000,000,000. The long literal keeps the product from
			// overflowing an int.
			tvCommentDate.setText(DateUtils.getDescription(itemDate.getPublish_date() * 1000L,null));
			if(isShowAll){
				tvExpansion.setVisibility(View.GONE);
				// setSingleLine(false) lifts the line cap, so the full comment shows without
				// ellipsis.
				tvCommentDetail.setSingleLine(false);
				tvCommentDetail.setEllipsize(null);
			}else{
				tvExpansion.setText(R.string.str_expansion);
				tvCommentDetail.setMaxLines(mMaxLine);
				tvCommentDetail.setEllipsize(TextUtils.TruncateAt.END);
				// Whether the text was cut is only known after layout, so the check runs in a
				// one-shot global layout listener.
				ViewTreeObserver vto = tvCommentDetail.getViewTreeObserver(); 
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
					@Override 
					public void onGlobalLayout() { 
						// Removed on the first callback so that later layout passes in the row do
						// not keep flipping the label.
						tvCommentDetail.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
						if(StringUtils.isEllipsis(tvCommentDetail, mMaxLine)){
							tvExpansion.setVisibility(View.VISIBLE);
						}else {
							tvExpansion.setVisibility(View.GONE);
						}
					} 
				}); 
			}
			tvExpansion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Compares the label to the str_expansion string to decide the next state. If
					// the label still reads str_expansion, the text expands; otherwise it
					// collapses back to mMaxLine lines.
					if(tvExpansion.getText().toString().equals(mContext.getResources().getString(R.string.str_expansion))){
						tvExpansion.setText(R.string.str_unexpansion);
						tvCommentDetail.setSingleLine(false);
						tvCommentDetail.setEllipsize(null) ;
					}else{
						tvExpansion.setText(R.string.str_expansion);
						tvCommentDetail.setMaxLines(mMaxLine);
						tvCommentDetail.setEllipsize(TextUtils.TruncateAt.END);
					}
					if(mHandler != null){
						mHandler.sendEmptyMessage(UPDATE_VIEW) ;
					}
				}
			});
		}
	}

}

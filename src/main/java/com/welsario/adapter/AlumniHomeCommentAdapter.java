/*
 * Binds alumni posts into rows of avatar, name and text, with the text capped at five lines. A
 * one-shot layout listener shows the expand label only when that cap cut the text. Tapping the
 * label flips between full and capped text, using the label's wording as the state. Tapping the
 * avatar opens the alumni detail screen.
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
import com.welsario.model.AlumniSayEntity;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AlumniHomeCommentAdapter extends CommonAdapter<AlumniSayEntity> {

	public AlumniHomeCommentAdapter(Context mContext, List<AlumniSayEntity> mDatas) {
		super(mContext, mDatas, R.layout.item_alumni_comment);
		mImgOp = new ImageOptions.Builder().setCircular(true).setFailureDrawableId(R.drawable.usericon_default).build() ;
	}

	@Override
	public void convertView(ViewHolder viewHolder, AlumniSayEntity itemDate, int position) {
		final ImageView ivIcon = (ImageView) viewHolder.getView(R.id.iv_icon) ;
		// Every view's size, padding and text size is reapplied through UIUtils on each bind,
		// before the null check on the item.
		UIUtils.setViewLayouParams(ivIcon, 65, 65, 0, 0, 19, 0, 1);
		final TextView tvName = (TextView) viewHolder.getView(R.id.tv_name) ;
		UIUtils.setTextSize(tvName, 26, 1);
		final LinearLayout linRefeedBg = (LinearLayout) viewHolder.getView(R.id.lin_alumni_refeeed) ;
		UIUtils.setViewPadding(linRefeedBg, 8, 8, 8, 8, 1);
		UIUtils.setTextSize((TextView) viewHolder.getView(R.id.tv_alumni_refeed), 26, 1); 
		UIUtils.setTextSize((TextView) viewHolder.getView(R.id.tv_refeed_detail), 26, 1);
		final TextView tvCommentDetail = (TextView) viewHolder.getView(R.id.tv_comment_detail) ;
		UIUtils.setTextViewMargin(tvCommentDetail, 26, 0, 17, 0, 0, 1);
		final TextView tvExpansion = (TextView) viewHolder.getView(R.id.tv_exp) ;
		if(itemDate != null) {
			x.image().bind(ivIcon, itemDate.getIcon_url() , mImgOp);
			tvName.setText(itemDate.getNick_name() + ":");
			tvExpansion.setText(R.string.str_expansion);
			// The cap and ellipsis are set before the text, so the first layout already measures
			// the capped text that the listener below inspects.
			tvCommentDetail.setMaxLines(5);
			tvCommentDetail.setEllipsize(TextUtils.TruncateAt.END);
			tvCommentDetail.setText(itemDate.getContent());
			ViewTreeObserver vto = tvCommentDetail.getViewTreeObserver(); 
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			    @Override 
			    public void onGlobalLayout() { 
			        // Unregistered on its first call, so the visibility check runs once per bind.
			        tvCommentDetail.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
			        if(StringUtils.isEllipsis(tvCommentDetail, 5)){
			        	tvExpansion.setVisibility(View.VISIBLE);
			        }else {
			        	tvExpansion.setVisibility(View.GONE);
			        }
			    } 
			}); 
			tvExpansion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Whether the label currently equals str_expansion decides the direction:
					// expanded text lifts the cap, collapsed text restores five lines.
					if(tvExpansion.getText().toString().equals(mContext.getResources().getString(R.string.str_expansion))){
						tvExpansion.setText(R.string.str_unexpansion);
						tvCommentDetail.setSingleLine(false);
						tvCommentDetail.setEllipsize(null) ;
					}else{
						tvExpansion.setText(R.string.str_expansion);
						tvCommentDetail.setMaxLines(5);
						tvCommentDetail.setEllipsize(TextUtils.TruncateAt.END);
					}
				}
			});
			ivIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens AlumniDetailActivity without passing any data from this item.
					BaseActivity.JumpActivity(AlumniDetailActivity.class);
				}
			});
		}
	}
}

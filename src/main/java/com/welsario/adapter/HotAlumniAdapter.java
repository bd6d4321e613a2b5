/*
 * Shows alumni rows with a circular avatar, the name and an intro line. The row's ask button opens
 * SubmitQuestionActivity for that alumnus, but only when the login check passes.
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.activity.askanswer.SubmitQuestionActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.AskAnswerAlumni;
import com.welsario.utils.AppUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * description ： 点击跳转到校友的提问页面
 */
public class HotAlumniAdapter extends CommonAdapter<AskAnswerAlumni> {

	/**
	 * @param context
	 * @param mDatas
	 */
	public HotAlumniAdapter(Context context, List<AskAnswerAlumni> mDatas) {
		super(context, mDatas, R.layout.item_hot_alumni);
		// The default user icon covers both loading and failure, so a row never shows a blank
		// avatar while the image loads.
		mImgOp = new ImageOptions.Builder()
        .setCircular(true)
       .setFadeIn(true)
        .setFailureDrawableId(R.drawable.usericon_default)
        .setLoadingDrawableId(R.drawable.usericon_default)
        .setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
	}

	/**
	 * postion属性是Adapter要显示的View在父View中的位置，也是那个getView()中第一个参数<br />
	 * 
	 * 特别是使用ListView和GridView参与进行数据的回收时，一定要进行postion的判断。
	 * 
	 * @param viewHolder
	 * @param itemData
	 * @param position
	 */
	@Override
	public void convertView(ViewHolder viewHolder, final AskAnswerAlumni itemData, int position) {
		if (itemData != null) {
			ImageView ivIcon = (ImageView)viewHolder.getView(R.id.icon);
			TextView tvName = (TextView)viewHolder.getView(R.id.tv_name);
			TextView tvDesc = (TextView)viewHolder.getView(R.id.tv_desc);
			TextView tvToAsk = (TextView) viewHolder.getView(R.id.tv_to_ask);

			tvName.setText(itemData.getUser_name());
			tvDesc.setText(itemData.getQuestion_instro());
			x.image().bind(ivIcon, itemData.getUser_icon_url(), mImgOp);
			
			// A new listener is attached on every bind, so a recycled row always captures the
			// itemData it currently shows and not an earlier one.
			tvToAsk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View chooe) {
					// When this check returns false, the click does nothing and no screen opens.
					if(AppUtils.isUserLoginWithDialog()){
						
						Bundle bdl = new Bundle();
						// The bundle carries question type 2 and the whole AskAnswerAlumni object,
						// which putSerializable requires to be Serializable.
						bdl.putInt("QUESTION_FLAG", 2);//提问类型
						bdl.putSerializable("QUESTION_ALUMNI", itemData);//指定专家
						BaseActivity.JumpActivity(SubmitQuestionActivity.class, bdl);
					} 
				}
			});
		}
	}
}

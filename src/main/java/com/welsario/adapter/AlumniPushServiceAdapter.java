/*
 * Binds service listings into rows showing the alumni avatar, the count of services done, the
 * name, school, major and degree, plus the service title. setIconLeftMargin changes the avatar's
 * left margin and rebinds every row. View sizes are applied on each bind, before the item is read.
 */
package com.welsario.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.ServiceDetailRespProxy;
import com.welsario.model.Alumni;
import com.welsario.utils.LogUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AlumniPushServiceAdapter extends CommonAdapter<ServiceDetailRespProxy.ServiceDetail> {
	/**
	 * Starts at 0 and is read by convertView on every bind.
	 */
	private int leftMargin ;
	public AlumniPushServiceAdapter(Context mContext,List<ServiceDetailRespProxy.ServiceDetail> mDatas) {
		super(mContext, mDatas, R.layout.item_push_service);
		leftMargin = 0 ;
		mImgOp = new ImageOptions.Builder()
		.setFailureDrawableId(R.drawable.usericon_default).setCircular(true).build()  ;
	}
	
	public void setIconLeftMargin(int leftMargin){
		this.leftMargin = leftMargin ;
		// notifyDataSetChanged makes rows already on screen pick up the new margin.
		notifyDataSetChanged();
	}

	@Override
	public void convertView(ViewHolder viewHolder, ServiceDetailRespProxy.ServiceDetail itemDate, int position) {
		final ImageView ivIcon = (ImageView) viewHolder.getView(R.id.iv_icon) ;
		UIUtils.setViewLayouParams(ivIcon, 156, 156, leftMargin, 0, 27, 0,1);
		
		UIUtils.setViewPadding((LinearLayout)viewHolder.getView(R.id.lin_out), 0, 26, 0, 30, 1);
		final TextView tvServerName = (TextView) viewHolder.getView(R.id.tv_server_name) ;
		UIUtils.setViewMargin((LinearLayout)viewHolder.getView(R.id.lin_meeting_name), 0, 10, 0, 0, 1);
		final TextView tvMeettingNum = (TextView) viewHolder.getView(R.id.tv_metting_num) ;
		UIUtils.setTextSize(tvMeettingNum, 27, 1);
		final TextView tvName = (TextView) viewHolder.getView(R.id.tv_name) ;
		UIUtils.setTextViewMargin(tvName, 27, 0, 0, 0, 0, 1);
		final TextView tvSchoolName = (TextView) viewHolder.getView(R.id.tv_school_name) ;
		UIUtils.setTextViewMargin(tvSchoolName, 27, 0, 4, 0, 4, 1);
		final TextView tvMajor = (TextView) viewHolder.getView(R.id.tv_major) ;
		UIUtils.setTextSize(tvMajor,27,1);
		final TextView tvDegree = (TextView) viewHolder.getView(R.id.tv_degree) ;
		UIUtils.setTextViewMargin(tvDegree, 27, 63, 0, 0, 0, 1);
		if(itemDate != null) {
			Alumni alumni = itemDate.getAlumni() ;
			if(alumni != null){
				// When the item has no Alumni, the icon and text views are not set, so a recycled
				// row keeps the previous values; only the service title is updated.
				x.image().bind(ivIcon, alumni.getUser_icon_url() , mImgOp);
				LogUtils.d("getService_count = " + alumni.getService_count()) ;
				// Any count that is not positive shows as 0. For example, -1 is displayed through
				// str_meetting_num as 0.
				if(alumni.getService_count() > 0) {
					tvMeettingNum.setText(String.format(getString(R.string.str_meetting_num),alumni.getService_count()));
				}else {
					tvMeettingNum.setText(String.format(getString(R.string.str_meetting_num),0));
				}				
				tvName.setText(alumni.getNick_name());
				tvSchoolName.setText(alumni.getSchool());
				tvMajor.setText(alumni.getSchool_major());
				tvDegree.setText(alumni.getSchool_degree());
			}
			tvServerName.setText(itemDate.getService_title());
		}
	}

}

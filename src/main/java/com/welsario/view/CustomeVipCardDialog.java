/*
 * Shows a centered membership card dialog for either the ordinary tier or the super tier. Callers
 * set the tier, expiry seconds, avatar URL, name and an action string through the setters, then
 * call showDialog. showDialog shows the window first, so onCreate binds the views and builds the
 * circular image options, and only then fills them in setDatas. The super tier makes one phrase in
 * its info text clickable; tapping it closes the dialog and hands the stored action to
 * UrlTools.processAction.
 */
package com.welsario.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.utils.DateUtils;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CustomeVipCardDialog extends Dialog {
	/**
	 * vip flag
	 * */
	public static int VIP_FLAG = 1,SVIP_FLAG = 2;
	/**
	 * default img id
	 * */
	private  int defaultLoadDrawRes = R.drawable.img_unormal_grey,defaultFailDrawRes = R.drawable.img_unormal_grey;
	/**
	 * controls
	 * */
	private TextView tv_master_name,tv_master_mark,tv_vip_resume_title,tv_vip_info;
	private ImageView iv_user_protocol,iv_vip_img;
	private RelativeLayout rl_vip_bgimg;
	
	private int vip_flag = VIP_FLAG;
	/**
	 * Defaults that are shown when the matching setter is never called; setUserInfo stores the
	 * avatar URL into user_protocol.
	 */
	private String user_protocol = "",user_name="未知",action="";
	/**
	 * expire at in sec
	 * */
	private long end_at;
	/**
	 * Built in onCreate through initImgOp; setDatas uses it to load the avatar as a circle, with
	 * the grey placeholder drawable shown while loading and on failure.
	 */
	protected ImageOptions mImgOp;

	public CustomeVipCardDialog(Context context) {
		super(context, R.style.Custom_Progress);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custome_vip_card);
		tv_master_name = (TextView) findViewById(R.id.tv_master_name);
		iv_user_protocol = (ImageView) findViewById(R.id.iv_user_protocol);
		tv_master_mark = (TextView) findViewById(R.id.tv_master_mark);
		rl_vip_bgimg = (RelativeLayout) findViewById(R.id.rl_vip_bgimg);
		iv_vip_img = (ImageView) findViewById(R.id.iv_vip_img);
		tv_vip_resume_title = (TextView) findViewById(R.id.tv_vip_resume_title);
		tv_vip_info = (TextView) findViewById(R.id.tv_vip_info);
		initImgOp(defaultLoadDrawRes, defaultFailDrawRes);
	}
	/**
	 * set vip type
	 * @param flag vip flag
	 * */
	public void setVipFlag(int flag) {
		if(flag == VIP_FLAG) {
			vip_flag = flag;
		} else {
			vip_flag = SVIP_FLAG;
		}
	}
	/**
	 * set expire date
	 * @param end_time expire time in seconds
	 * */
	public void setEndTime (long end_time) {
		// Kept in seconds; setDatas multiplies by 1000 before formatting, so a value of 86400 is
		// formatted from 86,400,000 ms.
		end_at = end_time;
	} 
	/**
	 * 超级VIP 业务
	 * */
	public void setSVIPAction(String action) {
		this.action = action;
	}
	/**
	 * set user image url and name
	 * @param user_icon
	 * */
	public void setUserInfo(String user_icon, String user_name) {
		user_protocol = user_icon;
		this.user_name = user_name;
	}
	
	public void showDialog() {
		// show() must come before setDatas: onCreate runs on the first show and is where the views
		// are looked up, so filling them earlier would reach still-null fields.
		show();
		setDatas();
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Together with FLAG_DIM_BEHIND, this darkens the content behind the dialog to 80%.
		lp.dimAmount = 0.8f;
		dialogWindow.setAttributes(lp);
	}
	/**
	 * initialize global ImageOptions instance 
	 * 
	 * @param loadingRes
	 *            res id of loading drawable
	 * @param failedRes
	 *            res id of load failed drawable
	 */
	public void initImgOp(int loadingRes, int failedRes) {
		mImgOp = new ImageOptions.Builder().setCircular(true)
				.setLoadingDrawableId(loadingRes)
				.setFailureDrawableId(failedRes).build();
		
	}
	/**
	 * set data
	 * */
	private void setDatas() {
		x.image().bind(iv_user_protocol, user_protocol,mImgOp);
		// A null name falls back to the placeholder string; an empty name is shown as empty.
		tv_master_name.setText(user_name == null?"未知":user_name);
		// end_at is in seconds while getDescription is given milliseconds here, hence the
		// multiplication; the pattern prints year, month and day separated by dots.
		String end_time = DateUtils.getDescription(end_at*1000, "yyyy.MM.dd");
		String time_end_str = (vip_flag == VIP_FLAG?"VIP":"超级VIP") + "有效期："+end_time;
		tv_master_mark.setText(time_end_str);
		// The ordinary tier gets plain info text and its own artwork; every other flag value gets
		// the super-tier artwork and a clickable span.
		if(vip_flag == VIP_FLAG) {
			tv_vip_info.setText(getContext().getResources().getString(R.string.str_vip_card_vip_info));
			rl_vip_bgimg.setBackgroundResource(R.drawable.bg_vip_img);
			iv_vip_img.setImageResource(R.drawable.icon_vip);
		} else {
			rl_vip_bgimg.setBackgroundResource(R.drawable.bg_svip_img);
			iv_vip_img.setImageResource(R.drawable.icon_svip);
			String format_str = "立即预约";
			SpannableString strAll = new SpannableString(getContext().getResources().getString(R.string.str_vip_card_svip_info));
			// Precondition: the super-tier string resource must contain the searched phrase;
			// otherwise indexOf returns -1 and setSpan throws on the negative start.
			int i = strAll.toString().indexOf(format_str);
			strAll.setSpan(new ClickSpanOpen(getContext()),i,i+format_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_vip_info.setText(strAll);
			// Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
			tv_vip_info.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
	}
	/**
	 * Click and style behavior for the phrase; it reads the outer action field at tap time, so
	 * setSVIPAction may be called any time before the tap.
	 */
	private class ClickSpanOpen extends ClickableSpan {
		private Context context;
        public ClickSpanOpen(Context context) {
        	this.context = context;
		}
        @Override
        public void onClick(View widget) {
            // The card is dismissed before the action is dispatched.
            dismiss();
            UrlTools.processAction(action);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the phrase in the orange color resource and turns off the default link
            // underline.
            ds.setColor(context.getResources().getColor(R.color.col_my_orange));
            ds.setUnderlineText(false);
        }
    }

}

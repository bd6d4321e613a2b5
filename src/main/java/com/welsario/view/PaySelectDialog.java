/*
 * Bottom sheet with a title, two option rows and a cancel button. Its layout is reused for
 * different choices by rewriting texts and icons. showRecordDialog turns the rows into
 * answer-by-voice and answer-by-video and may hide one of them. showSelectPhotoDialog turns them
 * into camera and album with an optional title. Each show method calls showPayDialog first, since
 * the views exist only after onCreate. Whatever the labels say, the left row calls
 * leftClickListener and the right row calls rightClickListener; cancel only dismisses.
 */
package com.welsario.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

/**
 * 选择底部弹出框
 * 
 */
public class PaySelectDialog extends Dialog implements View.OnClickListener {

	private RelativeLayout rl_pay_ali;
	private RelativeLayout rl_wechet_pay;
	private Button bt_cancle;
	private Context context;
	private OnDialogClickListener onDialogClickListener;
	private TextView tv_title;
	private TextView tv_right;
	private TextView tv_left;
	private ImageView iv_pic_alipay;
	private ImageView iv_pic_wechat_pay;
	private View v_line1;


	public PaySelectDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
		this.context = context;
	}

	public void setOnDialogClickListener(
			OnDialogClickListener onDialogClickListener) {
		this.onDialogClickListener = onDialogClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pay_select_view);
		rl_pay_ali = (RelativeLayout) findViewById(R.id.rl_pay_ali);
		rl_wechet_pay = (RelativeLayout) findViewById(R.id.rl_wechet_pay);
		bt_cancle = (Button) findViewById(R.id.bt_cancle);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		iv_pic_alipay = (ImageView) findViewById(R.id.iv_pic_alipay);
		iv_pic_wechat_pay = (ImageView) findViewById(R.id.iv_pic_wechat_pay);
		v_line1 = (View) findViewById(R.id.v_line1);

		rl_pay_ali.setOnClickListener(this);
		rl_wechet_pay.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
	}

	/**
	 * 显示Dialog
	 */
	public void showPayDialog() {
		// Pins the window to the bottom edge at full display width, with y offset 0.
		show();
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = (d.getWidth()); // 宽度
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
	}

	public void showRecordDialog(int lessThanTime, int deduction_time, int questionEnum) {
		showPayDialog();
		tv_title.setText(R.string.str_answer_less_time_title);
		tv_title.setTextColor(this.getContext().getResources()
				.getColor(R.color.col_text_gray));
		UIUtils.setTextSize(tv_title, 24.0f, 1);
		iv_pic_alipay.setImageResource(R.drawable.img_answer_by_voice);
		UIUtils.setViewLayouParams(iv_pic_alipay, 110, 110,
				1);
		tv_left.setText(R.string.str_answer_by_voice);
		iv_pic_wechat_pay.setImageResource(R.drawable.img_answer_by_video);
		UIUtils.setViewLayouParams(iv_pic_wechat_pay, 110, 110,
				1);
		tv_right.setText(R.string.str_answer_by_video);
		
		// Only 2 and 1 change visibility: 2 shows only the video row and 1 only the voice row. Any
		// other value leaves both rows as an earlier call on this dialog set them.
		if(questionEnum==2){//视频回答问题
			rl_pay_ali.setVisibility(View.GONE);
			rl_wechet_pay.setVisibility(View.VISIBLE);
		}else if(questionEnum==1){//语音回答问题
			rl_pay_ali.setVisibility(View.VISIBLE);
			rl_wechet_pay.setVisibility(View.GONE);
		}
	}

	/**
	 * 从相机或者相册选择照片
	 * @param titleStr
	 */
	public void showSelectPhotoDialog(String titleStr) {
		showPayDialog();
		// An empty title hides both the title and the line beneath it. A non-empty title makes
		// both visible again, so a reused dialog does not keep an earlier hidden state.
		if (StringUtils.isEmpty(titleStr)) {
			tv_title.setVisibility(View.GONE);
			v_line1.setVisibility(View.GONE);
		} else {
			tv_title.setText(titleStr);
			tv_title.setTextColor(this.getContext().getResources()
					.getColor(R.color.col_text_gray));
			tv_title.setVisibility(View.VISIBLE);
			v_line1.setVisibility(View.VISIBLE);
		}
		// The text size is applied in both branches, even when the title is hidden.
		UIUtils.setTextSize(tv_title, 24.0f, 1);
		iv_pic_alipay.setImageResource(R.drawable.icon_camera);
		UIUtils.setViewLayouParams(iv_pic_alipay, 110, 110,
				1);
		tv_left.setText(R.string.str_camera_select);
		iv_pic_wechat_pay.setImageResource(R.drawable.icon_local_photo);
		UIUtils.setViewLayouParams(iv_pic_wechat_pay, 110, 110,
				1);
		tv_right.setText(R.string.str_album);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_pay_ali:
			this.dismiss();
			// The listener may be unset; the dialog still closes either way.
			if (onDialogClickListener != null) {
				onDialogClickListener.leftClickListener();
			}
			break;
		case R.id.rl_wechet_pay:
			this.dismiss();
			if (onDialogClickListener != null) {
				onDialogClickListener.rightClickListener();
			}
			break;
		// Cancel dismisses without notifying the listener.
		case R.id.bt_cancle:
			this.dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnDialogClickListener {

		public void leftClickListener();

		public void rightClickListener();
	}
}

/*
 * Centered, full-width dialog that offers paid listening or watching of a question's media.
 * showPayInfoDialog shows the dialog first, so onCreate has already bound the views. It then loads
 * a round avatar from a URL, picks audio or video wording and background, and writes a price tip
 * whose leading part is drawn in orange. Close and pay both dismiss the dialog before calling the
 * matching listener method, and the listener may be unset.
 */
package com.welsario.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 付费收听/观看弹出框
 * 
 */
public class PayForQuestionDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private OnDialogClickListener onDialogClickListener;
	private TextView tv_close;
	private TextView tv_media_price_text;
	private ImageView iv_user_protocol;
	private ImageView iv_left_img;
	private TextView tv_select_to_pay;

	public PayForQuestionDialog(Context context) {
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
		setContentView(R.layout.dialog_pay_for_question_view);
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_media_price_text = (TextView) findViewById(R.id.tv_media_price_text);
		iv_left_img = (ImageView) findViewById(R.id.iv_left_img);
		tv_select_to_pay = (TextView) findViewById(R.id.tv_select_to_pay);
		iv_user_protocol = (ImageView) findViewById(R.id.iv_user_protocol);
		tv_close.setOnClickListener(this);
		tv_select_to_pay.setOnClickListener(this);
	}

	/**
	 * 显示Dialog
	 */
	public void showPayDialog() {
		// show() runs before the window setup so that onCreate has bound the views. The window is
		// then widened to the display width and kept at vertical offset 0.
		show();
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = (d.getWidth()); // 宽度
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
	}

	public void showPayInfoDialog(String image_url, int questionEnum, String price) {
		showPayDialog();

		Resources res = context.getResources();
		// The default avatar is shown while the image loads and if the load fails.
		x.image().bind(iv_user_protocol, image_url,
				new ImageOptions.Builder().setCircular(true)
						.setLoadingDrawableId(R.drawable.usericon_default)
						.setFailureDrawableId(R.drawable.usericon_default)
						.build());

		String tips = String.format(res.getString(R.string.str_pay_to_listen),
				price + "");
		iv_left_img.setImageResource(R.drawable.img_audio_pay_bg);
		// 2 selects the watch text and the video background. Every other value keeps the listen
		// text and audio background set just above.
		if (questionEnum == 2) {
			tips = String.format(res.getString(R.string.str_pay_to_watch),
					price + "");
			iv_left_img.setImageResource(R.drawable.img_video_pay_bg);
		}
		// Highlights from index 0 up to length - 3, leaving the final three characters in the
		// default color.
		tv_media_price_text.setText(StringUtils.getHighLightText(tips,
				res.getColor(R.color.col_my_orange), 0, tips.length() - 3));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_close:
			this.dismiss();
			if (onDialogClickListener != null) {
				onDialogClickListener.onCancleDialog();
			}
			break;
		case R.id.tv_select_to_pay:
			this.dismiss();
			if (onDialogClickListener != null) {
				onDialogClickListener.onClickToPay();
			}
			break;
		default:
			break;
		}
	}

	public interface OnDialogClickListener {

		public void onClickToPay();

		public void onCancleDialog();
	}

}

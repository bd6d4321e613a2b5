/*
 * Full-width, centered dialog with one button that asks the listener to resume paid media, then
 * cancels itself. The button text comes from btnStr, which setMediaType picks and onCreate reads
 * only once. setMediaType must therefore be called before the first show to take effect.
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

import com.welsario.wxy.R;

/**
 * 继续播放付费媒体弹出框
 * 
 */
public class PlayPaidMediaDialog extends Dialog implements View.OnClickListener {

	private Button btn_coutinue_to_play;
	private Context context;
	private OnDialogClickListener onDialogClickListener;
	/**
	 * Defaults to the watch wording; only setMediaType changes it.
	 */
	private String btnStr="继续观看";

	public PlayPaidMediaDialog(Context context) {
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
		setContentView(R.layout.dialog_custome_play_paid_media);
		btn_coutinue_to_play = (Button) findViewById(R.id.btn_coutinue_to_play);
		btn_coutinue_to_play.setOnClickListener(this);
		btn_coutinue_to_play.setText(btnStr);
		this.findViewById(R.id.lin_bg).setOnClickListener(this);
	}

	/**
	 * 显示Dialog
	 */
	public void showPayDialog() {
		show();
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = (d.getWidth()); // 宽度
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_coutinue_to_play:
			if (onDialogClickListener != null) {
				onDialogClickListener.onClickToPlay();
			}
			// Uses cancel rather than dismiss, so an OnCancelListener, if one is set, also runs.
			// The listener is notified before the dialog closes.
			this.cancel();
			break;
		default:
			break;
		}
	}

	public void setMediaType(int type) {
		// 2 picks the watch text and 1 the listen text; any other value keeps the current text.
		if(2==type){
			btnStr="继续观看";
		}else if(1==type){
			btnStr="继续听";
		}
	}

	public interface OnDialogClickListener {

		public void onClickToPlay();
	}
}

/*
 * Centered input dialog that collects a coupon code. Confirm closes it and passes the trimmed text
 * to the registered OnDialogClickListener, while cancel only closes it. Views are wired in
 * onCreate, which runs on the first show from showDoleDialog.
 */
package com.welsario.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welsario.wxy.R;

public class DoleCouponDialog extends Dialog implements View.OnClickListener{
	private TextView tv_sure,tv_cancle;
	private EditText et_input_dole_coupon_code;
	private OnDialogClickListener onDialogClickListener;
	private Context context;
	
	public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
		this.onDialogClickListener = onDialogClickListener;
	}

	public DoleCouponDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
		this.context = context;
	}
	/**
	 * receives the entered coupon code when the confirm button is clicked
	 */
	public interface OnDialogClickListener{
		/**
		 * Receives the text after trim, so it is an empty string if only spaces or nothing was
		 * typed.
		 */
		void onDoleCouponCode(String coupon);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_dole_coupon_view);
		et_input_dole_coupon_code = (EditText)findViewById(R.id.et_input_dole_coupon_code);
		tv_cancle = (TextView)findViewById(R.id.tv_cancle);
		tv_sure = (TextView)findViewById(R.id.tv_sure);
		tv_cancle.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
	}
	public void showDoleDialog() {
		show();
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.getWindowManager().getDefaultDisplay();
		// A zero vertical offset keeps the window exactly at the gravity-centered position.
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			dismiss();
			// With no listener set, confirming only closes the dialog and the entered code is
			// dropped.
			if (onDialogClickListener != null) {
				onDialogClickListener.onDoleCouponCode(et_input_dole_coupon_code.getText().toString().trim());
			}
			break;
		case R.id.tv_cancle:
			dismiss();
			break;
		default:
			break;
		}
	}
	
}

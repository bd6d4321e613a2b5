package com.welsario.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

/**
 * Shows a centered, dimmed prompt with two lines of text and a button that opens WeChat. Each line
 * is a string resource formatted with an orange font tag and rendered as HTML. The button
 * dismisses the prompt and tries to start WeChat's launcher screen; if starting it throws, a toast
 * asks the user to install WeChat instead. Callers open the prompt through showDialog, which shows
 * it and then adjusts its window.
 */
public class CusWechatSubsDialog extends Dialog implements View.OnClickListener {
	private Button bt_subscribe;
	private TextView tv_subscribe_wechat_info1;
	private TextView tv_subscribe_wechat_info2;


	public CusWechatSubsDialog(Context context) {
		super(context, R.style.Custom_Progress);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custome_wechat_subs);

		bt_subscribe = (Button) this.findViewById(R.id.bt_subscribe);
		tv_subscribe_wechat_info1 = (TextView) this
				.findViewById(R.id.tv_subscribe_wechat_info1);
		tv_subscribe_wechat_info2 = (TextView) this
				.findViewById(R.id.tv_subscribe_wechat_info2);
		
		String info1 = getContext().getResources().getString(R.string.text_sus_wechat_info1);
		// The argument fills the resource's format placeholder; Html.fromHtml then turns the font
		// tag into orange text.
		info1 = String.format(info1, "<font color=\"#f86d11\">问校友服务</font>");
		tv_subscribe_wechat_info1.setText(Html.fromHtml(info1));
		
		String info2 = getContext().getResources().getString(R.string.text_sus_wechat_info2);
		info2 = String.format(info2, "<font color=\"#f86d11\">问校友服务</font>");
		tv_subscribe_wechat_info2.setText(Html.fromHtml(info2));
		

		bt_subscribe.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_subscribe:
			this.dismiss();
			susWechat();
			break;

		}
	}

	private void susWechat() {
		try {
			Intent intent = new Intent();
			// An explicit component targets WeChat's launcher activity directly, so no chooser
			// appears.
			ComponentName cmp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");
			intent.setAction("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.LAUNCHER");
			// NEW_TASK lets startActivity work even when the dialog's context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			getContext().startActivity(intent);
		} catch (Exception e) {
			// Starting an activity that is not installed throws, so a missing WeChat ends here
			// with a toast.
			ToastUtil.showToastSafe("未知错误~请先安装微信");
		}
	}

	public void showDialog() {
		// Gravity and dim are set after show, once the window exists; 0.8 darkens the content
		// behind heavily.
		this.show();
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.dimAmount = 0.8f;
		dialogWindow.setAttributes(lp);
	}

}

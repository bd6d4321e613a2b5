/*
 * Registers the app with WeChat whenever this receiver fires, using a new API object each time; it
 * is created with a null id and given the id in registerApp.
 */
package com.welsario.wxy.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		WXAPIFactory.createWXAPI(context, null).registerApp(
				"YOUR_WEIXIN_APP_ID");
	}
}

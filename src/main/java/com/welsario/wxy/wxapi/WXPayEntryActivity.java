/*
 * Receives WeChat payment results and passes them on inside the app as a broadcast. onCreate
 * builds the API object and hands it the launching intent, and onNewIntent repeats this for each
 * later intent, so that results reach onResp. For a type 5 response with errCode -1, -2 or 0, it
 * broadcasts that code under "payResult" and then leaves through onBackPressed.
 */
package com.welsario.wxy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welsario.utils.LogUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	/**
	 * Created in onCreate, and onNewIntent relies on it already being set.
	 */
	private IWXAPI api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("WXPayEntryActivity, onCreate ");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent now being handled, not the launching
		// one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtils.d("onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.d("onPayFinish, errCode = " + resp.errCode);
		LogUtils.d("调用了onResp");
        // type 5 is the WeChat pay response
        if (resp.getType() == 5) {
        	LogUtils.d("tpye = pay—wx");
            switch (resp.errCode) {
            // The three cases differ only in their log text and in the payResult value, which is
            // the errCode unchanged.
            case -1:
            	LogUtils.d("wx errCode = -1， 支付失败");
            	LogUtils.d("error str = " + resp.errStr);
            	Intent intent = new Intent("com.welsario.wxy.WXYPayActivity");
            	// Restricting the broadcast to this package keeps it from reaching receivers in
            	// other apps.
            	intent.setPackage(getPackageName());
            	intent.putExtra("payResult", -1);
            	sendBroadcast(intent);
            	break;
            case -2:
            	LogUtils.d("wx errCode = -2， 取消支付");
            	intent = new Intent("com.welsario.wxy.WXYPayActivity");
            	intent.setPackage(getPackageName());
            	intent.putExtra("payResult", -2);
            	sendBroadcast(intent);
            	break;
            case 0:
            	LogUtils.d("wx errCode = 0， 支付成功");
            	intent = new Intent("com.welsario.wxy.WXYPayActivity");
            	intent.setPackage(getPackageName());
            	intent.putExtra("payResult", 0);
            	sendBroadcast(intent);
            	break;
            }
            // Runs for every type 5 response, so codes outside the switch close the screen without
            // any broadcast.
            onBackPressed();
        }
	}
}

/*
 * Adds one step to the inherited WeChat response handling: once the base class has processed the
 * response, a type 5 response with errCode 0 closes the activity through back navigation.
 */
package com.welsario.wxy.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.welsario.utils.LogUtils;

public class WXEntryActivity extends WXCallbackActivity {

	@Override
	public void onResp(BaseResp resp) {
		super.onResp(resp);
		LogUtils.d("WXEntryActivity  调用了onResp");
        // type 5 is the WeChat pay response
        if (resp.getType() == 5) {
        	LogUtils.d("tpye = pay—wx");
            // Only errCode 0 is handled, so any other code leaves this activity open.
            switch (resp.errCode) {
            case 0:
            	LogUtils.d("wx errCode = 0");
            	onBackPressed();
            	break;
            }
        }
	}
}

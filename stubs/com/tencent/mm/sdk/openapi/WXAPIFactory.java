// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here). WeChat is "installed" when the
// package manager knows com.tencent.mm. sendReq(PayReq) plays WeChat's part: nothing is paid; it answers
// the app's <package>.wxapi.WXPayEntryActivity, as WeChat does, with errCode -2 (the user cancelled) unless a
// test has set another answer with setPayAnswer. handleIntent reads that answer back for the handler.
// registerApp records the app ids registered with WeChat (getRecorded).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Hands out an IWXAPI whose answers come from static test settings rather than from WeChat. The
 * real SDK opens the WeChat app and answers only after the user acts there, but sendReq here calls
 * startActivity for the answer screen at once.
 */
public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";

    private static int sPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    private static String sPayErrStr = null;
    private static final java.util.List<String> sRegistered = new java.util.ArrayList<String>();

    /** For tests: the answer the next WeChat payments give (0 paid, -1 failed, -2 cancelled). */
    public static synchronized void setPayAnswer(int errCode, String errStr) {
        sPayErrCode = errCode;
        sPayErrStr = errStr;
    }

    /** The app ids registered with WeChat so far, oldest first. */
    public static synchronized java.util.List<String> getRecorded() {
        return new java.util.ArrayList<String>(sRegistered);
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context, appId);
    }

    private static class StandInApi implements IWXAPI {

        private final Context mContext;
        private String mAppId;

        StandInApi(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            synchronized (WXAPIFactory.class) {
                sRegistered.add(appId);
            }
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            // Unlike the real SDK, which also checks that the installed WeChat version supports
            // the API, this answers from installation alone.
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq) || !req.checkArgs() || !isWXAppInstalled()) {
                return false;
            }
            int errCode;
            String errStr;
            synchronized (WXAPIFactory.class) {
                errCode = sPayErrCode;
                errStr = sPayErrStr;
            }
            Intent answer = new Intent();
            answer.setComponent(new ComponentName(mContext.getPackageName(),
                    mContext.getPackageName() + ".wxapi.WXPayEntryActivity"));
            answer.putExtra(EXTRA_COMMAND_TYPE, req.getType());
            answer.putExtra(EXTRA_ERR_CODE, errCode);
            answer.putExtra(EXTRA_ERR_STR, errStr);
            answer.putExtra(EXTRA_TRANSACTION, req.transaction);
            answer.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            if (!(mContext instanceof Activity)) {
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null || extras.getInt(EXTRA_COMMAND_TYPE, 0) != PayReq.TYPE) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = extras.getInt(EXTRA_ERR_CODE);
            resp.errStr = extras.getString(EXTRA_ERR_STR);
            resp.transaction = extras.getString(EXTRA_TRANSACTION);
            resp.prepayId = extras.getString(EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
    }
}

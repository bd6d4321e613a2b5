/*
 * Routes three SDK broadcast actions to static RongCallService hooks: SDK_INIT passes the context
 * to onInit, UI_READY calls onUiReady, and SDK_CONNECTED calls onConnected. Every intent is logged
 * first, and other actions are ignored.
 */
package com.welsario.im.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.common.RLog;

public class RongCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent msg) {

        RLog.d("RongCallReceiver", "intent = " + msg);

        if(msg.getAction().equals("io.rong.intent.action.SDK_INIT")) {
            RongCallService.onInit(context);
        } else if(msg.getAction().equals("io.rong.intent.action.UI_READY")) {
            RongCallService.onUiReady();
        } else if(msg.getAction().equals("io.rong.intent.action.SDK_CONNECTED")) {
            RongCallService.onConnected();
        }

    }

}

/*
 * Starts a one-to-one audio or video call by launching this app's own call screen through an
 * intent action, and only after RongCallService reports the call stack ready. Both failure paths
 * show a toast and return without launching anything.
 */
package com.welsario.im.lib;

import android.content.Context;
import android.content.Intent;

import com.welsario.utils.LogUtils;
import com.welsario.utils.ToastUtil;

/**
 * 发起融云单人音视频通话：以通话界面的 action 打开本应用内的通话界面
 */
public class RongCallKit {
    public static final String ACTION_VOIP_SINGLEAUDIO = "io.rong.intent.action.voip.SINGLEAUDIO";
    public static final String ACTION_VOIP_SINGLEVIDEO = "io.rong.intent.action.voip.SINGLEVIDEO";

    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO
    }

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        if (!RongCallService.isReady()) {
            ToastUtil.showToastSafe("通话服务未连接，请稍后再试");
            return;
        }
        // Any media type other than audio, null included, takes the video action.
        String action = mediaType == CallMediaType.CALL_MEDIA_TYPE_AUDIO ? ACTION_VOIP_SINGLEAUDIO : ACTION_VOIP_SINGLEVIDEO;
        Intent intent = new Intent(action);
        intent.putExtra("conversationType", "private");
        intent.putExtra("targetId", targetId);
        intent.putExtra("callAction", "ACTION_OUTGOING_CALL");
        // NEW_TASK lets a context that is not an Activity, such as the application context, start
        // the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Limiting the intent to this package means only the app's own screen can match, and the
        // resolveActivity check avoids ActivityNotFoundException when none is declared.
        intent.setPackage(context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            LogUtils.e("没有处理通话的界面: " + action);
            ToastUtil.showToastSafe("当前不支持通话");
            return;
        }
        context.startActivity(intent);
    }
}

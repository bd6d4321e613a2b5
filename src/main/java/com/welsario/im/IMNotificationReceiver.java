/*
 * Receives notifications from the RongCloud push library. Arriving notifications are only logged
 * and handed back to the library. A tapped notification opens this app's launch activity and is
 * reported as handled. Neither callback reads the message itself, so every notification is treated
 * the same way.
 */
package com.welsario.im;

import android.content.Context;
import android.content.Intent;

import com.welsario.utils.LogUtils;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class IMNotificationReceiver extends PushMessageReceiver {

    public IMNotificationReceiver() {
    }


    /**
     * 接收推送的通知消息
     *
     * @param context          上下文信息
     * @param notificationMsg  消息主体
     * @return 返回true，表示接受处理此消息
     *                        返回false,表示交给融云SDK处理
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage notificationMsg) {
        LogUtils.d("》》》》》》》》》》》》》》接收到了通知的信息");
        // Logging is the only local effect; display is left entirely to the library.
        return false;
    }

    /**
     * 点击通知的处理
     *
     * @param context          上下文信息
     * @param notificationMsg 消息主体
     * @return  返回true，表示接受处理此消息
     *                          返回false,表示交给融云SDK处理
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage notificationMsg) {
        LogUtils.d("》》》》》》》》》》》》》》执行了点击消息的方法");
        LogUtils.d("NotificationReceiver>>>>the app process is dead");
        //启动应用程序
        Intent launchIntent = context.getPackageManager().
                getLaunchIntentForPackage("com.welsario.wxy");
        // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on a receiver's
        // Context, not on an Activity. RESET_TASK_IF_NEEDED lets an existing task of the app be
        // brought forward and reset.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(launchIntent);
        return true;
    }
}

/*
 * Shows toasts built from a custom layout, centred on screen, with an optional icon. The public
 * overloads turn string resource IDs into text, fill in 2000 as duration or the current
 * application context, and drop empty text or a zero ID. Each path ends in a showToastSafe variant
 * that runs the view code directly on the main thread or posts it through UIUtils.post.
 */
package com.welsario.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsario.base.BaseApplication;
import com.welsario.wxy.R;

public class ToastUtil {
    private static void showToast(Context context, String tip, int time) {
        // A null context or non-positive time shows nothing; otherwise the icon-less form is used.
        if (context == null || time <= 0)
            return;
        showToastSafe(context, 0, tip, time);
    }

    private static void showToast(Context context, int resDrawableID, String tip, int time) {
        View layout = LayoutInflater.from(context).inflate(R.layout.view_general_toast, null);
        TextView toastTips = (TextView) layout.findViewById(R.id.toast_text);
        ImageView toastImg = (ImageView) layout.findViewById(R.id.toast_img);
        Toast mToast = new Toast(context);

        toastTips.setText(tip);
        // ID 0 means no icon: the image's container is hidden too, leaving only the text.
        if (resDrawableID == 0) {
            layout.findViewById(R.id.rl_toast_img).setVisibility(View.GONE);
            toastImg.setVisibility(View.GONE);
        } else {
            toastImg.setBackgroundResource(resDrawableID);
        }

        mToast.setDuration(time);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setView(layout);
        mToast.show();
    }

    public static void showToastSafe(final Context context, final int resDrawableID, final String tip, final int time) {
        // Unlike the text-only path, this entry does not check for a null context or non-positive
        // time.
        if (UIUtils.isRunInMainThread()) {
            showToast(context, resDrawableID, tip, time);
        } else {
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, resDrawableID, tip, time);
                }
            });
        }
    }

    private static void showToastSafe(final Context context, final String tip, final int time) {
        if (UIUtils.isRunInMainThread()) {
            showToast(context, tip, time);
        } else {
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, tip, time);
                }
            });
        }
    }

    public static void showToastSafe(final Context context, final int resDrawableID, final int strID, final int time) {
        // No zero check on strID here; the context must be non-null for getResources.
        showToastSafe(context, resDrawableID, context.getResources().getString(strID), time);
    }

    public static void showToastSafe(final Context context, final int strID, final int time) {
        if (strID == 0)
            return;
        showToastSafe(context, context.getResources().getString(strID), time);
    }

    public static void showToastSafe(final Context mContext, final int strID) {
        if (strID == 0)
            return;
        // 2000 is passed down to Toast.setDuration.
        showToastSafe(mContext, strID, 2000);
    }

    public static void showToastSafe(Context context, String str) {
        if (StringUtils.isEmpty(str))
            return;
        showToastSafe(context, str, 2000);
    }

    public static void showToastSafe(String str) {
        if (StringUtils.isEmpty(str))
            return;
        // The application's current context is used, so callers need none of their own.
        showToastSafe(BaseApplication.getCurruntContext(), str, 2000);
    }

    public static void showToastSafe(int tipsRID) {
        if (tipsRID == 0)
            return;
        showToastSafe(BaseApplication.getCurruntContext(), tipsRID);
    }
}

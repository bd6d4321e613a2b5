/*
 * Click listener that forwards a click to onViewClick only when more than MIN_CLICK_DELAY_TIME
 * milliseconds have passed since the last forwarded click.
 */
package com.welsario.interfaces;

import android.view.View;

import com.welsario.utils.DateUtils;

public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;// 1s点击间隔
    private long lastClickTime = 0;// 上一次点击时间

    @Override
    public void onClick(View v) {
        long currentTime = DateUtils.getCalendar().getTimeInMillis();
        // Dropped clicks do not reset the timer. Clicks at 5000, 5800 and 6100 ms forward the
        // first and the third.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onViewClick(v);
        }
    }

    public abstract void onViewClick(View view);
}

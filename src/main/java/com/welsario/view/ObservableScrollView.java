/*
 * Reports every scroll change, and detects where scrolling comes to rest after the finger lifts.
 * On up or cancel, onTouchEvent records the position and schedules mScrollCheck. The check runs
 * every CHECK_INTERVAL ms and reports onScrollFinish once a check sees the same y as the previous
 * one. Detaching cancels a pending check.
 */
package com.welsario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change and, once the finger is lifted, the position
 * where the scroll (including the fling) comes to rest.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

        void onScrollFinish(ObservableScrollView scrollView, int x, int y);
    }

    /** Interval at which the position is compared after the finger is lifted. */
    private static final int CHECK_INTERVAL = 50;

    private ScrollViewListener scrollViewListener = null;
    /**
     * Y seen by the previous check; an unchanged value means the scroll has stopped.
     */
    private int mLastCheckY;

    private final Runnable mScrollCheck = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            // Example: lift at y 400, then checks see 520, 580 and 580; the finish is reported at
            // the third check.
            if (y == mLastCheckY) {
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollFinish(ObservableScrollView.this, getScrollX(), y);
                }
            } else {
                mLastCheckY = y;
                postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Removing first keeps a single check chain when touches follow quickly.
            removeCallbacks(mScrollCheck);
            mLastCheckY = getScrollY();
            postDelayed(mScrollCheck, CHECK_INTERVAL);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending check so it never runs for a detached view.
        removeCallbacks(mScrollCheck);
        super.onDetachedFromWindow();
    }
}

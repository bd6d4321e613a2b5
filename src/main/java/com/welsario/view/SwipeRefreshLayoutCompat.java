/*
 * Decides for each gesture whether the refresh layout may take a drag as a pull. ACTION_DOWN
 * records the start point and clears the horizontal flag. Each ACTION_MOVE then compares how far
 * the finger has moved on each axis. Once the horizontal distance passes the touch slop and
 * exceeds the vertical one, interception is refused for the rest of that gesture. Other events,
 * including moves before that decision, go to SwipeRefreshLayout's own interception.
 */
package com.welsario.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves mostly horizontal drags to its children (galleries, pagers and
 * horizontal lists inside the refreshed content) instead of taking them as a pull.
 */
public class SwipeRefreshLayoutCompat extends SwipeRefreshLayout {

    /**
     * Scaled system touch slop in px; horizontal movement must pass it before a drag counts as
     * horizontal.
     */
    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    /**
     * Once set, it stays true until the next DOWN, UP or CANCEL, so a drag that later turns
     * vertical is still not intercepted.
     */
    private boolean mHorizontalDrag;

    public SwipeRefreshLayoutCompat(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // Example with a 16 px slop: dx 20 and dy 5 marks the drag horizontal, while dx 20
                // and dy 25, or dx 10 and dy 0, leave the decision to the super call.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHorizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

/*
 * A GridView that measures to its full content height when its height is WRAP_CONTENT, and never
 * scrolls itself because it drops move events.
 */
package com.welsario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 当作listview用的gridview，自适应内容高度，不处理滑动事件
 */
public class AddressListView extends GridView{
    public AddressListView(Context context) {
        super(context);
    }

    public AddressListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AddressListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(getLayoutParams().height == LayoutParams.WRAP_CONTENT){
            // With an AT_MOST bound this large, GridView measures every row; shifting by 2 keeps
            // the size within the bits a MeasureSpec can hold.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are reported as handled without reaching the grid, while down and up still
        // pass through, so item taps keep working.
        return ev.getAction() == MotionEvent.ACTION_MOVE ? true : super.dispatchTouchEvent(ev);
    }
}

/*
 * Wraps a ScrollView built from this view's attributes. Declared content becomes its child, and
 * readiness comes from its scroll position.
 */
package com.welsario.soft.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView; the content declared inside it in a layout becomes the
 * ScrollView's child.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        if (child == null) {
            return true;
        }
        // A 1500 px child in a 1000 px view is ready at scrollY 500. A shorter child gives a
        // negative limit, so it is ready at 0.
        return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
    }
}

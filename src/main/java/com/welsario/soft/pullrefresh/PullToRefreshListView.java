/*
 * Wraps a ListView built from this view's attributes and given the id android.R.id.list. It
 * forwards the adapter, click and scroll listeners to the list, and reports whether the list is at
 * its top or end from the position of its first or last child.
 */
package com.welsario.soft.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView; pull up at the last row to load more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // With no adapter, no items or no laid-out rows, a pull counts as possible at both ends.
        if (list.getAdapter() == null || list.getAdapter().isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = list.getChildAt(0);
        // Even at position 0, the first row must be fully scrolled in: a top of 0 with no padding
        // is ready, a top of -10 is not.
        return first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (list.getAdapter() == null || list.getAdapter().isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        int lastIndex = list.getCount() - 1;
        // With 20 items, the last visible position must be 19; anything lower means rows are still
        // off screen below.
        if (list.getLastVisiblePosition() < lastIndex) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // The last row's bottom must also sit within the padded height; a bottom of 1010 in a 1000
        // px list is not ready.
        return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}

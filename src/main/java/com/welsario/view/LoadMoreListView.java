/*
 * Asks for the next page when scrolling stops with the last row on screen. Each constructor
 * installs the view itself as the ListView's scroll listener. onScroll records whether the last
 * row is visible, and onScrollStateChanged acts on that flag when the state becomes idle; both
 * then forward to any listener set from outside.
 */
package com.welsario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks its onLoadMoreListener for the next page when the list comes to rest with
 * its last row visible.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface onLoadMoreListener {
        void loadMore();
    }

    private onLoadMoreListener mLoadMoreListener;
    private OnScrollListener mOuterScrollListener;
    private boolean mLastItemVisible;

    public LoadMoreListView(Context context) {
        super(context);
        // super is needed because the overridden setter only stores an outer listener.
        super.setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(onLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * The view keeps its own scroll listener; one set from outside is called from it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOuterScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Each transition to idle with the last row visible calls loadMore again; listeners must
        // ignore repeats.
        if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mLoadMoreListener != null) {
            mLoadMoreListener.loadMore();
        }
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 17 plus 3 visible reaches a count of 20; an empty list never counts.
        mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}

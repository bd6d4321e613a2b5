/*
 * Shows adapter rows side by side and scrolls them horizontally, keeping only the rows on screen
 * attached. Touches pass through dispatchTouchEvent to a GestureDetector. Drags change mNextX
 * directly, and flings change it through mScroller; both then request a layout. onLayout clamps
 * mNextX to 0..mMaxX, drops rows that left the view, fills gaps from the adapter on both sides and
 * positions every child. Dropped rows wait in mRemovedViewQueue to come back as convertView, and
 * mDataObserver either rebuilds at the old scroll or restarts at row 0.
 */
package com.welsario.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * List that lays its rows out side by side and scrolls horizontally (drag and fling). Only the
 * rows in view are attached; rows that leave are kept for reuse as convertView. A tap on a row
 * goes to the OnItemClickListener, a long press to the OnItemLongClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** Adapter position of the view left of the first attached child. */
    private int mLeftViewIndex = -1;
    /** Adapter position of the view right of the last attached child. */
    private int mRightViewIndex = 0;
    /**
     * Scroll position, in pixels from the content start, that the last layout applied.
     */
    private int mCurrentX;
    /**
     * Scroll position the next layout should apply; gestures and the fling write it, and onLayout
     * clamps it.
     */
    private int mNextX;
    /**
     * Largest allowed scroll; it stays MAX_VALUE until the last adapter row has been added and its
     * right edge is known.
     */
    private int mMaxX = Integer.MAX_VALUE;
    /** Left edge of the first attached child relative to the content start. */
    private int mDisplayOffset = 0;
    /**
     * Detached rows handed back to the adapter as convertView; when it is empty, poll() gives null
     * and the adapter builds a new view.
     */
    private final Queue<View> mRemovedViewQueue = new LinkedList<View>();
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    private boolean mDataChanged = false;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Keeps the scroll: the next onLayout sees the flag, resets, and restores the old
            // position through mNextX.
            synchronized (HorizontalListView.this) {
                mDataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, mOnGesture);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        reset();
    }

    /**
     * Returns to row 0 with no children and an unknown mMaxX, and stops any fling so its stale
     * position is not read.
     */
    private synchronized void reset() {
        mLeftViewIndex = -1;
        mRightViewIndex = 0;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        mScroller.forceFinished(true);
        removeAllViewsInLayout();
        mRemovedViewQueue.clear();
        requestLayout();
    }

    /**
     * viewPos -1 appends at the right, 0 inserts at the left; rows without params get wrap-content
     * width and full height.
     */
    private void addAndMeasureChild(View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        measureRow(child, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    /**
     * A positive fixed width is exact, otherwise the row picks its width; height > 0 is an upper
     * bound, 0 leaves it free so onMeasure gets the natural height.
     */
    private void measureRow(View child, int height) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        int widthSpec = params != null && params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = height > 0
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a fixed height the list is as tall as its first row.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            View first = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(0, mRemovedViewQueue.poll(), this);
            if (first.getLayoutParams() == null) {
                first.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            measureRow(first, 0);
            // A row built only for measuring is not attached; queueing it lets fillListRight reuse
            // it for row 0.
            if (first.getParent() == null) {
                mRemovedViewQueue.offer(first);
            }
            // Example: a 120 px row with 8 px padding above and below gives 136, or 100 under an
            // AT_MOST of 100.
            int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        // reset zeroes mCurrentX, so setting the old value as mNextX makes dx shift the rebuilt
        // rows back to where they were.
        if (mDataChanged) {
            int oldCurrentX = mCurrentX;
            reset();
            mNextX = oldCurrentX;
            mDataChanged = false;
        }
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }
        if (mNextX <= 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX >= mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }

        // dx is how far the content moves on screen. Example: mCurrentX 300 and mNextX 340 give
        // -40, so every row shifts 40 px left.
        int dx = mCurrentX - mNextX;
        // Removing first fills the queue that fillList reuses; positioning comes last because it
        // lays out the old and new children together.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        mCurrentX = mNextX;

        // A running fling drives itself: each posted requestLayout runs another onLayout, which
        // reads the next scroller position.
        if (!mScroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Edges are measured from the inner left edge at the previous layout's positions, and dx
     * shifts them to where they will be; with no children, both start at 0.
     */
    private void fillList(int dx) {
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight() - getPaddingLeft();
        }
        fillListRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft() - getPaddingLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, int dx) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        while (rightEdge + dx < width && mRightViewIndex < mAdapter.getCount()) {
            View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            // Once the last row is added, the content width is known. Example: mCurrentX 0,
            // rightEdge 1500 and width 1000 give mMaxX 500; content narrower than the view gives
            // 0.
            if (mRightViewIndex == mAdapter.getCount() - 1) {
                mMaxX = Math.max(0, mCurrentX + rightEdge - width);
            }
            mRightViewIndex++;
        }
    }

    /**
     * Each prepended row moves mDisplayOffset left by its width, so positionItems places it before
     * the former first child; the loop stops after row 0.
     */
    private void fillListLeft(int leftEdge, int dx) {
        while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
            View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            mLeftViewIndex--;
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    /**
     * Each dropped left row moves mDisplayOffset right by its width, so the remaining rows keep
     * their places.
     */
    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() - getPaddingLeft() + dx <= 0) {
            mDisplayOffset += child.getMeasuredWidth();
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mLeftViewIndex++;
            child = getChildAt(0);
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        child = getChildAt(getChildCount() - 1);
        // mRightViewIndex steps back for each dropped row, so it is added again when it scrolls
        // into view.
        while (child != null && child.getLeft() - getPaddingLeft() + dx >= width) {
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mRightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Example: offset -30 and dx -40 put the first child at paddingLeft - 70 and the rest end to
     * end after it.
     */
    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            mDisplayOffset += dx;
            int left = getPaddingLeft() + mDisplayOffset;
            int top = getPaddingTop();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event even when a child consumes it, so a drag that starts on a
        // row still scrolls.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }

    private boolean onFling(float velocityX) {
        synchronized (HorizontalListView.this) {
            // The velocity is negated because a rightward swipe scrolls toward the start; the
            // range 0..mMaxX stops the fling at the ends.
            mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
        }
        requestLayout();
        return true;
    }

    private int getChildIndexAt(MotionEvent e) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains((int) e.getX(), (int) e.getY())) {
                return i;
            }
        }
        return -1;
    }

    private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return HorizontalListView.this.onFling(velocityX);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A mostly horizontal drag stops the parent from intercepting, so a vertical scroller
            // around this list keeps out.
            if (getParent() != null && Math.abs(distanceX) > Math.abs(distanceY)) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            synchronized (HorizontalListView.this) {
                // distanceX is the previous finger x minus the current one, so dragging left
                // raises the scroll position.
                mNextX += (int) distanceX;
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int index = getChildIndexAt(e);
            if (index >= 0) {
                View child = getChildAt(index);
                // Maps child index to adapter position. Example: mLeftViewIndex 4 and index 2 give
                // 7.
                int position = mLeftViewIndex + 1 + index;
                OnItemClickListener listener = getOnItemClickListener();
                if (listener != null) {
                    listener.onItemClick(HorizontalListView.this, child, position, mAdapter.getItemId(position));
                }
                OnItemSelectedListener selectedListener = getOnItemSelectedListener();
                if (selectedListener != null) {
                    selectedListener.onItemSelected(HorizontalListView.this, child, position, mAdapter.getItemId(position));
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int index = getChildIndexAt(e);
            if (index >= 0) {
                View child = getChildAt(index);
                int position = mLeftViewIndex + 1 + index;
                OnItemLongClickListener listener = getOnItemLongClickListener();
                if (listener != null) {
                    listener.onItemLongClick(HorizontalListView.this, child, position, mAdapter.getItemId(position));
                }
            }
        }
    };
}

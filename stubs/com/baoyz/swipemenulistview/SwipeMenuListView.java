// Stand-in for SwipeMenuListView (outside library not served here): a ListView whose rows slide left under a
// horizontal swipe to uncover a menu of buttons made by the SwipeMenuCreator; a button tap reports the row,
// the menu and the button's index, and closes the row.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Rows here only ever slide to the left, while the library can be set with setSwipeDirection to
 * swipe them right instead.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchState = TOUCH_NONE;
    private int mTouchPosition = INVALID_POSITION;
    private int mStartOffset;
    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mTouchView == null && mTouchState == TOUCH_NONE) {
                    onDown(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = mDownX - ev.getX();
                float dy = ev.getY() - mDownY;
                if (mTouchState == TOUCH_NONE && mTouchView != null) {
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mTouchState = TOUCH_X;
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onSwipeStart(mTouchPosition);
                        }
                        // The list stops treating this gesture as a tap or a scroll.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > mTouchSlop) {
                        mTouchState = TOUCH_Y;
                    }
                }
                if (mTouchState == TOUCH_X) {
                    mTouchView.swipeTo(mStartOffset + (int) dx);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_X) {
                    // Only the offset at release decides here: past half the menu width the row
                    // opens, otherwise it closes. The library also opens or closes on a fast
                    // fling, which this stub never detects.
                    if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
                        mTouchView.open();
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.close();
                        if (mOpenView == mTouchView) {
                            mOpenView = null;
                        }
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchPosition);
                    }
                    resetTouch();
                    return true;
                }
                resetTouch();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_NONE;
        mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        View child = getChildAt(mTouchPosition - getFirstVisiblePosition());
        mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        if (mOpenView != null && mOpenView != mTouchView) {
            mOpenView.close();
            mOpenView = null;
        }
        mStartOffset = mTouchView == null ? 0 : mTouchView.getOffset();
    }

    private void resetTouch() {
        mTouchState = TOUCH_NONE;
        mTouchView = null;
    }

    /** Wraps each of the adapter's views in a row that carries the swipe menu. */
    private class MenuAdapter extends BaseAdapter implements SwipeMenuLayout.OnItemClick {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            View content;
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                row.close();
                if (row == mOpenView) {
                    mOpenView = null;
                }
                content = mAdapter.getView(position, row.getContentView(), parent);
            } else {
                // The menu gets no view type before the creator fills it, so a creator cannot tell
                // rows apart with getViewType as it can with the library's SwipeMenu.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeMenuLayout(getContext(), menu, this);
                content = mAdapter.getView(position, null, parent);
            }
            row.setContentView(content);
            row.setPosition(position);
            return row;
        }

        @Override
        public void onItemClick(SwipeMenuLayout row, SwipeMenu menu, int index) {
            int position = row.getPosition();
            row.close();
            if (mOpenView == row) {
                mOpenView = null;
            }
            if (mOnMenuItemClickListener != null) {
                mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
            }
        }
    }
}

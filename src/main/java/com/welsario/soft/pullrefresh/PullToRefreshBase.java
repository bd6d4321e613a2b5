/*
 * Stacks a header, a FrameLayout holding the refreshable view, and a footer, then scrolls itself
 * vertically to reveal the header or footer. onInterceptTouchEvent claims a vertical drag that
 * starts at the top, or at the end when pull-up is on. onTouchEvent passes each move to pullEvent,
 * which scrolls by half the finger's travel and moves the state from reset to pull-to-refresh to
 * release-to-refresh. Letting go while armed runs setRefreshing, which parks the layout and calls
 * the listener; onRefreshComplete later animates back through the Scroller and computeScroll.
 * Subclasses supply the view and the two readiness checks.
 */
package com.welsario.soft.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Wraps a scrollable view (getRefreshableView()) so that pulling it down past its top starts a
 * refresh (onPullDownToRefresh) and, where enabled, pulling it up past its end loads more
 * (onPullUpToRefresh). The header or footer stays visible until onRefreshComplete() is called.
 * Views declared inside it in a layout are added to the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Called once per refresh, when an armed pull is released: pull-down for the header, pull-up
     * for the footer.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Pulling moves the view by the finger's distance divided by this. */
    private static final float FRICTION = 2.0f;
    private static final int SMOOTH_SCROLL_DURATION = 250;

    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * Header and footer height in pixels (60dp). A pull must reach this distance to arm a refresh,
     * and a running refresh is parked at this offset.
     */
    private final int mLoadingHeight;
    private final int mTouchSlop;
    private final Scroller mScroller;

    private boolean mPullUpEnabled;
    private int mState = STATE_RESET;
    /**
     * Direction of the current drag, true for the header at the top. It is set when a drag is
     * recognised and read by pullEvent and setRefreshing.
     */
    private boolean mPullingFromStart;
    private boolean mIsBeingDragged;
    /**
     * Y of the down event. pullEvent measures the pull from here, so the slop travelled before the
     * drag was recognised is included.
     */
    private float mInitialMotionY;
    private float mLastMotionX;
    private float mLastMotionY;

    private OnRefreshListener2<T> mOnRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        mLoadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        // Called from this constructor, before subclass fields are initialised and before the
        // header and footer exist, so createRefreshableView must work from its arguments alone.
        mRefreshableView = createRefreshableView(context, attrs);
        // The view is built from this view's attributes; it must not share its id.
        if (mRefreshableView.getId() == getId()) {
            mRefreshableView.setId(View.NO_ID);
        }
        mPullUpEnabled = isPullUpEnabledByDefault();

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        addViewInternal(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addViewInternal(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addViewInternal(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        // Header and footer sit just outside the visible area until pulled into view.
        setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
    }

    /**
     * Creates the view that is wrapped, from this view's own attributes.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** @return whether the refreshable view shows its very top. */
    protected abstract boolean isReadyForPullStart();

    /** @return whether the refreshable view shows its very end. */
    protected abstract boolean isReadyForPullEnd();

    /** @return whether pulling up past the end is on by default. */
    protected boolean isPullUpEnabledByDefault() {
        return true;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /**
     * Ends the refresh: hides the header or footer again.
     */
    public final void onRefreshComplete() {
        // Calling this when no refresh is running does nothing, so a late or repeated completion
        // cannot disturb a pull in progress.
        if (isRefreshing()) {
            resetState();
        }
    }

    private void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    /**
     * Children declared in a layout go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Inflation adds declared children through this method, so they go into the refreshable
        // view. If that view is not a ViewGroup, adding any child throws.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    private boolean isReadyForPull() {
        return isReadyForPullStart() || (mPullUpEnabled && isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag is recognised, every later event of the gesture is taken from the child.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshing() || !isReadyForPull()) {
                    break;
                }
                float y = event.getY();
                float dy = y - mLastMotionY;
                float dx = event.getX() - mLastMotionX;
                // A drag must pass the touch slop and be more vertical than horizontal. With a
                // slop of 16, a move of dy 20 and dx 30 is left to the child as a sideways
                // gesture.
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // Downward movement at the top arms the header, and upward movement at the end
                    // arms the footer if pull-up is on. Otherwise nothing is claimed.
                    if (dy >= 1f && isReadyForPullStart()) {
                        mLastMotionY = y;
                        mIsBeingDragged = true;
                        mPullingFromStart = true;
                    } else if (dy <= -1f && mPullUpEnabled && isReadyForPullEnd()) {
                        mLastMotionY = y;
                        mIsBeingDragged = true;
                        mPullingFromStart = false;
                    }
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isRefreshing()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child consumed the down event; returning true keeps the
                // gesture here when a pull is possible.
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Release or cancel while armed starts the refresh; in any other state the
                    // layout animates back to 0.
                    if (mState == STATE_RELEASE_TO_REFRESH) {
                        setRefreshing();
                    } else {
                        resetState();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        int scroll;
        if (mPullingFromStart) {
            // Only travel in the pull's own direction counts, and it is halved by FRICTION. A
            // finger moving down from 100 px to 400 px gives min(-300, 0) / 2 = -150, while moving
            // back above the start gives 0.
            scroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        } else {
            scroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        }
        // Clamped to twice the loading height each way, for example -240..240 for a 120 px height.
        scroll = Math.max(-mLoadingHeight * 2, Math.min(mLoadingHeight * 2, scroll));
        mScroller.forceFinished(true);
        scrollTo(0, scroll);
        if (scroll == 0) {
            mState = STATE_RESET;
            return;
        }
        LoadingLayout layout = mPullingFromStart ? mHeaderLayout : mFooterLayout;
        // Below the loading height the label asks the user to keep pulling; at or past it, the
        // label asks them to release. With a 120 px height, -150 arms the refresh and -100 does
        // not. The state checks change the label only when the threshold is crossed.
        if (Math.abs(scroll) < mLoadingHeight) {
            if (mState != STATE_PULL_TO_REFRESH) {
                mState = STATE_PULL_TO_REFRESH;
                layout.pullToRefresh();
            }
        } else if (mState != STATE_RELEASE_TO_REFRESH) {
            mState = STATE_RELEASE_TO_REFRESH;
            layout.releaseToRefresh();
        }
    }

    private void setRefreshing() {
        mState = STATE_REFRESHING;
        final boolean fromStart = mPullingFromStart;
        (fromStart ? mHeaderLayout : mFooterLayout).refreshing();
        // Parks at exactly one loading height, negative for the header and positive for the
        // footer, so it stays in view while refreshing.
        smoothScrollTo(fromStart ? -mLoadingHeight : mLoadingHeight);
        // The listener runs after the state is REFRESHING, so it may call onRefreshComplete right
        // away. With no listener, the refresh lasts until someone else calls it.
        if (mOnRefreshListener != null) {
            if (fromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private void resetState() {
        mState = STATE_RESET;
        mIsBeingDragged = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int y) {
        mScroller.forceFinished(true);
        int start = getScrollY();
        if (start != y) {
            mScroller.startScroll(0, start, 0, y - start, SMOOTH_SCROLL_DURATION);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        // Called while drawing. Each frame moves to the Scroller's current offset and asks for
        // another frame until the animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}

/*
 * Draws a list of strings as a scrolling wheel whose state is a pixel offset, with row i centred
 * when the offset equals i times the row height. A drag moves the offset directly. On release, a
 * fling or a short snap is run on a Scroller whose end point is rounded to a whole row, and
 * computeScroll feeds the Scroller's values back through updatePosition frame by frame.
 * updatePosition clamps the offset and reports each newly centred row to selecting(). When the
 * Scroller finishes, computeScroll aligns the wheel exactly to a row and reports it to
 * endSelect(); the setters move at once and report nothing.
 */
package com.welsario.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Picker wheel: a vertical list of strings whose middle row is the selection. It is dragged and
 * flung with the finger and always comes to rest on a row. While it moves, the listener's
 * selecting() gets each row that passes the middle; endSelect() gets the row it stops on. The
 * int passed to both is the row index in the data list.
 */
public class WheelView extends View {

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    /** Rows shown at once; the middle one is the selection. */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Length in ms of the snap animation after a slow release.
     */
    private static final int SNAP_DURATION = 200;

    private ArrayList<String> mData = new ArrayList<String>();
    private OnSelectListener mListener;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 40 dp in px: the height of each row and the unit that turns mPosition into a row index.
     */
    private final float mItemHeight;
    private final float mNormalTextSize;
    private final float mSelectedTextSize;
    private final int mNormalColor = Color.parseColor("#999999");
    private final int mSelectedColor = Color.parseColor("#333333");

    /** Scroll position in px: row i is in the middle when it equals i * mItemHeight. */
    private float mPosition;
    /**
     * Row at the middle; it changes as rows pass the centre, not only when the wheel stops.
     */
    private int mSelected;
    /**
     * Last index given to selecting(), so each row is reported once as it passes the middle and
     * not on every frame; -1 until moveTo first runs.
     */
    private int mReportedIndex = -1;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mLastY;
    /**
     * True while the Scroller drives the wheel after a release; computeScroll does nothing
     * otherwise.
     */
    private boolean mSettling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mNormalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mSelectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19, getResources().getDisplayMetrics());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    /**
     * Sets the rows and selects the first one.
     */
    public void setData(ArrayList<String> data) {
        mData = data != null ? data : new ArrayList<String>();
        moveTo(0);
    }

    /**
     * Replaces the rows but keeps the selected index, moved to the last row if the new list is
     * shorter.
     */
    public void resetData(ArrayList<String> data) {
        mData = data != null ? data : new ArrayList<String>();
        moveTo(mSelected);
    }

    /**
     * Selects the row at index without notifying the listener.
     */
    public void setDefault(int index) {
        moveTo(index);
    }

    /**
     * @return the text of the selected row, or "" when there are no rows.
     */
    public String getSelectedText() {
        if (mSelected >= 0 && mSelected < mData.size()) {
            return mData.get(mSelected);
        }
        return "";
    }

    private void moveTo(int index) {
        mScroller.forceFinished(true);
        mSettling = false;
        // Clamped into 0 to size-1, or to 0 when there are no rows; for example, index 7 with 5
        // rows selects row 4, and index -3 selects row 0.
        mSelected = Math.max(0, Math.min(mData.size() - 1, index));
        if (mSelected < 0) {
            mSelected = 0;
        }
        mPosition = mSelected * mItemHeight;
        // Marks the row as already reported, so the next drag does not call selecting() for the
        // row it starts on.
        mReportedIndex = mSelected;
        invalidate();
    }

    private float maxPosition() {
        // Offset of the last row, or 0 for one row or none; with 5 rows of 80 px it is 320.
        return Math.max(0, mData.size() - 1) * mItemHeight;
    }

    private void updatePosition(float position) {
        // Clamped so the wheel never scrolls past the first or last row. The nearest row is found
        // by rounding: with 80 px rows, 119 gives row 1 and 121 gives row 2.
        mPosition = Math.max(0, Math.min(maxPosition(), position));
        int index = Math.round(mPosition / mItemHeight);
        // The size check covers an empty list, where the index is 0 but no row exists to report.
        if (index != mReportedIndex && index < mData.size()) {
            mReportedIndex = index;
            mSelected = index;
            if (mListener != null) {
                mListener.selecting(index, mData.get(index));
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows plus padding; resolveSize lets an exact or smaller limit from the
        // parent win.
        int height = resolveSize((int) (mItemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centre of the content area; the two divider lines sit half a row above and below it,
        // framing the selected row.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        float half = mItemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mLinePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mLinePaint);

        for (int i = 0; i < mData.size(); i++) {
            // Row i sits i rows below the centre, shifted up by the offset; rows more than one row
            // outside the view are skipped.
            float y = centerY + i * mItemHeight - mPosition;
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            // 1 in the middle, 0 one row away or more.
            float closeness = Math.max(0f, 1f - Math.abs(y - centerY) / mItemHeight);
            // Size blends from normal to selected as the row nears the middle: half a row away
            // gives closeness 0.5 and 17 sp, and the colour switches past that point.
            mTextPaint.setTextSize(mNormalTextSize + (mSelectedTextSize - mNormalTextSize) * closeness);
            mTextPaint.setColor(closeness > 0.5f ? mSelectedColor : mNormalColor);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(mData.get(i), centerX, y - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no rows, the touch goes to View's default handling and no tracker is created.
        if (mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mSettling = false;
                mLastY = event.getY();
                if (getParent() != null) {
                    // Keeps parents such as scrolling containers from taking the vertical drag
                    // away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Moving the finger down lowers the offset, bringing earlier rows to the middle.
                updatePosition(mPosition - (y - mLastY));
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in px per second, capped at the system maximum.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    // The Scroller runs on the offset as its y, so the finger velocity is negated
                    // as in a drag; the y range stops the fling at the first and last rows.
                    mScroller.fling(0, (int) mPosition, 0, -velocity, 0, 0, 0, (int) maxPosition());
                    // The fling ends on the nearest row.
                    int target = Math.round(mScroller.getFinalY() / mItemHeight);
                    // Example with 80 px rows: a fling that would end at 250 ends at 240, which is
                    // row 3.
                    mScroller.setFinalY((int) (target * mItemHeight));
                    mSettling = true;
                    invalidate();
                } else {
                    // A slow release, or a tap, eases to the nearest row over SNAP_DURATION ms.
                    snap();
                }
                break;
        }
        return true;
    }

    private void snap() {
        int target = Math.round(mPosition / mItemHeight);
        int targetPosition = (int) (target * mItemHeight);
        mScroller.startScroll(0, (int) mPosition, 0, targetPosition - (int) mPosition, SNAP_DURATION);
        mSettling = true;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!mSettling) {
            return;
        }
        // Each frame while the Scroller runs moves the wheel, so selecting() fires for every row
        // passed on the way.
        if (mScroller.computeScrollOffset()) {
            updatePosition(mScroller.getCurrY());
            postInvalidate();
        } else {
            mSettling = false;
            // The offset is set exactly on the row because Scroller positions are whole pixels
            // while row offsets can be fractional. endSelect() then fires even when the row did
            // not change.
            int index = Math.max(0, Math.min(mData.size() - 1, Math.round(mPosition / mItemHeight)));
            mPosition = index * mItemHeight;
            mSelected = index;
            mReportedIndex = index;
            invalidate();
            if (mListener != null && index < mData.size()) {
                mListener.endSelect(index, mData.get(index));
            }
        }
    }
}

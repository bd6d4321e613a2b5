/*
 * Draws one month as a grid of seven equal rows: day column names in the top row and up to six
 * week rows below it. Touches are turned into a day selection or a month change. Three Calendar
 * fields hold the state: mMonth fixes which month onDraw and onTap lay out, mSelected holds the
 * chosen day, and mWork is scratch reused by addEvent and onDraw. Events are grouped under an
 * integer key built from year, month and day. onDraw compares each drawn day's key with the keys
 * of today and of the selected day. onTouchEvent decides on ACTION_UP whether the gesture was a
 * tap, which goes through onTap and inverts the drawing layout, or a swipe, which goes through
 * scrollMonth.
 */
package com.welsario.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Month calendar: a row of day column names and the days of one month in weeks. A tap on a day
 * selects it and reports it (at 00:00 local time) to onDayClick; a horizontal swipe shows the
 * next or previous month and reports its first day to onMonthScroll. Days can carry
 * CalendarDayEvents: with drawSmallIndicatorForEvents(true) each is shown under the day number,
 * as its text in its colour, or as a dot of its colour when it has no text.
 */
public class CompactCalendarView extends View {

    public interface CompactCalendarViewListener {
        void onDayClick(Date dateClicked);

        void onMonthScroll(Date firstDayOfNewMonth);
    }

    /**
     * One header row plus six week rows. Six is enough: a 31-day month starting in column 6 ends
     * at cell 36, which is week row 5 counting from 0.
     */
    private static final int ROWS = 7;

    private CompactCalendarViewListener mListener;
    /**
     * Lists keep insertion order, which matters because drawEvents uses the first event's text, or
     * dots for at most the first three events.
     */
    private final Map<Integer, List<CalendarDayEvent>> mEvents = new HashMap<Integer, List<CalendarDayEvent>>();
    private boolean mDrawIndicators;
    private boolean mMondayFirst = true;
    /**
     * These defaults follow Monday-first order, and setShouldShowMondayAsFirstDay(false) does not
     * reorder them, so a caller switching to Sunday-first must also pass matching names.
     */
    private String[] mDayColumnNames = {"M", "T", "W", "T", "F", "S", "S"};

    /** First day of the month shown, at 00:00. */
    private final Calendar mMonth = Calendar.getInstance();
    private final Calendar mSelected = Calendar.getInstance();
    /**
     * Scratch calendar, overwritten by both addEvent and onDraw, so neither may rely on its value
     * from an earlier call.
     */
    private final Calendar mWork = Calendar.getInstance();

    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSmallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final int mTextColor = Color.parseColor("#333333");
    protected final int mColumnNameColor = Color.parseColor("#999999");
    protected final int mSelectedColor = Color.parseColor("#FF6D3A");
    protected final int mTodayColor = Color.parseColor("#DDDDDD");

    /**
     * Used only by onMeasure as the wanted height per row; drawing divides the real height
     * instead.
     */
    private final float mDefaultRowHeight;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Set once a gesture leaves the touch slop; it decides on ACTION_UP between a swipe and a tap.
     */
    private boolean mMoved;

    public CompactCalendarView(Context context) {
        this(context, null);
    }

    public CompactCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompactCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDefaultRowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mSmallTextPaint.setTextAlign(Paint.Align.CENTER);
        mSmallTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics()));
        // The selected day starts as today at 00:00, and mMonth is copied from it afterwards, so
        // the month also starts at 00:00 on day 1.
        toMidnight(mSelected);
        mMonth.setTime(mSelected.getTime());
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
    }

    private static void toMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static int dayKey(Calendar calendar) {
        // Calendar.MONTH is 0-based and month and day are both below 100, so keys never collide.
        // For example, year Y, month index 2 and day 15 gives Y*10000 + 215.
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setListener(CompactCalendarViewListener listener) {
        mListener = listener;
    }

    public void drawSmallIndicatorForEvents(boolean draw) {
        mDrawIndicators = draw;
        invalidate();
    }

    public void setShouldShowMondayAsFirstDay(boolean mondayFirst) {
        mMondayFirst = mondayFirst;
        invalidate();
    }

    /**
     * @param names seven names, starting with the first day of the week as set with
     *              setShouldShowMondayAsFirstDay.
     */
    public void setDayColumnNames(String[] names) {
        if (names == null || names.length != 7) {
            throw new IllegalArgumentException("Column names cannot be null and must contain a value for each day of the week");
        }
        mDayColumnNames = names;
        invalidate();
    }

    public void addEvent(CalendarDayEvent event, boolean shouldInvalidate) {
        // Any time within a day lands in the same bucket, using the default time zone of
        // Calendar.getInstance.
        mWork.setTimeInMillis(event.getTimeInMillis());
        int key = dayKey(mWork);
        List<CalendarDayEvent> list = mEvents.get(key);
        if (list == null) {
            list = new ArrayList<CalendarDayEvent>();
            mEvents.put(key, list);
        }
        list.add(event);
        // Passing false lets a caller add many events and invalidate once at the end.
        if (shouldInvalidate) {
            invalidate();
        }
    }

    public void removeAllEvents() {
        // Nothing is redrawn here, so old indicators stay on screen until the next invalidate.
        mEvents.clear();
    }

    /**
     * Shows the month delta months away from the one shown, and reports its first day.
     */
    protected void scrollMonth(int delta) {
        // Calendar.add carries into the year, so December plus 1 becomes January of the next year,
        // and the day stays 1.
        mMonth.add(Calendar.MONTH, delta);
        invalidate();
        if (mListener != null) {
            mListener.onMonthScroll(mMonth.getTime());
        }
    }

    /**
     * Selects the day of date and shows its month; a month change is reported to onMonthScroll.
     */
    protected void moveToDate(Date date) {
        mSelected.setTime(date);
        toMidnight(mSelected);
        // Compared before mMonth is overwritten on the next lines; reversing the order would
        // always report no change.
        boolean monthChanged = mSelected.get(Calendar.YEAR) != mMonth.get(Calendar.YEAR)
                || mSelected.get(Calendar.MONTH) != mMonth.get(Calendar.MONTH);
        mMonth.setTime(mSelected.getTime());
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        invalidate();
        if (monthChanged && mListener != null) {
            mListener.onMonthScroll(mMonth.getTime());
        }
    }

    /**
     * @return the column (0 to 6) of the first day of the month shown.
     */
    private int firstDayColumn() {
        int dayOfWeek = mMonth.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Monday-first maps Monday (2) to
        // (2+5)%7 = 0 and Sunday (1) to 6; Sunday-first maps Sunday to 0.
        return mMondayFirst ? (dayOfWeek + 5) % 7 : dayOfWeek - 1;
    }

    private float rowHeight() {
        return getHeight() / (float) ROWS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Wants seven rows of 42dp, but an exact or smaller at-most height spec wins.
        int height = resolveSize((int) (mDefaultRowHeight * ROWS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float rowHeight = rowHeight();
        // The circle fits the smaller cell side with a margin; the event dots and text are placed
        // relative to it.
        float radius = Math.min(cellWidth, rowHeight) * 0.4f;

        mTextPaint.setColor(mColumnNameColor);
        for (int i = 0; i < 7; i++) {
            drawCenteredText(canvas, mDayColumnNames[i], cellWidth * (i + 0.5f), rowHeight / 2f, mTextPaint);
        }

        // Today is taken at each draw, so the highlight follows the date when the view is redrawn.
        Calendar today = Calendar.getInstance();
        int todayKey = dayKey(today);
        int selectedKey = dayKey(mSelected);
        int firstColumn = firstDayColumn();
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        mWork.setTime(mMonth.getTime());
        for (int day = 1; day <= days; day++) {
            mWork.set(Calendar.DAY_OF_MONTH, day);
            // Example: with first column 3, day 10 is cell 12, which is column 5 and week row 1,
            // so cy = rowHeight * 2.5 because the header takes the first row.
            int cell = firstColumn + day - 1;
            float cx = cellWidth * (cell % 7 + 0.5f);
            float cy = rowHeight * (cell / 7 + 1.5f);
            int key = dayKey(mWork);
            boolean selected = key == selectedKey;
            // Selection wins over the today highlight when both fall on the same day.
            if (selected) {
                mCirclePaint.setStyle(Paint.Style.FILL);
                mCirclePaint.setColor(mSelectedColor);
                canvas.drawCircle(cx, cy, radius, mCirclePaint);
            } else if (key == todayKey) {
                mCirclePaint.setStyle(Paint.Style.FILL);
                mCirclePaint.setColor(mTodayColor);
                canvas.drawCircle(cx, cy, radius, mCirclePaint);
            }
            String text = String.valueOf(day);
            mTextPaint.setColor(selected ? Color.WHITE : mTextColor);
            drawCenteredText(canvas, text, cx, cy, mTextPaint);
            List<CalendarDayEvent> events = mEvents.get(key);
            if (mDrawIndicators && events != null && !events.isEmpty()) {
                drawEvents(canvas, events, text, selected, cx, cy, radius);
            }
        }
    }

    /**
     * Draws the events of one day whose number is centred at (cx, cy); radius is that of the
     * selection circle.
     */
    protected void drawEvents(Canvas canvas, List<CalendarDayEvent> events, String dayText, boolean selected,
                              float cx, float cy, float radius) {
        CalendarDayEvent first = events.get(0);
        // Placed in the lower part of the circle, below the day number.
        float y = cy + radius * 0.75f;
        // Only the first event's text is shown; the other events of the day are not drawn in this
        // case.
        if (first.getText() != null && first.getText().length() > 0) {
            mSmallTextPaint.setColor(selected ? Color.WHITE : first.getColor());
            drawCenteredText(canvas, first.getText(), cx, y, mSmallTextPaint);
            return;
        }
        float dot = radius / 8f;
        int count = Math.min(3, events.size());
        // Dots are spaced 3 dot-radii apart and centred on cx. For 3 dots the start is cx - 3*dot,
        // giving cx - 3*dot, cx and cx + 3*dot.
        float x = cx - (count - 1) * dot * 1.5f;
        mCirclePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            mCirclePaint.setColor(selected ? Color.WHITE : events.get(i).getColor());
            canvas.drawCircle(x + i * dot * 3, y, dot, mCirclePaint);
        }
    }

    protected static void drawCenteredText(Canvas canvas, String text, float cx, float cy, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative and descent positive, so this moves the baseline down by half the
        // glyph height, centring the text vertically on cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoved = false;
                // Claiming ACTION_DOWN is what makes the view receive the later MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                    // The parent is told not to intercept only for mostly horizontal moves, so a
                    // vertical drag can still scroll an enclosing container.
                    if (Math.abs(dx) > Math.abs(event.getY() - mDownY) && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                float distance = event.getX() - mDownX;
                if (mMoved) {
                    // A swipe must cover a sixth of the width, for example 120 px on a 720 px
                    // view. A leftward swipe (negative distance) shows the next month.
                    if (Math.abs(distance) > getWidth() / 6f) {
                        scrollMonth(distance < 0 ? 1 : -1);
                    }
                } else {
                    // Only gestures that never left the slop count as taps; a short swipe does
                    // nothing.
                    onTap(event.getX(), event.getY());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        float rowHeight = rowHeight();
        // Subtracting 1 skips the header, so a tap on the column names gives -1 and is ignored.
        int row = (int) (y / rowHeight) - 1;
        int column = (int) (x / (getWidth() / 7f));
        if (row < 0 || column < 0 || column > 6) {
            return;
        }
        // Inverse of the cell formula in onDraw. For example, row 1 and column 5 with first column
        // 3 gives 7 + 5 - 3 + 1 = 10, the same day as in the drawing example.
        int day = row * 7 + column - firstDayColumn() + 1;
        // Blank cells before day 1 or after the last day of the month are ignored.
        if (day < 1 || day > mMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return;
        }
        // mMonth is at 00:00, so the selected day also stays at midnight.
        mSelected.setTime(mMonth.getTime());
        mSelected.set(Calendar.DAY_OF_MONTH, day);
        invalidate();
        if (mListener != null) {
            mListener.onDayClick(mSelected.getTime());
        }
    }
}

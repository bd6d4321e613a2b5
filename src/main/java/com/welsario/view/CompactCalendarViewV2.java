/*
 * Adds public month navigation and typed event markers to the inherited calendar view. The
 * navigation methods forward to the inherited scrollMonth and moveToDate. The drawEvents override
 * draws a ring, a filled disc, or a ring with a text badge for three event types, sharing the
 * inherited paints with the base class. It returns every other type to the inherited drawing.
 */
package com.welsario.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.Date;
import java.util.List;

/**
 * CompactCalendarView with month navigation from code (showNextMonth, showPreviousMonth,
 * setCurrentDate) and event markers by type (CalendarDayEvent.getEvenType()): a ring around the
 * day (TYPE_STROKE_CIRCLE), a filled disc under the day (TYPE_FULL_CIRCLE) or a badge with the
 * event's text at the day's top right (TYPE_TIPS_CIRCLE). Events of TYPE_NULL are drawn as in
 * CompactCalendarView.
 */
public class CompactCalendarViewV2 extends CompactCalendarView {

    /**
     * Adds nothing of its own; it lets setListener below take this class's listener type.
     */
    public interface CompactCalendarViewListener extends CompactCalendarView.CompactCalendarViewListener {
    }

    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CompactCalendarViewV2(Context context) {
        this(context, null);
    }

    public CompactCalendarViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompactCalendarViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBadgePaint.setStyle(Paint.Style.STROKE);
        // The width is one dp in pixels but never below one pixel: density 2 gives 2 px, and
        // density 0.75 gives 1 px.
        mBadgePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setListener(CompactCalendarViewListener listener) {
        super.setListener(listener);
    }

    public void showNextMonth() {
        scrollMonth(1);
    }

    public void showPreviousMonth() {
        scrollMonth(-1);
    }

    /**
     * Selects the day of date and shows its month.
     */
    public void setCurrentDate(Date date) {
        moveToDate(date);
    }

    @Override
    protected void drawEvents(Canvas canvas, List<CalendarDayEvent> events, String dayText, boolean selected,
                              float cx, float cy, float radius) {
        // Expects a non-empty list; only the first event chooses the marker.
        CalendarDayEvent event = events.get(0);
        switch (event.getEvenType()) {
            case CalendarDayEvent.TYPE_STROKE_CIRCLE:
                mBadgePaint.setStyle(Paint.Style.STROKE);
                mBadgePaint.setColor(event.getColor());
                canvas.drawCircle(cx, cy, radius, mBadgePaint);
                break;
            case CalendarDayEvent.TYPE_FULL_CIRCLE:
                mCirclePaint.setStyle(Paint.Style.FILL);
                mCirclePaint.setColor(event.getColor());
                canvas.drawCircle(cx, cy, radius, mCirclePaint);
                mTextPaint.setColor(Color.WHITE);
                drawCenteredText(canvas, dayText, cx, cy, mTextPaint);
                break;
            case CalendarDayEvent.TYPE_TIPS_CIRCLE:
                mBadgePaint.setStyle(Paint.Style.STROKE);
                mBadgePaint.setColor(event.getColor());
                canvas.drawCircle(cx, cy, radius, mBadgePaint);
                String tips = event.getText();
                if (tips != null && tips.length() > 0) {
                    // The badge is at least 40% of the day radius and grows to half the text width
                    // plus 2 px. With radius 40 and text 10 px wide it is max(16, 7) = 16; with
                    // text 40 px wide it is max(16, 22) = 22.
                    float badgeRadius = Math.max(radius * 0.4f, mSmallTextPaint.measureText(tips) / 2f + 2f);
                    // The badge centre sits 0.75 radius right of and above the day centre, e.g. 30
                    // px each way for radius 40, so it overlaps the ring at its top right.
                    float bx = cx + radius * 0.75f;
                    float by = cy - radius * 0.75f;
                    mCirclePaint.setStyle(Paint.Style.FILL);
                    mCirclePaint.setColor(event.getColor());
                    canvas.drawCircle(bx, by, badgeRadius, mCirclePaint);
                    mSmallTextPaint.setColor(Color.WHITE);
                    drawCenteredText(canvas, tips, bx, by, mSmallTextPaint);
                }
                break;
            default:
                // TYPE_NULL and any unknown type get the inherited drawing with the arguments
                // unchanged.
                super.drawEvents(canvas, events, dayText, selected, cx, cy, radius);
                break;
        }
    }
}

/*
 * Draws 27 index labels in equal rows over the padded height and maps a finger's vertical position
 * to one of them. Touch handling stores the row under the finger in mTouchIndex, reports it to the
 * listener only when it changes, and requests a redraw. Drawing reads mTouchIndex to enlarge and
 * colour that row and to shade the background. Lifting or cancelling resets it to -1, meaning no
 * row is touched.
 */
package com.welsario.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side letter index: "#" and A to Z in a column. Touching or dragging over it reports each
 * newly touched letter to the OnTouchLetterChangedListener; the touched letter is drawn larger
 * and the column gets a light background while the finger is down.
 */
public class FancyIndexer extends View {

    public interface OnTouchLetterChangedListener {
        void onTouchLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchLetterChangedListener mListener;
    private final Paint mPaint;
    private final int mNormalColor = Color.parseColor("#666666");
    private final int mTouchedColor = Color.parseColor("#FF6D3A");
    /**
     * -1 while no finger is down; otherwise 0 to 26, an index into LETTERS.
     */
    private int mTouchIndex = -1;

    public FancyIndexer(Context context) {
        this(context, null);
    }

    public FancyIndexer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FancyIndexer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterChangedListener(OnTouchLetterChangedListener listener) {
        mListener = listener;
    }

    private float getCellHeight() {
        // Each row's share of the height inside the padding: 540 px with no padding gives 20 px
        // per letter. It is 0 before layout.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTouchIndex >= 0) {
            canvas.drawColor(Color.parseColor("#22000000"));
        }
        float cell = getCellHeight();
        // Letters fill 80% of a row but are capped at 70% of the view's width, so a narrow strip
        // keeps them inside. The touched letter is drawn 1.3 times this size.
        float textSize = Math.min(cell * 0.8f, getWidth() * 0.7f);
        float centerX = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean touched = i == mTouchIndex;
            mPaint.setColor(touched ? mTouchedColor : mNormalColor);
            mPaint.setTypeface(touched ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            mPaint.setTextSize(touched ? textSize * 1.3f : textSize);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // ascent is negative, so subtracting the mean of ascent and descent lowers the
            // baseline until the glyph's middle sits at the row's middle.
            float baseline = getPaddingTop() + cell * i + cell / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(LETTERS[i], centerX, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cell = getCellHeight();
                // Before layout the row height is 0; returning here avoids dividing by it.
                if (cell <= 0) {
                    return true;
                }
                // With 20 px rows, a touch at y = 105 gives row 5, "E". Touches above or below the
                // strip are clamped to "#" or "Z".
                int index = (int) ((event.getY() - getPaddingTop()) / cell);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Dragging within one row fires no repeated callbacks.
                if (index != mTouchIndex) {
                    mTouchIndex = index;
                    if (mListener != null) {
                        mListener.onTouchLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                // Consuming ACTION_DOWN keeps the following move and up events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}

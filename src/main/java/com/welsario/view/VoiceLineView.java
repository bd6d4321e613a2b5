package com.welsario.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Volume visualiser: a row of vertical bars whose heights follow the volume given to
 * setVolume (0 to 100). Each new value enters at one end and the older ones move along, so the
 * bars show the recent history of the volume.
 */
public class VoiceLineView extends View {

    private static final int MAX_VOLUME = 100;
    /** Shortest bar, as a share of the height, so silence still shows a flat line. */
    private static final float MIN_RATIO = 0.08f;

    private final Paint mPaint;
    private final float mBarWidth;
    private final float mBarGap;
    private float[] mLevels = new float[0];

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mBarWidth = 2 * density;
        mBarGap = 2 * density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#FF6D3A"));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mBarWidth);
    }

    /**
     * @param volume 0 to 100; values outside are clamped.
     */
    public void setVolume(int volume) {
        volume = Math.max(0, Math.min(MAX_VOLUME, volume));
        if (mLevels.length > 0) {
            System.arraycopy(mLevels, 0, mLevels, 1, mLevels.length - 1);
            mLevels[0] = volume / (float) MAX_VOLUME;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int count = (int) ((w - getPaddingLeft() - getPaddingRight()) / (mBarWidth + mBarGap));
        float[] levels = new float[Math.max(0, count)];
        System.arraycopy(mLevels, 0, levels, 0, Math.min(levels.length, mLevels.length));
        mLevels = levels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getPaddingTop();
        int height = getHeight() - top - getPaddingBottom();
        float centerY = top + height / 2f;
        float x = getPaddingLeft() + mBarWidth / 2f;
        for (int i = 0; i < mLevels.length; i++) {
            float half = height * Math.max(MIN_RATIO, mLevels[i]) / 2f;
            canvas.drawLine(x, centerY - half, x, centerY + half, mPaint);
            x += mBarWidth + mBarGap;
        }
    }
}

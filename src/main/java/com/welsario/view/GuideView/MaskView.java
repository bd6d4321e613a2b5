/*
 * Fills its parent, paints a translucent black layer, erases a rectangle or circle where the
 * target is, and lays each child out beside that area. Guide sets the alpha and highlight once,
 * then adds children with MaskView.LayoutParams, whose anchor, fit and offsets onLayout turns into
 * positions. The stored rectangle also answers isInHighlight for Guide's touch handling. Children
 * are drawn after the overlay, so they are not dimmed.
 */
package com.welsario.view.GuideView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * The overlay of a Guide: dims everything but the highlighted area and places the components
 * around that area.
 */
class MaskView extends ViewGroup {

    /**
     * By default a child goes below the target, centred on it, with no pixel offset.
     */
    static class LayoutParams extends ViewGroup.LayoutParams {
        int anchor = Component.ANCHOR_BOTTOM;
        int fit = Component.FIT_CENTER;
        int offsetX;
        int offsetY;

        LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private final RectF mTargetRect = new RectF();
    private final Paint mOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStyle = GuideBuilder.STYLE_ROUND_RECT;
    private float mCorner;
    private boolean mOverlayTarget;

    MaskView(Context context) {
        super(context);
        setWillNotDraw(false);
        // CLEAR makes every pixel it covers fully transparent, which cuts the hole in the overlay.
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mOverlayPaint.setColor(Color.BLACK);
    }

    void setOverlayAlpha(int alpha) {
        mOverlayPaint.setAlpha(alpha);
        invalidate();
    }

    void setHighlight(RectF rect, int style, float corner, boolean overlayTarget) {
        mTargetRect.set(rect);
        mStyle = style;
        mCorner = corner;
        mOverlayTarget = overlayTarget;
        requestLayout();
        invalidate();
    }

    boolean isInHighlight(float x, float y) {
        return mTargetRect.contains(x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size of each spec whatever its mode; children may each use up to that
        // size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        RectF target = mTargetRect;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            float x;
            float y;
            // Anchor picks the side and fit the alignment along it. ANCHOR_LEFT and ANCHOR_RIGHT
            // align vertically and the others horizontally; an unknown anchor falls back to
            // ANCHOR_BOTTOM.
            switch (lp.anchor) {
                case Component.ANCHOR_LEFT:
                    // The child's right edge meets the target's left edge: an 80 px wide child
                    // beside a target starting at 100 gets x = 20.
                    x = target.left - cw;
                    y = fit(lp.fit, target.top, target.bottom, ch);
                    break;
                case Component.ANCHOR_RIGHT:
                    x = target.right;
                    y = fit(lp.fit, target.top, target.bottom, ch);
                    break;
                case Component.ANCHOR_TOP:
                    x = fit(lp.fit, target.left, target.right, cw);
                    y = target.top - ch;
                    break;
                case Component.ANCHOR_OVER:
                    x = fit(lp.fit, target.left, target.right, cw);
                    y = target.top;
                    break;
                case Component.ANCHOR_BOTTOM:
                default:
                    x = fit(lp.fit, target.left, target.right, cw);
                    y = target.bottom;
                    break;
            }
            // Positions are truncated to whole pixels before the offsets are added.
            int left = (int) x + lp.offsetX;
            int top = (int) y + lp.offsetY;
            child.layout(left, top, left + cw, top + ch);
        }
    }

    /**
     * Returns where a span of size starts along [start, end]. For 100 to 300 and size 80,
     * FIT_START gives 100, FIT_END gives 220, and FIT_CENTER or any unknown value gives (100 + 300
     * - 80) / 2 = 160.
     */
    private static float fit(int fit, float start, float end, int size) {
        switch (fit) {
            case Component.FIT_START:
                return start;
            case Component.FIT_END:
                return end - size;
            case Component.FIT_CENTER:
            default:
                return (start + end - size) / 2f;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The offscreen layer confines the CLEAR erase to the overlay; without it, the erase would
        // also wipe pixels already drawn beneath this view.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mOverlayPaint);
        if (!mOverlayTarget) {
            if (mStyle == GuideBuilder.STYLE_CIRCLE) {
                // The radius is half the longer side, so a 200 x 100 highlight becomes a circle of
                // radius 100 around its centre.
                float radius = Math.max(mTargetRect.width(), mTargetRect.height()) / 2f;
                canvas.drawCircle(mTargetRect.centerX(), mTargetRect.centerY(), radius, mEraserPaint);
            } else {
                canvas.drawRoundRect(mTargetRect, mCorner, mCorner, mEraserPaint);
            }
        }
        // Restoring composites the dimmed layer onto the canvas before super draws the children on
        // top.
        canvas.restoreToCount(saveCount);
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Makes addView convert foreign params, so the cast in onLayout holds.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only width and height carry over; anchor, fit and offsets take their defaults.
        return new LayoutParams(p.width, p.height);
    }
}

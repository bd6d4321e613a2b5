package com.welsario.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Bottom-tab item: an icon with its title below. setIconAlpha(0..1) fades icon and title from
 * their normal look to the highlight colour (1 = selected tab). setShowNotice/setNoticeCount put
 * an unread badge on the icon's top right corner: the count in a red circle, or a plain red dot
 * when the count is 0.
 * <p>
 * From the layout it reads the framework attributes android:src (icon), android:text (title),
 * android:textColor (highlight colour) and android:textSize.
 */
public class ChangeColorIconWithText extends View {

    /** Sorted by attribute id, as obtainStyledAttributes requires. */
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor,
            android.R.attr.src, android.R.attr.text};
    private static final int ATTR_TEXT_SIZE = 0;
    private static final int ATTR_TEXT_COLOR = 1;
    private static final int ATTR_SRC = 2;
    private static final int ATTR_TEXT = 3;

    private static final int NORMAL_COLOR = Color.parseColor("#999999");
    private static final int BADGE_COLOR = Color.parseColor("#FF3B30");

    private Drawable mIcon;
    private Drawable mTintedIcon;
    private String mText = "";
    private int mColor = Color.parseColor("#FF6D3A");
    private float mAlpha = 0f;

    private boolean mShowNotice;
    private int mNoticeCount;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBadgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mIconRect = new Rect();
    private final Rect mTextBound = new Rect();

    public ChangeColorIconWithText(Context context) {
        this(context, null);
    }

    public ChangeColorIconWithText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeColorIconWithText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            textSize = a.getDimension(ATTR_TEXT_SIZE, textSize);
            mColor = a.getColor(ATTR_TEXT_COLOR, mColor);
            mIcon = a.getDrawable(ATTR_SRC);
            CharSequence text = a.getText(ATTR_TEXT);
            if (text != null) {
                mText = text.toString();
            }
            a.recycle();
        }
        if (mIcon != null) {
            mTintedIcon = mIcon.getConstantState() != null
                    ? mIcon.getConstantState().newDrawable().mutate() : null;
            if (mTintedIcon != null) {
                mTintedIcon.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_IN));
            }
        }
        mTextPaint.setTextSize(textSize);
        mBadgePaint.setColor(BADGE_COLOR);
        mBadgeTextPaint.setColor(Color.WHITE);
        mBadgeTextPaint.setTextAlign(Paint.Align.CENTER);
        mBadgeTextPaint.setTextSize(textSize * 0.8f);
    }

    /**
     * @param alpha 0 for the normal look, 1 for the highlighted (selected) look.
     */
    public void setIconAlpha(float alpha) {
        mAlpha = Math.max(0f, Math.min(1f, alpha));
        invalidate();
    }

    public void setNoticeCount(int count) {
        mNoticeCount = count;
        invalidate();
    }

    public void setShowNotice(boolean show) {
        mShowNotice = show;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBound);
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        int iconSize = Math.min(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - mTextBound.height() - gap);
        iconSize = Math.max(0, iconSize);
        int left = (getMeasuredWidth() - iconSize) / 2;
        int top = (getMeasuredHeight() - mTextBound.height() - gap - iconSize) / 2;
        mIconRect.set(left, top, left + iconSize, top + iconSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int alpha = (int) Math.ceil(255 * mAlpha);
        if (mIcon != null) {
            mIcon.setBounds(mIconRect);
            mIcon.setAlpha(255 - alpha);
            mIcon.draw(canvas);
            if (mTintedIcon != null) {
                mTintedIcon.setBounds(mIconRect);
                mTintedIcon.setAlpha(alpha);
                mTintedIcon.draw(canvas);
            }
        }
        float textX = getMeasuredWidth() / 2f - mTextBound.width() / 2f;
        float textY = getMeasuredHeight() - (getMeasuredHeight() - mIconRect.bottom - mTextBound.height()) / 2f;
        mTextPaint.setColor(NORMAL_COLOR);
        mTextPaint.setAlpha(255 - alpha);
        canvas.drawText(mText, textX, textY, mTextPaint);
        mTextPaint.setColor(mColor);
        mTextPaint.setAlpha(alpha);
        canvas.drawText(mText, textX, textY, mTextPaint);

        if (mShowNotice) {
            drawNotice(canvas);
        }
    }

    private void drawNotice(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        if (mNoticeCount > 0) {
            String count = String.valueOf(mNoticeCount);
            float radius = Math.max(8 * density, mBadgeTextPaint.measureText(count) / 2f + 3 * density);
            float cx = Math.min(mIconRect.right, getWidth() - radius);
            float cy = Math.max(mIconRect.top, radius);
            canvas.drawCircle(cx, cy, radius, mBadgePaint);
            Paint.FontMetrics fm = mBadgeTextPaint.getFontMetrics();
            canvas.drawText(count, cx, cy - (fm.ascent + fm.descent) / 2f, mBadgeTextPaint);
        } else {
            float radius = 4 * density;
            canvas.drawCircle(Math.min(mIconRect.right, getWidth() - radius), Math.max(mIconRect.top, radius),
                    radius, mBadgePaint);
        }
    }
}

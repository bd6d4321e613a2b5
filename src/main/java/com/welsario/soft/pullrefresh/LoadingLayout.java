/*
 * Builds, in code, a centred horizontal row of a 24dp icon, a small spinner and a column with a
 * main label and an optional sub label; it serves as the pull-to-refresh header or footer. The
 * owning view moves it between states with pullToRefresh(), releaseToRefresh(), refreshing() and
 * reset(), which swap the main label and toggle the spinner and icon. The label setters only store
 * text, which appears on the next of those calls.
 */
package com.welsario.soft.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header or footer of a PullToRefreshBase: a label telling what pulling does (pull, release,
 * refreshing), an optional "last updated" line, and a spinner while refreshing.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ImageView mImage;
    private final ProgressBar mProgress;
    private final TextView mLabel;
    private final TextView mSubLabel;
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    LoadingLayout(Context context, boolean header) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        mImage = new ImageView(context);
        mImage.setVisibility(GONE);
        // Converts 24dp to pixels for the current screen; at density 2 the icon is 48 px square.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        addView(mImage, new LayoutParams(iconSize, iconSize));

        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // A left padding of 10dp keeps the text apart from the icon or spinner before it.
        texts.setPadding(gap, 0, 0, 0);
        mLabel = new TextView(context);
        mLabel.setTextColor(Color.parseColor("#666666"));
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        texts.addView(mLabel);
        mSubLabel = new TextView(context);
        mSubLabel.setTextColor(Color.parseColor("#999999"));
        mSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mSubLabel.setVisibility(GONE);
        texts.addView(mSubLabel);
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The header flag picks the default label set: the header texts speak of refreshing, the
        // footer texts of loading more.
        if (header) {
            mPullLabel = "下拉刷新";
            mReleaseLabel = "松开刷新";
            mRefreshingLabel = "正在刷新...";
        } else {
            mPullLabel = "上拉加载更多";
            mReleaseLabel = "松开加载更多";
            mRefreshingLabel = "正在加载...";
        }
        // Puts the new layout into its idle look at once, with the pull label shown and the
        // spinner hidden.
        reset();
    }

    /** Idle, or being pulled but not yet far enough. */
    void pullToRefresh() {
        mLabel.setText(mPullLabel);
    }

    /** Pulled far enough: releasing now refreshes. */
    void releaseToRefresh() {
        mLabel.setText(mReleaseLabel);
    }

    void refreshing() {
        mLabel.setText(mRefreshingLabel);
        mProgress.setVisibility(VISIBLE);
        // The icon is hidden while the spinner shows, so the two never appear together.
        mImage.setVisibility(GONE);
    }

    void reset() {
        mLabel.setText(mPullLabel);
        mProgress.setVisibility(GONE);
        // The icon comes back only if a drawable has been set through setLoadingDrawable.
        mImage.setVisibility(mImage.getDrawable() != null ? VISIBLE : GONE);
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mLabel.setTypeface(tf);
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        mImage.setImageDrawable(imageDrawable);
        // Shows the new icon only when it is non-null and the spinner is hidden. An icon set
        // during a refresh stays hidden until reset() reveals it.
        mImage.setVisibility(imageDrawable != null && mProgress.getVisibility() != View.VISIBLE ? VISIBLE : GONE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // Only stores the text; the label changes on the next pullToRefresh() or reset().
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        // Null or empty text hides the sub label, so it takes no space in the column.
        mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }
}

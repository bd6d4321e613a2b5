package com.welsario.view.GuideView;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Guide: a dimmed overlay over the whole activity with a hole that highlights one
 * target view, and components (hint views) placed around it. Sizes are in dp.
 */
public class GuideBuilder {

    /** Highlight shape: rounded rectangle, the corner radius set with setHighTargetCorner. */
    public static final int STYLE_ROUND_RECT = 0;
    /** Highlight shape: circle around the target. */
    public static final int STYLE_CIRCLE = 1;

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    private final Configuration mConfiguration = new Configuration();
    private final List<Component> mComponents = new ArrayList<Component>();
    private OnVisibilityChangedListener mOnVisibilityChangedListener;
    private boolean mBuilt;

    public GuideBuilder setTargetView(View view) {
        checkNotBuilt();
        mConfiguration.mTargetView = view;
        return this;
    }

    /**
     * @param alpha opacity of the dimmed overlay, 0 to 255.
     */
    public GuideBuilder setAlpha(int alpha) {
        checkNotBuilt();
        mConfiguration.mAlpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /**
     * @param style STYLE_ROUND_RECT or STYLE_CIRCLE.
     */
    public GuideBuilder setHighTargetGraphStyle(int style) {
        checkNotBuilt();
        mConfiguration.mGraphStyle = style;
        return this;
    }

    public GuideBuilder setHighTargetCorner(int corner) {
        checkNotBuilt();
        mConfiguration.mCorner = Math.max(0, corner);
        return this;
    }

    /**
     * @param padding how far the highlight reaches beyond the target's bounds.
     */
    public GuideBuilder setHighTargetPadding(int padding) {
        checkNotBuilt();
        mConfiguration.mPadding = Math.max(0, padding);
        return this;
    }

    /**
     * @param overlay true to dim the target as well instead of cutting a hole around it.
     */
    public GuideBuilder setOverlayTarget(boolean overlay) {
        checkNotBuilt();
        mConfiguration.mOverlayTarget = overlay;
        return this;
    }

    /**
     * @param touchable true to let touches outside the highlight reach the views below; false
     *                  to have the overlay take every touch, a tap anywhere dismissing it.
     */
    public GuideBuilder setOutsideTouchable(boolean touchable) {
        checkNotBuilt();
        mConfiguration.mOutsideTouchable = touchable;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        checkNotBuilt();
        mOnVisibilityChangedListener = listener;
        return this;
    }

    public void addComponent(Component component) {
        checkNotBuilt();
        mComponents.add(component);
    }

    /**
     * Ends the building; the builder cannot be changed afterwards.
     */
    public Guide createGuide() {
        mBuilt = true;
        return new Guide(mConfiguration, new ArrayList<Component>(mComponents), mOnVisibilityChangedListener);
    }

    private void checkNotBuilt() {
        if (mBuilt) {
            throw new IllegalStateException("Already created, rebuild a new one.");
        }
    }
}

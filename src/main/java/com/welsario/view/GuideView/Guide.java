/*
 * Adds a full-window MaskView to the activity's decor view, removes it again on dismiss, and
 * reports both to the optional listener. show converts the dp sizes from the Configuration and the
 * components' offsets to pixels, computes the highlight rectangle in the decor view's coordinates,
 * and hands both to the mask. mMaskView holds the shown mask and is null otherwise, which makes a
 * repeated show or dismiss do nothing.
 */
package com.welsario.view.GuideView;

import android.app.Activity;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A guide overlay made by GuideBuilder. show(activity) puts it over the activity's window; a
 * tap dismisses it (see GuideBuilder.setOutsideTouchable).
 */
public class Guide {

    private final Configuration mConfiguration;
    private final List<Component> mComponents;
    private final GuideBuilder.OnVisibilityChangedListener mListener;
    /**
     * Chooses between window and screen coordinates in getTargetRect; it takes effect only if set
     * before show.
     */
    private boolean mShouldCheckLocInWindow = true;
    private MaskView mMaskView;

    Guide(Configuration configuration, List<Component> components, GuideBuilder.OnVisibilityChangedListener listener) {
        mConfiguration = configuration;
        mComponents = components;
        mListener = listener;
    }

    /**
     * @param check true to locate the target within the window (the default), false to locate
     *              it on the screen, for windows that do not start at the screen's top.
     */
    public void setShouldCheckLocInWindow(boolean check) {
        mShouldCheckLocInWindow = check;
    }

    public void show(Activity activity) {
        if (mMaskView != null) {
            return;
        }
        // The decor view spans the whole window, so the mask covers more than the content view.
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        float density = activity.getResources().getDisplayMetrics().density;

        MaskView mask = new MaskView(activity);
        mask.setOverlayAlpha(mConfiguration.mAlpha);
        mask.setHighlight(getTargetRect(root, density), mConfiguration.mGraphStyle,
                mConfiguration.mCorner * density, mConfiguration.mOverlayTarget);

        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : mComponents) {
            View view = component.getView(inflater);
            MaskView.LayoutParams lp = new MaskView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.anchor = component.getAnchor();
            lp.fit = component.getFitPosition();
            // Offsets are in dp, and the cast truncates: 5 dp at density 1.5 gives 7 px.
            lp.offsetX = (int) (component.getXOffset() * density);
            lp.offsetY = (int) (component.getYOffset() * density);
            mask.addView(view, lp);
        }

        mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MaskView m = (MaskView) v;
                // Touch coordinates are local to the mask, which fills the decor view, so they
                // share a coordinate system with the highlight rectangle.
                if (mConfiguration.mOutsideTouchable && !m.isInHighlight(event.getX(), event.getY())) {
                    // Lets the touch through to the views below.
                    return false;
                }
                // Any other touch the overlay gets is consumed; the guide closes when the finger
                // lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });

        root.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mMaskView = mask;
        if (mListener != null) {
            mListener.onShown();
        }
    }

    public void dismiss() {
        if (mMaskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mMaskView.getParent();
        if (parent != null) {
            parent.removeView(mMaskView);
        }
        // Clearing the reference lets show run again later.
        mMaskView = null;
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    private RectF getTargetRect(View root, float density) {
        View target = mConfiguration.mTargetView;
        RectF rect = new RectF();
        if (target == null) {
            // Without a target, the highlight is an empty rectangle at the origin.
            return rect;
        }
        int[] targetLoc = new int[2];
        int[] rootLoc = new int[2];
        if (mShouldCheckLocInWindow) {
            target.getLocationInWindow(targetLoc);
            root.getLocationInWindow(rootLoc);
        } else {
            target.getLocationOnScreen(targetLoc);
            root.getLocationOnScreen(rootLoc);
        }
        // Subtracting the root's location from the same coordinate system makes the rectangle
        // relative to the decor view, where the mask draws it, whichever system was chosen above.
        float left = targetLoc[0] - rootLoc[0];
        float top = targetLoc[1] - rootLoc[1];
        // Padding widens every side: a target at (100, 300) sized 50 x 40, with 4 dp padding at
        // density 2, gives (92, 292, 158, 348).
        float padding = mConfiguration.mPadding * density;
        rect.set(left - padding, top - padding, left + target.getWidth() + padding,
                top + target.getHeight() + padding);
        return rect;
    }
}

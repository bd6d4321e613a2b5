package com.welsario.view.GuideView;

import android.view.View;

/**
 * Settings collected by a GuideBuilder. Sizes are in dp.
 */
class Configuration {

    View mTargetView;
    int mAlpha = 255;
    int mGraphStyle = GuideBuilder.STYLE_ROUND_RECT;
    int mCorner = 0;
    int mPadding = 0;
    boolean mOverlayTarget = false;
    boolean mOutsideTouchable = false;
}

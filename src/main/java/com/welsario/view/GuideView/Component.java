package com.welsario.view.GuideView;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view shown by a Guide next to its highlighted target (for example a hint bubble).
 * getAnchor() says on which side of the target it goes, getFitPosition() how it lines up with
 * the target along that side, and the offsets (in dp) shift it from there.
 */
public interface Component {

    /** Left of the target. */
    int ANCHOR_LEFT = 1;
    /** Right of the target. */
    int ANCHOR_RIGHT = 2;
    /** Below the target. */
    int ANCHOR_BOTTOM = 3;
    /** Above the target. */
    int ANCHOR_TOP = 4;
    /** On the target, starting at its top edge. */
    int ANCHOR_OVER = 5;

    /** Lined up with the target's left (or top) edge. */
    int FIT_START = 16;
    /** Lined up with the target's right (or bottom) edge. */
    int FIT_END = 32;
    /** Centred on the target. */
    int FIT_CENTER = 48;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}

/*
 * Adds space pixels before every item except the first: to the left in a horizontal
 * LinearLayoutManager, and on top in any other layout.
 */
package com.welsario.adapter;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的项间距：除第一项外，每项与前一项之间留出 space 像素
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only adapter position 0 gets no gap. Any other result from getChildAdapterPosition,
        // including NO_POSITION, gets the offset.
        if (parent.getChildAdapterPosition(view) != 0) {
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            if (manager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) manager).getOrientation()
                    == LinearLayoutManager.HORIZONTAL) {
                outRect.left = space;
            } else {
                outRect.top = space;
            }
        }
    }
}

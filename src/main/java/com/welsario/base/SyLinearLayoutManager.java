/*
 * Makes the RecyclerView as long as the sum of all its rows along the scrolling axis and as wide
 * as its largest row across it. It does this by measuring every adapter item through the recycler
 * in onMeasure. Each row is measured with no limit along the scrolling axis and then handed back
 * to the recycler, and the parent's spec clips the total.
 */
package com.welsario.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 嵌套在 ScrollView 中的 RecyclerView 使用的布局管理器：
 * 测量时量出全部子项，使列表按内容撑开高度（或宽度），由外层 ScrollView 负责滚动
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

    public SyLinearLayoutManager(Context context) {
        super(context);
        // Auto-measure is switched off so that RecyclerView calls this onMeasure override instead
        // of its own measuring.
        setAutoMeasureEnabled(false);
    }

    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Every item is bound and measured on each measure pass, so the cost grows with the item
        // count.
        int count = state.getItemCount();
        for (int i = 0; i < count; i++) {
            int[] size = measureChild(recycler, i, widthSpec, heightSpec);
            if (size == null) {
                continue;
            }
            if (getOrientation() == HORIZONTAL) {
                width += size[0];
                height = Math.max(height, size[1]);
            } else {
                height += size[1];
                width = Math.max(width, size[0]);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // EXACTLY takes the parent's size, AT_MOST caps the content size and UNSPECIFIED keeps it.
        // Example: vertical, three rows of 40px and 10px of top and bottom padding give 140, and
        // under AT_MOST 100 the height becomes 100.
        if (widthMode == View.MeasureSpec.EXACTLY
                || (widthMode == View.MeasureSpec.AT_MOST && width > widthSize)) {
            width = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY
                || (heightMode == View.MeasureSpec.AT_MOST && height > heightSize)) {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    private int[] measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec) {
        View view;
        try {
            view = recycler.getViewForPosition(position);
        } catch (Exception e) {
            // A position whose view cannot be obtained is skipped rather than failing the whole
            // measure pass.
            return null;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight(), p.width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom(), p.height);
        if (getOrientation() == VERTICAL) {
            // Along the scrolling axis, the row may be as large as its content.
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        } else {
            childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
        int[] size = new int[]{
                view.getMeasuredWidth() + p.leftMargin + p.rightMargin,
                view.getMeasuredHeight() + p.topMargin + p.bottomMargin};
        // The view goes back to the recycler so that the following layout pass can reuse it.
        recycler.recycleView(view);
        return size;
    }
}

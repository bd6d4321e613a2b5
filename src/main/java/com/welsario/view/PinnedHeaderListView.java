/*
 * After the children are drawn, draws a copy of the current section's header at the top of the
 * list. dispatchDraw maps the first visible row to its section and takes a header from the
 * adapter, reusing the cached view for the same section. It measures the header when needed and
 * draws it at the top padding, pushed up when the next section's header row reaches it.
 * mCurrentHeader and mCurrentSection hold the last header drawn and are cleared on a new adapter.
 */
package com.welsario.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for sectioned adapters (see SectionedBaseAdapter): the header of the section at the
 * top of the list stays pinned there while its items scroll under it, and is pushed up by the
 * next section's header.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getCount();
    }

    private PinnedSectionedHeaderAdapter mAdapter;
    private View mCurrentHeader;
    private int mCurrentSection = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Adapters without the interface leave this null, and then nothing is pinned.
        mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        mCurrentHeader = null;
        mCurrentSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mAdapter == null || getChildCount() == 0) {
            return;
        }
        // List header views come before adapter positions; a negative result means a list header
        // is on top.
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        int section = mAdapter.getSectionForPosition(position);
        // A header fully in place at the top needs no copy drawn over it.
        View first = getChildAt(0);
        if (mAdapter.isSectionHeader(position) && first.getTop() >= getPaddingTop()) {
            return;
        }
        // The cached view is passed as convertView only for the same section.
        View header = mAdapter.getSectionHeaderView(section, mCurrentSection == section ? mCurrentHeader : null, this);
        if (header != mCurrentHeader || section != mCurrentSection || header.isLayoutRequested()) {
            measureHeader(header);
        }
        mCurrentHeader = header;
        mCurrentSection = section;

        int offset = 0;
        int next = position + 1;
        // When the second visible row starts the next section and overlaps the pinned header, the
        // offset is that overlap. Example: padding 0, header 60 tall, next top 45 gives -15.
        if (getChildCount() > 1 && next < mAdapter.getCount() && mAdapter.isSectionHeader(next)) {
            int nextTop = getChildAt(1).getTop();
            int headerBottom = getPaddingTop() + header.getHeight();
            if (nextTop < headerBottom) {
                offset = nextTop - headerBottom;
            }
        }
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        canvas.clipRect(0, 0, header.getWidth(), header.getHeight());
        header.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Width is the list's content width; height is exact for a positive params height, else
     * natural. Layout at 0,0 because drawing goes through canvas translation.
     */
    private void measureHeader(View header) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }
}

/*
 * Builds its children from a TagAdapter and rebuilds them whenever that adapter reports a change.
 * setAdapter moves the change listener from the old adapter to the new one. changeAdapter then
 * clears every child and asks the adapter for one view and one selected state per position.
 */
package com.welsario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welsario.adapter.TagAdapter;

/**
 * FlowLayout whose children come from a TagAdapter: one view per tag, marked selected where
 * the adapter's setSelected(position, tag) answers true. The children are rebuilt whenever the
 * adapter's notifyDataChanged() is called.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter<?> mTagAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        // Detaching the old adapter stops its later notifyDataChanged() calls from rebuilding this
        // layout.
        if (mTagAdapter != null) {
            mTagAdapter.setOnDataChangedListener(null);
        }
        mTagAdapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(this);
        }
        changeAdapter(adapter);
    }

    /**
     * Generic so that the item type from getItem matches what getView and setSelected take. A null
     * view from getView leaves that position without a child, so later child indexes no longer
     * equal adapter positions.
     */
    private <T> void changeAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            T item = adapter.getItem(i);
            View tagView = adapter.getView(this, i, item);
            if (tagView == null) {
                continue;
            }
            tagView.setSelected(adapter.setSelected(i, item));
            addView(tagView);
        }
    }

    @Override
    public void onChanged() {
        changeAdapter(mTagAdapter);
    }
}

/*
 * Wraps a row view and caches its child views by id so that repeated lookups skip findViewById.
 */
package com.welsario.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * BaseRecyclerAdapter2 使用的 ViewHolder，按id缓存子控件
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // A missing id caches null, which SparseArray returns just like an absent entry, so
            // that id is searched again on every call.
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}

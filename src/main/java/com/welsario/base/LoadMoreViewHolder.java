/*
 * RecyclerView holder that only wraps the given view, adding no fields or behavior.
 */
package com.welsario.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    public LoadMoreViewHolder(View view) {
        super(view);
    }

}

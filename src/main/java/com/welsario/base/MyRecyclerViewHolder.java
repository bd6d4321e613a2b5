/*
 * Base RecyclerView holder: the constructor keeps the item view and calls bindView once, and
 * subclasses override bindView, bindData and getHolderType to set up, fill and classify the row.
 */
package com.welsario.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
    public static final int HOLDER_TYPE_HEADER = 1;
    public static final int HOLDER_TYPE_CONTENT = 2;
    public static final int HOLDER_TYPE_FOOTER = 3;
    private View rootView;

    public MyRecyclerViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        bindView(itemView);
    }

    public int getHolderType() {
        return HOLDER_TYPE_FOOTER;
    }

    public void bindView(View itemView) {

    }

    public void bindData(int position) {

    }

}

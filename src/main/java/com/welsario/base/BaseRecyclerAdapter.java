/*
 * Uses the same position scheme as the load-more adapter, with a footer in place of the load-more
 * row: the header sits at 0 when present, data rows come next and the footer comes last. Both
 * flags start from whether the subclass returns a layout id above 0, and the setters check that
 * again and refresh the whole list. When a subclass returns a null holder, a plain
 * MyRecyclerViewHolder is used instead.
 */
package com.welsario.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

/**
 * 带可选头部和底部的 RecyclerView 适配器，T 为整个数据集合。
 * 子类返回头部/内容/底部的布局id（小于等于0表示无布局）以及对应的 MyRecyclerViewHolder，
 * 内容行的 bindData 收到的是数据下标。
 */
public abstract class BaseRecyclerAdapter<T extends Collection> extends RecyclerView.Adapter<MyRecyclerViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;
    private static final int TYPE_FOOTER = 3;

    protected Context context;
    protected T datas;
    private boolean isHasHeader;
    private boolean isHasFooter;

    public BaseRecyclerAdapter(Context context, T datas) {
        this.context = context;
        this.datas = datas;
        // These run from the constructor, so getHeaderView and getFooterView must not depend on
        // subclass fields, which are not set yet.
        this.isHasHeader = getHeaderView() > 0;
        this.isHasFooter = getFooterView() > 0;
    }

    public T getDatas() {
        return datas;
    }

    public void setDatas(T datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * 是否显示头部，需要 getHeaderView 返回有效布局
     */
    public void setIsHasHeader(boolean isHasHeader) {
        this.isHasHeader = isHasHeader && getHeaderView() > 0;
        // The whole list is refreshed because every position after the header shifts by one.
        notifyDataSetChanged();
    }

    /**
     * 是否显示底部，需要 getFooterView 返回有效布局
     */
    public void setIsHasFooter(boolean isHasFooter) {
        this.isHasFooter = isHasFooter && getFooterView() > 0;
        notifyDataSetChanged();
    }

    private int getDataCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemCount() {
        // Null data counts as zero items, so only the header and footer rows remain.
        int count = getDataCount();
        if (isHasHeader)
            count++;
        if (isHasFooter)
            count++;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHasHeader && position == 0)
            return TYPE_HEADER;
        // Example: 5 items plus a header and a footer give 7 rows, and position 6 is the footer.
        if (isHasFooter && position == getItemCount() - 1)
            return TYPE_FOOTER;
        return TYPE_CONTENT;
    }

    @Override
    public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        MyRecyclerViewHolder holder;
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(getHeaderView(), parent, false);
            holder = getHeaderViewHolder(view);
            return holder != null ? holder : new MyRecyclerViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(getFooterView(), parent, false);
            holder = getFooterViewHolder(view);
            return holder != null ? holder : new MyRecyclerViewHolder(view);
        }
        View view = inflater.inflate(getContentView(), parent, false);
        holder = getViewHolder(view);
        return holder != null ? holder : new MyRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_CONTENT) {
            // With a header, position 1 binds data index 0.
            holder.bindData(isHasHeader ? position - 1 : position);
        } else {
            // The header and footer get their raw position, so the footer in the example above
            // binds 6, not a data index.
            holder.bindData(position);
        }
    }

    public abstract int getHeaderView();

    public abstract int getContentView();

    public abstract int getFooterView();

    public abstract MyRecyclerViewHolder getHeaderViewHolder(View view);

    public abstract MyRecyclerViewHolder getViewHolder(View view);

    public abstract MyRecyclerViewHolder getFooterViewHolder(View view);
}

/*
 * Lays out up to three kinds of row in a fixed order: an optional header at position 0, then the
 * data rows, then an optional load-more row at the end. Adapter positions are mapped back to data
 * indexes. Row types are recomputed from the flags on every call, so a flag change shows on screen
 * only after a notify call. Binding the load-more row is what asks the listener for the next page.
 */
package com.welsario.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 分页加载的 RecyclerView 适配器，T 为整个数据列表。
 * 有下一页时（setIsHasPages(true)）在列表末尾显示加载更多的底部，底部显示出来时回调 OnLoadMoreListener.onLoadMore。
 * 子类返回头部/加载更多/内容的布局id（小于等于0表示无布局），内容行的 bindData 收到的是数据下标。
 */
public abstract class BaseLoadMoreRecyclerAdapter<T extends List<?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;
    private static final int TYPE_LOAD_MORE = 3;

    protected Context context;
    protected T datas;
    private boolean isHasHeader;
    private boolean isHasPages = false;
    private OnLoadMoreListener mOnLoadMoreListener;

    public BaseLoadMoreRecyclerAdapter(Context context, T datas) {
        this.context = context;
        this.datas = datas;
        // getHeaderView is called from the constructor, before subclass fields are initialised, so
        // it must return a value that does not depend on them.
        this.isHasHeader = getHeaderView() > 0;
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
        // Unlike setDatas, this does not notify, so the caller has to refresh the list afterwards.
        this.isHasHeader = isHasHeader && getHeaderView() > 0;
    }

    /**
     * 是否还有下一页，有则显示加载更多
     */
    public void setIsHasPages(boolean isHasPages) {
        // This does not notify either; the load-more row appears or disappears on the next
        // refresh.
        this.isHasPages = isHasPages;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    private boolean isShowLoadMore() {
        return isHasPages && getLoadMoreView() > 0;
    }

    private int getDataCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with a header and more pages left give 12 rows.
        int count = getDataCount();
        if (isHasHeader)
            count++;
        if (isShowLoadMore())
            count++;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHasHeader && position == 0)
            return TYPE_HEADER;
        // This test comes after the header test, so with an empty list and no header, the only row
        // is the load-more row.
        if (isShowLoadMore() && position == getItemCount() - 1)
            return TYPE_LOAD_MORE;
        return TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(getHeaderView(), parent, false);
            MyRecyclerViewHolder holder = getHeaderViewHolder(view);
            return holder != null ? holder : new MyRecyclerViewHolder(view);
        } else if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreViewHolder(inflater.inflate(getLoadMoreView(), parent, false));
        }
        View view = inflater.inflate(getContentView(), parent, false);
        MyRecyclerViewHolder holder = getViewHolder(view);
        return holder != null ? holder : new MyRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_LOAD_MORE) {
            // 加载更多的底部显示出来，请求下一页
            if (mOnLoadMoreListener != null) {
                // Fires on every bind of the row, including a rebind after scrolling back, so the
                // listener should ignore calls while a page is still loading.
                mOnLoadMoreListener.onLoadMore();
            }
        } else if (holder instanceof MyRecyclerViewHolder) {
            // Content rows skip the header: with a header, position 3 binds data index 2, while
            // the header itself binds position 0.
            if (type == TYPE_CONTENT) {
                ((MyRecyclerViewHolder) holder).bindData(isHasHeader ? position - 1 : position);
            } else {
                ((MyRecyclerViewHolder) holder).bindData(position);
            }
        }
    }

    public abstract int getHeaderView();

    public abstract int getLoadMoreView();

    public abstract int getContentView();

    public abstract MyRecyclerViewHolder getHeaderViewHolder(View view);

    public abstract MyRecyclerViewHolder getViewHolder(View view);

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}

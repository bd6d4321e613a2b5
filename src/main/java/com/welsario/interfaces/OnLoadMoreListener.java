package com.welsario.interfaces;

/**
 * 封装用于加载更多的接口
 */
public interface OnLoadMoreListener {

    /**
     * 加载更多
     */
    void onLoadMore();

}

/*
 * Keeps the items behind a tag flow layout and leaves building each tag's view and its initial
 * selection to subclasses. The layout registers itself as the single change listener. Replacing
 * the data with setTagsData does not notify it, so callers follow a data change with
 * notifyDataChanged.
 */
package com.welsario.adapter;

import android.view.View;

import com.welsario.view.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TagFlowLayout 的数据适配器：每个标签一个视图，setSelected 决定标签是否选中，
 * 数据变化后调用 notifyDataChanged 让 TagFlowLayout 重建标签
 */
public abstract class TagAdapter<T> {
    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(List<T> datas) {
        // The caller's list itself is stored, not a copy, so later edits the caller makes to it
        // show up here.
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public TagAdapter(T[] datas) {
        // Wrapping Arrays.asList in an ArrayList makes the stored list resizable and separate from
        // the array.
        mTagDatas = datas == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(datas));
    }

    public interface OnDataChangedListener {
        void onChanged();
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public void setTagsData(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public void setTagsData(T[] datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(datas));
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        // There is no bounds check, so a position outside 0..getCount()-1 fails inside List.get.
        return mTagDatas.get(position);
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * 标签初始是否选中
     */
    public boolean setSelected(int position, T t) {
        return false;
    }
}

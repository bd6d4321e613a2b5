/*
 * Expandable-list adapter that groups items by keys that PinyinKeyMapList derives from each item's
 * name. The constructor and updata build a PinyinKeyMapList whose getField calls the subclass's
 * getItemName. Groups come from its getTypes(), and each group's children come from
 * getIndexList(group). Subclasses fill group rows through doWithGroupView and child rows through a
 * ViewHolder they create in getViewHolder.
 */
package com.welsario.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.List;

/**
 * 带拼音的ListVIew的适配器
 *
 * @param <T>
 */
public abstract class BasePingyinAdapter<T> extends BaseExpandableListAdapter {
    private LayoutInflater inflater;// 放置加载xml的类LayoutInflater
    private Context context;
    private int layoutGroupId;
    private int layoutChildId;
    private ExpandableListView listView;
    private List<T> datas;// 存放数据
    /**
     * Source of every group and child lookup; it is rebuilt whenever the data list is replaced.
     */
    private PinyinKeyMapList<T> keyMapList;

    public PinyinKeyMapList<T> getKeyMapList() {
        return keyMapList;
    }

    public BasePingyinAdapter setKeyMapList(
            PinyinKeyMapList<T> keyMapList) {
        this.keyMapList = keyMapList;
        return this;
    }

    public BasePingyinAdapter(ExpandableListView listView, List<T> datas,
                              int layoutGroupId, int layoutChildId) {
        this.context = listView.getContext();
        this.listView = listView;
        this.layoutChildId = layoutChildId;
        this.layoutGroupId = layoutGroupId;
        inflater = LayoutInflater.from(context);
        this.datas = datas;
        // Anonymous subclass, so the key for each item is whatever getItemName returns for it.
        this.keyMapList = new PinyinKeyMapList<T>(datas) {
            @Override
            public String getField(T data) {
                return BasePingyinAdapter.this.getItemName(data);
            }
        };
    }

    /**
     * Only swaps the list and rebuilds the key map; the list view picks the change up when the
     * adapter is set on it again, as expandGroup does.
     */
    public void updata(List<T> datas) {
        this.datas = datas;
        this.keyMapList = new PinyinKeyMapList<T>(datas) {
            @Override
            public String getField(T data) {
                return BasePingyinAdapter.this.getItemName(data);
            }
        };
    }

    /*
     * Group
     */

    abstract public String getItemName(T data);

    abstract public ViewHolder getViewHolder(T data);

    public void expandGroup() {
        // Setting the adapter again makes the list reread the groups before every index from 0 to
        // getGroupCount()-1 is expanded.
        listView.setAdapter(this);
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null while the data list is null or empty; otherwise it indexes into the group's
        // list and throws if childPosition is out of range.
        return datas == null || datas.size() < 1 ? null : keyMapList
                .getIndexList(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no list reports zero children.
        List<T> list = keyMapList.getIndexList(groupPosition);
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return keyMapList.getIndexList(groupPosition);
    }

    @Override
    public int getGroupCount() {
        List<String> list = keyMapList.getTypes();
        return list == null ? 0 : list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(layoutGroupId, null);// 加载group列表项的布局文件
            // A clickable row takes the touch itself, so tapping a group header does not expand or
            // collapse it through the list.
            convertView.setClickable(true);
        }
        doWithGroupView(convertView, keyMapList.getTypes().get(groupPosition));
        return convertView;
    }


    abstract public void doWithGroupView(View view, String value);

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /*
     * Child
     */

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = View.inflate(context, layoutChildId, null);
        } else {
            view = convertView;
        }
        T item = keyMapList.getIndexList(groupPosition).get(childPosition);
        // The holder is made once per inflated row and stored in its tag, and recycled rows reuse
        // it; the item passed to getViewHolder is therefore only the one from the first bind.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = getViewHolder(item);
            viewHolder.getHolder(view);
            view.setTag(viewHolder);
        }
        // Every bind, new or recycled, resets the item and position before show() draws them.
        viewHolder.setItem(item);
        viewHolder.setChildPosition(childPosition);
        viewHolder.show();
        return view;
    }

    /**
     * Inner, non-static class, so each holder belongs to one adapter instance, and its private
     * setters are reachable from getChildView.
     */
    public abstract class ViewHolder {
        public T item;
        public int childPosition;

        public ViewHolder(T t) {
            this.item = t;
        }

        abstract public void getHolder(View mConvertView);

        abstract public void show();

        public T getItem() {
            return item;
        }

        public int getChildPosition() {
            return childPosition;
        }

        private void setItem(T item) {
            this.item = item;
        }

        private void setChildPosition(int childPosition) {
            this.childPosition = childPosition;
        }
    }

    public Context getContext() {
        return context;
    }

    public BasePingyinAdapter setContext(Context context) {
        this.context = context;
        return this;
    }

}

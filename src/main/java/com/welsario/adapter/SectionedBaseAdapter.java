/*
 * Flattens sections into one list in which each section is its header row followed by its items.
 * The row count is therefore the sum, over all sections, of each section's item count plus one.
 * Subclasses supply counts, items and views per section. The final methods here map each flat
 * position to a section and a position within it by walking the sections from the start. Cached
 * counts and lookups are cleared by both notify methods, so subclasses must call one of them
 * whenever their data changes.
 */
package com.welsario.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welsario.view.PinnedHeaderListView;

/**
 * 分组列表适配器：每组先是一个组头，再是组内各项。子类按 (组, 组内位置) 提供数据和视图，
 * 本类把 ListView 的平铺位置换算成组和组内位置。PinnedHeaderListView 通过 isSectionHeader、
 * getSectionForPosition 和 getSectionHeaderView 绘制悬停的组头。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {
    /**
     * Header view types are numbered after the item types in getItemViewType, so both constants
     * can be 0 without clashing.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 0;

    /**
     * 平铺位置 -> 组号 的缓存
     */
    private final SparseArray<Integer> mSectionCache = new SparseArray<Integer>();
    /**
     * 平铺位置 -> 组内位置 的缓存
     */
    private final SparseArray<Integer> mSectionPositionCache = new SparseArray<Integer>();
    /**
     * 组号 -> 组内项数 的缓存
     */
    private final SparseArray<Integer> mSectionCountCache = new SparseArray<Integer>();
    /**
     * -1 means not yet computed, since zero is a valid cached value.
     */
    private int mCount = -1;
    private int mSectionCount = -1;

    public SectionedBaseAdapter() {
        super();
    }

    @Override
    public void notifyDataSetChanged() {
        clearCache();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        clearCache();
        super.notifyDataSetInvalidated();
    }

    private void clearCache() {
        mSectionCache.clear();
        mSectionPositionCache.clear();
        mSectionCountCache.clear();
        mCount = -1;
        mSectionCount = -1;
    }

    @Override
    public final int getCount() {
        if (mCount >= 0) {
            return mCount;
        }
        int count = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            count += internalGetCountForSection(i);
            count++; // 组头
        }
        // Example: sections of 2 and 3 items give 3 + 4 = 7 rows.
        mCount = count;
        return count;
    }

    @Override
    public final Object getItem(int position) {
        // For a header row the position in section is -1, so the subclass's getItem and getItemId
        // receive -1 for headers.
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeader(position)) {
            return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
        }
        return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        if (isSectionHeader(position)) {
            // Example: with 1 item type and 1 header type, items use type 0 and headers type 1,
            // which fits within a getViewTypeCount of 2.
            return getItemViewTypeCount() + getSectionHeaderViewType(getSectionForPosition(position));
        }
        return getItemViewType(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final int getViewTypeCount() {
        return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
    }

    /**
     * 平铺位置所在的组
     */
    public final int getSectionForPosition(int position) {
        Integer cachedSection = mSectionCache.get(position);
        if (cachedSection != null) {
            return cachedSection;
        }
        // Each section spans its header plus its items. Example: with sections of 2 and 3 items,
        // positions 0 to 2 are section 0 and positions 3 to 6 are section 1. A position past the
        // end falls back to section 0.
        int sectionStart = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            int sectionCount = internalGetCountForSection(i);
            int sectionEnd = sectionStart + sectionCount + 1;
            if (position >= sectionStart && position < sectionEnd) {
                mSectionCache.put(position, i);
                return i;
            }
            sectionStart = sectionEnd;
        }
        return 0;
    }

    /**
     * 平铺位置在组内的位置，组头为 -1
     */
    public int getPositionInSectionForPosition(int position) {
        Integer cachedPosition = mSectionPositionCache.get(position);
        if (cachedPosition != null) {
            return cachedPosition;
        }
        int sectionStart = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            int sectionCount = internalGetCountForSection(i);
            int sectionEnd = sectionStart + sectionCount + 1;
            if (position >= sectionStart && position < sectionEnd) {
                // Subtracting the header row gives -1 for the header and 0 upward for items.
                // Example: with sections of 2 and 3 items, position 4 is item 0 of section 1.
                int positionInSection = position - sectionStart - 1;
                mSectionPositionCache.put(position, positionInSection);
                return positionInSection;
            }
            sectionStart = sectionEnd;
        }
        // A position past the end returns 0.
        return 0;
    }

    /**
     * 平铺位置是否是组头
     */
    public final boolean isSectionHeader(int position) {
        // This lookup is not cached. It walks the sections, returning true when the position
        // equals a section start and false once a start has passed it. Example: sections of 2 and
        // 3 items put headers at 0 and 3.
        int sectionStart = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            if (position == sectionStart) {
                return true;
            } else if (position < sectionStart) {
                return false;
            }
            sectionStart += internalGetCountForSection(i) + 1;
        }
        return false;
    }

    /**
     * Overrides must keep item types below getItemViewTypeCount and header types below
     * getSectionHeaderViewTypeCount. Otherwise getItemViewType exceeds getViewTypeCount.
     */
    public int getItemViewType(int section, int position) {
        return ITEM_VIEW_TYPE;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    public int getSectionHeaderViewType(int section) {
        return HEADER_VIEW_TYPE;
    }

    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * Counts are cached per section until the next notify call.
     */
    private int internalGetCountForSection(int section) {
        Integer cachedSectionCount = mSectionCountCache.get(section);
        if (cachedSectionCount != null) {
            return cachedSectionCount;
        }
        int sectionCount = getCountForSection(section);
        mSectionCountCache.put(section, sectionCount);
        return sectionCount;
    }

    private int internalGetSectionCount() {
        if (mSectionCount >= 0) {
            return mSectionCount;
        }
        mSectionCount = getSectionCount();
        return mSectionCount;
    }
}

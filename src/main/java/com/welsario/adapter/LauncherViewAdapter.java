/*
 * Pages through a fixed list of prebuilt views. Each view is added to the container when its page
 * is instantiated and removed when it is destroyed. update swaps the list and refreshes the pager.
 */
package com.welsario.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 启动引导页的 ViewPager 适配器，每页是一个现成的 View
 */
public class LauncherViewAdapter extends PagerAdapter {
    private ArrayList<View> mViews;

    public LauncherViewAdapter(ArrayList<View> views) {
        this.mViews = views;
    }

    public void update(ArrayList<View> views) {
        this.mViews = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view that still has a parent is not added again, because adding a view that already
        // has a parent throws.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

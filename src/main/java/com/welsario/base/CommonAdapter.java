/*
 * Base for ListView and GridView adapters. getView reuses or inflates a row through ViewHolder,
 * then passes it with the item and position to the subclass's convertView. The constructor and
 * updateDatas both replace null with an empty list. xUtils image options with placeholder
 * drawables are built at construction for subclasses that load images.
 */
package com.welsario.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welsario.wxy.R;

import org.xutils.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的 ListView/GridView 适配器：子类只需实现 convertView，控件通过 ViewHolder.getView 获取
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected ImageOptions mImgOp;
    private final int mItemLayoutId;
    //默认加载中图片
    private int defaultLoadDrawRes = R.drawable.img_unormal_grey;
    //默认加载失败图片
    private int defaultFailDrawRes = R.drawable.img_unormal_grey;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        // 传入 null 时按空列表处理
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        this.mItemLayoutId = itemLayoutId;
        // The image options are built with the default placeholders here; call initImgOp again to
        // use other drawables.
        initImgOp(defaultLoadDrawRes, defaultFailDrawRes);
    }

    /**
     * 初始图片控制类
     */
    public void initImgOp(int loadingDrawableId, int failureDrawableId) {
        this.mImgOp = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(loadingDrawableId)
                .setFailureDrawableId(failureDrawableId)
                .build();
    }

    /**
     * 获取图片控制类
     */
    public ImageOptions getImageOptions() {
        // The options are rebuilt with the defaults if a subclass has cleared them.
        if (mImgOp == null)
            initImgOp(defaultLoadDrawRes, defaultFailDrawRes);
        return mImgOp;
    }

    /**
     * 替换数据并刷新列表
     */
    public void updateDatas(List<T> datas) {
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 位置超出数据个数时（如无限轮播的 getCount）按数据个数取余
     */
    @Override
    public T getItem(int position) {
        if (mDatas == null || mDatas.isEmpty() || position < 0) {
            return null;
        }
        // Example: with 3 items, position 7 gives 7 % 3 = 1, which is the second item.
        return mDatas.get(position % mDatas.size());
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        // getItem returns null for a negative position or an empty list, so convertView must
        // handle a null item.
        convertView(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    public String getString(int id) {
        String text = "";
        try {
            // A missing resource is logged and gives an empty string instead of throwing.
            text = mContext.getResources().getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    public int getColor(int id) {
        return mContext.getResources().getColor(id);
    }

    public abstract void convertView(ViewHolder viewHolder, T itemData, int position);
}

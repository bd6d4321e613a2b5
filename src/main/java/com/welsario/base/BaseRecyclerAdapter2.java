/*
 * Base RecyclerView adapter with an optional header row above the data items and an optional
 * footer row below them. mLayoutIds holds the header, item and footer layouts; the constructor
 * turns on the header or footer when its id is positive, and switchHeader and switchBottom can
 * change this later. getItemCount, getItemViewType and onBindViewHolder share one position rule:
 * with a header, the data index is position minus one. Subclasses bind data in converItemView and
 * may override converHeadView and converFooterView; an xUtils ImageOptions is also prepared for
 * their image loading.
 */
package com.welsario.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public abstract class BaseRecyclerAdapter2<T> extends RecyclerView.Adapter {

    protected ImageOptions mImgOp;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int TYPE_HEAD = 17;
    private final int TYPE_ITEM = 18;
    private final int TYPE_FOOTER = 19;
    protected Context mContext;
    private List<T> datas = new ArrayList<>();
    private int[] mLayoutIds;
    private boolean ifHasHeader = false;
    private boolean ifHasFooter = false;
    //默认加载中图片
    private int defaultLoadDrawRes = R.drawable.img_unormal_grey;
    //默认加载失败图片
    private int defaultFailDrawRes = R.drawable.img_unormal_grey;

    /**
     * 初始图片控制类
     *
     * @param loadingDrawableId
     * @param failureDrawableId
     */
    public void initImgOp(int loadingDrawableId, int failureDrawableId) {
        this.mImgOp = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(loadingDrawableId)
                .setFailureDrawableId(failureDrawableId)
                .build();
    }
    /**
     * 获取图片控制类
     *
     * @return
     */
    public ImageOptions getImageOptions() {
        // Falls back to the default placeholder drawables when mImgOp is null.
        if (mImgOp == null)
            initImgOp(defaultLoadDrawRes, defaultFailDrawRes);
        return mImgOp;
    }

    public BaseRecyclerAdapter2(Context cx, List<T> list, int ItemLayoutId) {
        // Zeros in slots 0 and 2 mean no header and no footer.
        this(cx, list, new int[]{0, ItemLayoutId, 0});
    }

    /**
     * layoutIDs[0]:header 头部布局 小于等于0 表示无布局
     * layoutIDs[1]:item 布局
     * layoutIDs[2]:footer   底部布局 小于等于0 表示无布局
     *
     * @param cx
     * @param list
     * @param layoutIDs
     */
    public BaseRecyclerAdapter2(Context cx, List<T> list, int[] layoutIDs) {
        mContext = cx;
        datas = list;
        mLayoutIds = layoutIDs;

        initImgOp(defaultLoadDrawRes, defaultFailDrawRes);
        // An array of any other length leaves both flags false, so only mLayoutIds[1] is used.
        if (layoutIDs != null && layoutIDs.length == 3) {
            if (layoutIDs[0] > 0)
                ifHasHeader = true;//有头部
            if (layoutIDs[2] > 0)
                ifHasFooter = true;
        }
    }
    /**
     * 动态设置底部是否显示
     *
     * @param ifHasFooter
     */
    public void switchBottom(boolean ifHasFooter) {
        // Changes only the flag; the row count changes once the list is notified, for example
        // through setDatas.
        this.ifHasFooter = ifHasFooter;
    }
    /**
     * 动态设置头部是否显示
     *
     * @param ifHasHeader
     */
    public void switchHeader(boolean ifHasHeader) {
        this.ifHasHeader = ifHasHeader;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    /**
     * Returns an empty string when the resource lookup throws.
     */
    public String getString(int id) {
        String text = "";
        try {
            text = mContext.getResources().getString(id);
            return text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD)
            return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutIds[0], parent, false));
        else if (viewType == TYPE_FOOTER)
            return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutIds[2], parent, false));
        else
            return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutIds[1], parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewHolder) {
            // Position 0 is the header when there is one. Without a header, it is bound as an item
            // unless it is also the last row; in that case it falls to the footer check below.
            if (position == 0 && (ifHasHeader || position != getItemCount() - 1)) {
                if (!ifHasHeader)//无头部
                    converItemView((RecyclerViewHolder) holder, datas.get(position), position);
                else //有头部
                    converHeadView((RecyclerViewHolder) holder);
            } else if (position == getItemCount() - 1) {//最后一个
                if (ifHasFooter) {//有底部
                    converFooterView((RecyclerViewHolder) holder);
                } else {
                    if (ifHasHeader) {
                        // Example with a header, no footer and two items: the count is 3, and
                        // position 2 binds datas.get(1).
                        converItemView((RecyclerViewHolder) holder, datas.get(position - 1), position);
                    } else {
                        converItemView((RecyclerViewHolder) holder, datas.get(position), position);
                    }
                }
            } else {
                if (ifHasHeader) {
                    converItemView((RecyclerViewHolder) holder, datas.get(position - 1), position);
                } else {
                    converItemView((RecyclerViewHolder) holder, datas.get(position), position);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, and the header and footer each add one row, so two items
        // with both give 4.
        int count = datas == null ? 0 : datas.size();
        if (ifHasHeader)
            count += 1;
        if (ifHasFooter)
            count += 1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int style = TYPE_ITEM;//中间默认是item样式
        // Same rule as onBindViewHolder: with a header, a footer and two items, positions 0 to 3
        // get TYPE_HEAD, TYPE_ITEM, TYPE_ITEM and TYPE_FOOTER. Without a header, position 0 stays
        // TYPE_ITEM unless it is the last row and a footer is on.
        if (position == 0 && (ifHasHeader || position != getItemCount() - 1)) {
            //头部
            if (ifHasHeader)
                style = TYPE_HEAD;
        } else if (position == getItemCount() - 1) {
            if (ifHasFooter)
                style = TYPE_FOOTER;
        }
        return style;
    }

    public void converHeadView(RecyclerViewHolder holder) {
    }

    public void converFooterView(RecyclerViewHolder holder) {
    }

    abstract public void converItemView(RecyclerViewHolder holder, T model, int position);

}

/*
 * Lays out every row of a BaseAdapter as plain children of a LinearLayout. Optional divider views
 * go between rows, and also before the first and after the last row. bindLinearLayout removes all
 * children and rebuilds them. It runs on setAdapter, on each data-set change reported to the
 * registered observer, and on reattach. mObserverRegistered records whether the observer is on the
 * current adapter, so it is registered at most once and removed on detach. Each row's tag holds
 * its position, which onClick passes to the item listener.
 */
package com.welsario.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.welsario.utils.LogUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

/**
 *  
 * 自定义线性布局形的ListView
 *  
 */
public class LinearLayoutForListView extends LinearLayout implements
		View.OnClickListener {
	Drawable mDivider;
	int mDividerHeight;
	private boolean mFooterEnable = true;
	private boolean mHeaderEnable = false;
	private BaseAdapter adapter;
	private OnItemClickListener mItemClickLitener;
	private boolean mObserverRegistered = false;

	public LinearLayoutForListView(Context context) {
		this(context, null);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.CustomListViewStyle);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomListView, defStyleAttr, 0);
		Drawable divider = typedArray
				.getDrawable(0);
		// setDivider runs first and sets the height to the drawable's intrinsic height. The height
		// attribute read below then overrides it if nonzero; for example, a 1px drawable with a
		// 4px attribute ends at 4.
		if (divider != null) {
			setDivider(divider);
		} else {
			LogUtils.d("mDivider drawable = null");
		}
		if (typedArray.hasValue(1)) {
			int dividerHeight = typedArray
					.getDimensionPixelSize(
							1,
							0);
			if (dividerHeight != 0) {
				mDividerHeight = dividerHeight;
			} else {
				LogUtils.d("mDividerHeight = 0");
			}
		}
		LogUtils.d("mDividerHeight = " + mDividerHeight);
		LogUtils.d("mDivider drawable == null : " + (mDivider == null ? true : false));
		typedArray.recycle();
	}

	/**
	 * 设置drawable作为分割线
	 */
	public void setDivider(@Nullable Drawable divider) {
		if (divider != null) {
			mDividerHeight = divider.getIntrinsicHeight();
		} else {
			mDividerHeight = 0;
		}
		mDivider = divider;
		requestLayout();
		invalidate();
	}

	/**
	 * Does not trigger a relayout. The new height applies only to dividers added by the next
	 * bindLinearLayout.
	 */
	public void setDividerHeight(int mDividerHeight) {
		this.mDividerHeight = mDividerHeight;
	}

	/**
	 * 设置列表是否显示尾部footView
	 * 
	 * @param enable
	 *            true 显示 ，的false的时候不显示
	 */
	public void setFooterEnable(boolean enable) {
		mFooterEnable = enable;
	}

	/**
	 * 设置列表是否显示头部HeaderView
	 * 
	 * @param enable
	 *            true 显示 ，的false的时候不显示
	 */
	public void setHeaderEnable(boolean enable) {
		this.mHeaderEnable = enable;
	}

	public void bindLinearLayout() {
		if (adapter == null) {
			LogUtils.e("adapter == null");
			return;
		}
		int count = adapter.getCount();
		// Rows are rebuilt from scratch. getView gets no convertView or parent, so every row view
		// is new. An adapter with 0 rows leaves the layout empty.
		removeAllViews();
		for (int i = 0; i < count; i++) {
			if (i == 0 && mHeaderEnable) {
				addDividerDrawable();
			}
			View v = adapter.getView(i, null, null);
			v.setOnClickListener(this);
			v.setTag(i);
			addView(v);
			// A divider follows every row but the last, and the last one too when the footer is
			// on. With 3 rows, header off and footer on, the children are row, divider, row,
			// divider, row, divider.
			if (i != count - 1 || mFooterEnable) {
				addDividerDrawable();
			}
		}
		LogUtils.v("countTAG = " + count);
	}

	private void addDividerDrawable() {
		// Adds nothing when there is neither a drawable nor a height. With a height, the divider
		// is that thick along the orientation and fills the other axis.
		if (mDivider != null || mDividerHeight != 0) {
			View divider_view = new View(getContext());
			UIUtils.setViewLayouParams(divider_view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, 2);
			if (mDivider != null) {
				divider_view.setBackgroundDrawable(mDivider);
			}
			if (mDividerHeight != 0) {
				if (LinearLayoutForListView.this.getOrientation() == LinearLayout.VERTICAL) {
					UIUtils.setViewLayouParams(divider_view,
							LayoutParams.MATCH_PARENT, mDividerHeight,
							2);
				} else if (LinearLayoutForListView.this.getOrientation() == LinearLayout.HORIZONTAL) {
					UIUtils.setViewLayouParams(divider_view, mDividerHeight,
							LayoutParams.MATCH_PARENT, 2);

				}
			}
			addView(divider_view);
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		// The old adapter loses the observer before the swap, so its later changes no longer
		// rebuild this layout.
		if (this.adapter != null && mObserverRegistered) {
			this.adapter.unregisterDataSetObserver(dataChangeObserver);
			mObserverRegistered = false;
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(dataChangeObserver);
			mObserverRegistered = true;
		}
		bindLinearLayout();
	}

	public void setOnItemClickListener(OnItemClickListener listeners) {
		this.mItemClickLitener = listeners;
	}

	@Override
	public void onClick(View view) {
		int position = (Integer) view.getTag();
		if (mItemClickLitener != null) {
			// Passes this layout as the view argument, not the clicked row.
			mItemClickLitener.onItemClick(position, this);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reattaching re-registers the observer and rebinds. This picks up changes made while
		// detached, when no observer was listening.
		if (adapter != null && !mObserverRegistered) {
			adapter.registerDataSetObserver(dataChangeObserver);
			mObserverRegistered = true;
			bindLinearLayout();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (adapter != null && mObserverRegistered) {
			adapter.unregisterDataSetObserver(dataChangeObserver);
			mObserverRegistered = false;
		}
	}

	// 创建接口,当条目被点击时,调用这个方法
	public interface OnItemClickListener {
		void onItemClick(int position, View v);
	}

	private DataSetObserver dataChangeObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			bindLinearLayout();
		}
	};
}

package com.welsario.soft.pullrefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 设置下拉刷新动画数据
 */
public interface ILoadingLayout {

	/**
	 * 设置下拉刷新 字体
	 * @param tf
	 */
	void setTextTypeface(Typeface tf);

	/**
	 * 设置加载动画
	 * @param imageDrawable
	 */
	void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * 下拉刷新状态
	 * @param pullLabel
	 */
	void setPullLabel(CharSequence pullLabel);

	/**
	 * 刷新中 状态
	 * @param refreshingLabel
	 */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * 释放刷新状态
	 * @param releaseLabel
	 */
	void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * 设置最后刷新数据时间
	 * @param label
	 */
	void setLastUpdatedLabel(CharSequence label);

}

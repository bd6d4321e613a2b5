/*
 * Static helpers that start one-off animations on a View: a fade, a shrink-and-return pulse, and a
 * translation along X or Y. Each takes a duration where 0 means the 2000 ms default.
 */
package com.welsario.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class AnimatorUtils {
	private static final long NORMAL_DURATION = 2000;

	/**
	 * View淡进淡出
	 * 
	 * @param view
	 * @param startAlpha
	 *            开始透明度
	 * @param endAlpha
	 *            结束透明度
	 * @param duration
	 *            时间
	 */
	public static void startAlphaAnima(View view, float startAlpha, float endAlpha, long duration) {
		Animation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
		alphaAnimation.setDuration(duration == 0 ? NORMAL_DURATION : duration);
		view.setAnimation(alphaAnimation);
		alphaAnimation.startNow();
	}

	/**
	 * View先缩小再放大
	 * 
	 * @param view
	 * @param duration
	 */
	public static void startSmallToBigAnima(View view, long duration) {
		// scaleX, scaleY and alpha all run 1 to 0 to 1 together, so with the default 2000 ms the
		// view is invisible at zero size at 1000 ms and back to normal at 2000 ms; the linear
		// interpolator keeps both halves at the same speed.
		ObjectAnimator o = ObjectAnimator
				.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0f, 1.0f),
						PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0f, 1.0f),
						PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f)).setDuration(duration == 0 ? NORMAL_DURATION
						: duration);
		o.setInterpolator(new LinearInterpolator());
		o.start();
	}

	/**
	 * 对象移动，orientation为"y"时垂直移动，否则水平移动
	 * 
	 * @param view
	 * @param orientation
	 * @param start
	 * @param end
	 */
	public static void startMoveAnima(final View view, final String orientation, float start, float end, long duration) {
		ValueAnimator anima = ValueAnimator.ofFloat(start, end);
		anima.setTarget(view);
		anima.setDuration(duration == 0 ? NORMAL_DURATION : duration);
		anima.setInterpolator(new AccelerateInterpolator());
		anima.start();
		anima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Any orientation other than exactly "y" moves along X, so "Y" or "x" both
				// translate horizontally; a null orientation would throw here on the first frame.
				if (orientation.equals("y")) {
					view.setTranslationY((Float) animation.getAnimatedValue());
				} else {
					view.setTranslationX((Float) animation.getAnimatedValue());
				}
			}
		});
	}

}

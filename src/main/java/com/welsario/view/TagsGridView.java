/*
 * Keeps a GridView from scrolling on its own: with wrap_content height it measures tall enough to
 * show every row, and it consumes drag events. Other events pass through unchanged.
 */
package com.welsario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class TagsGridView extends GridView
{

	public TagsGridView(Context context)
	{
		super(context);
	}

	public TagsGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public TagsGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int expandSpec = heightMeasureSpec;
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT)
		{
			// Integer.MAX_VALUE >> 2 is the largest size that fits the measure spec's size bits;
			// with AT_MOST the grid sizes itself to all its rows.
			expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Consuming ACTION_MOVE means neither the grid nor its items see drags, while down and up
		// events still reach them, so taps keep working.
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
		{
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

}

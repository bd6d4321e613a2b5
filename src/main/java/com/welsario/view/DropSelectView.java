/*
 * Compound header widget that shows a label and a drop-down arrow from an inflated layout. A
 * selected flag swaps the arrow between an orange drawable and a gray drawable. Callers set the
 * label by string resource or plain text, and can reach the arrow and label views directly.
 */
package com.welsario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.wxy.R;

public class DropSelectView extends LinearLayout {

	private ImageView mDropArrow;
	private TextView mTvText;

	/**
	 * Tracked apart from View's own selected state; setIsSelected never calls setSelected, so
	 * isSelected() is unaffected by it.
	 */
	private boolean selected = false;

	public DropSelectView(Context context) {
		this(context, null);
	}

	public DropSelectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DropSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this as the attached parent, so the layout's views become children and the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.view_drop_seclect, this);

		mTvText = (TextView) findViewById(R.id.tv_block_name);
		mDropArrow = (ImageView) findViewById(R.id.iv_arrow);
	}


	public void setmText(int strRes) {
		mTvText.setText(strRes);
	}
	/**
	 * 设置选中状态
	 * @param state : boolean
	 */
	public void setIsSelected(boolean state) {
		selected = state;
		if (state) {
			mDropArrow.setImageResource(R.drawable.icon_oragan_arrow);
		} else {
			mDropArrow.setImageResource(R.drawable.icon_gray_arrow);
		}
	}


	/**
	 * Returns the flag last stored by setIsSelected, or false if it was never called.
	 */
	public boolean getIsSelected() {
		return selected;
	}
	
	public void setText(String tagName) {
		mTvText.setText(tagName);
	}

	public View getDropArrow() {
		return mDropArrow;
	}
	
	public TextView getBlockText() {
		return mTvText;
	}
}

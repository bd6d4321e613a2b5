/*
 * Inflates a row with a label, an icon, a bottom line and a completion marker, and tints them for
 * a checked, unchecked or completed state. setColorRes and setIconRes only store values;
 * setIsCheck applies them, and isComplete(true) forces the unchecked look before showing the
 * marker. The constructor calls isComplete(false), so the marker starts hidden while label, line
 * and icon keep their layout styling until setIsCheck runs.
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

public class SelectedsSatusView extends LinearLayout
{
	private TextView mTvText;

	private int checkColor;
	private int unCheckColor;

	private View mBottomLine;

	private ImageView mIvBottom;
	private ImageView mIvIcon;

	private int checkIconRes = R.drawable.icon_base_info;
	private int unCheckIconRes = R.drawable.icon_base_info_no;

	public SelectedsSatusView(Context context)
	{
		this(context, null);
	}

	public SelectedsSatusView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SelectedsSatusView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_selected, this);
		mTvText = (TextView) findViewById(R.id.tv_name);
		mBottomLine = (View) findViewById(R.id.view_line);
		mIvBottom = (ImageView) findViewById(R.id.iv_selected);
		mIvIcon = (ImageView) findViewById(R.id.iv_icon);

		checkColor = getResources().getColor(R.color.col_my_orange);
		unCheckColor = getResources().getColor(R.color.col_gray3_divid_line);

		isComplete(false);
	}

	public void setText(String text)
	{
		mTvText.setText(text);
	}

	public void setText(int strRes)
	{
		mTvText.setText(strRes);
	}

	public TextView getTextView()
	{
		return mTvText;
	}

	public View getBottomLine()
	{
		return mBottomLine;
	}

	public ImageView getCompleteView()
	{
		return mIvBottom;
	}

	public ImageView getIconView()
	{
		return mIvIcon;

	}

	/**
	 * Arguments are resource ids resolved right away, so an invalid id fails here rather than when
	 * setIsCheck later applies the colours.
	 */
	public void setColorRes(int checkColorRes, int uncheckColorRes)
	{
		checkColor = getResources().getColor(checkColorRes);
		unCheckColor = getResources().getColor(uncheckColorRes);
	}

	public void setIconRes(int checkIconRes, int uncheckIconRes)
	{
		this.checkIconRes = checkIconRes;
		this.unCheckIconRes = uncheckIconRes;

	}

	/**
	 * Text colours come from fixed resources; only the line colour and icon follow the values set
	 * through setColorRes and setIconRes.
	 */
	public void setIsCheck(boolean b)
	{
		if (b)
		{
			mTvText.setTextColor(getResources().getColor(R.color.col_text_black));
			mBottomLine.setBackgroundColor(checkColor);
			mIvIcon.setImageResource(checkIconRes);
		} else
		{
			mTvText.setTextColor(getResources().getColor(R.color.col_gray));
			mBottomLine.setBackgroundColor(unCheckColor);
			mIvIcon.setImageResource(unCheckIconRes);
		}
	}

	/**
	 * false only hides the marker and leaves label, line and icon as they were, so restoring a
	 * checked look needs a separate setIsCheck(true); INVISIBLE keeps the marker's space so the
	 * row does not shift.
	 */
	public void isComplete(boolean b)
	{
		if (b)
		{
			setIsCheck(false);
			mIvBottom.setVisibility(View.VISIBLE);
		} else
		{
			mIvBottom.setVisibility(View.INVISIBLE);
		}
	}
}

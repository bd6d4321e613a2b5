/*
 * Inflates a layout holding a label, an optional icon and a bottom line, and restyles all three
 * whenever setIsSelected is called. How they change depends on the mode stored by setSwitchType:
 * TYPE_ALL recolours the line, while the two hide modes show or hide it instead. Colours start
 * from resource values read in the constructor and icons start as null. setColor, setCheckDrawable
 * and setSwitchType only store values and restyle nothing, so their effect shows at the next
 * setIsSelected call.
 */
package com.welsario.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

public class SelectBlockView extends RelativeLayout
{
	private TextView mTvText;

	private int checkColor;

	private int uncheckColor;

	/**
	 * Mode used until setSwitchType is called; setting it to null makes setIsSelected a no-op
	 * because no branch matches.
	 */
	private SelectType mCurruntType = SelectType.TYPE_BOTTOM_HIDE_TEXT;

	private View mBottomLine;

	private ImageView mIvImg;

	private Drawable checkIcon;

	private Drawable unCheckIcon;

	public SelectBlockView(Context context)
	{
		this(context, null);
	}

	public SelectBlockView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * inflate with this as root attaches the layout's children here, so the findViewById lookups
	 * below resolve against it.
	 */
	public SelectBlockView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_seclect_block, this);
		mTvText = (TextView) findViewById(R.id.tv_block_name);
		mBottomLine = (View) findViewById(R.id.view_bottom_line);

		mIvImg = (ImageView) findViewById(R.id.img);

		checkColor = getResources().getColor(R.color.col_my_orange);
		uncheckColor = getResources().getColor(R.color.col_gray);
	}

	/**
	 * Picks one of three styling routines by the stored mode; any mode outside the three checked
	 * ones leaves the views unchanged.
	 */
	public void setIsSelected(boolean selseted)
	{
		if (mCurruntType == SelectType.TYPE_ALL)
		{
			allExpect(selseted);
		} else if (mCurruntType == SelectType.TYPE_BOTTOM_HIDE)
		{
			bottomHideExpect(selseted);
		} else if (mCurruntType == SelectType.TYPE_BOTTOM_HIDE_TEXT)
		{
			bottomHideTextExpect(selseted);
		}
	}

	/**
	 * The line stays visible and takes the same colour as the text, so selection shows only as a
	 * colour swap; a null icon for the current state hides the image view instead of keeping the
	 * previous drawable.
	 */
	private void allExpect(boolean selseted)
	{
		if (selseted)
		{
			mTvText.setTextColor(checkColor);
			if (checkIcon != null)
			{
				mIvImg.setImageDrawable(checkIcon);
				mIvImg.setVisibility(View.VISIBLE);
			} else
			{
				mIvImg.setVisibility(View.GONE);
			}
			mBottomLine.setBackgroundColor(checkColor);
		} else
		{
			mTvText.setTextColor(uncheckColor);
			if (unCheckIcon != null)
			{
				mIvImg.setImageDrawable(unCheckIcon);
				mIvImg.setVisibility(View.VISIBLE);
			} else
			{
				mIvImg.setVisibility(View.GONE);
			}
			mBottomLine.setBackgroundColor(uncheckColor);
		}
	}

	/**
	 * The line's visibility, not its colour, marks the state here; icon handling matches
	 * allExpect.
	 */
	private void bottomHideExpect(boolean selseted)
	{
		if (selseted)
		{
			mTvText.setTextColor(checkColor);
			if (checkIcon != null)
			{
				mIvImg.setImageDrawable(checkIcon);
				mIvImg.setVisibility(View.VISIBLE);
			} else
			{
				mIvImg.setVisibility(View.GONE);
			}
			mBottomLine.setVisibility(View.VISIBLE);
		} else
		{
			mTvText.setTextColor(checkColor);
			if (unCheckIcon != null)
			{
				mIvImg.setImageDrawable(unCheckIcon);
				mIvImg.setVisibility(View.VISIBLE);
			} else
			{
				mIvImg.setVisibility(View.GONE);
			}
			mBottomLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Text colour and line visibility both follow the state: for example, unselected gives
	 * uncheckColor text, the unchecked icon if set, and a hidden line.
	 */
	private void bottomHideTextExpect(boolean selseted)
	{
		if (selseted)
		{
			mTvText.setTextColor(checkColor);
			if (checkIcon != null)
			{
				mIvImg.setImageDrawable(checkIcon);
				mIvImg.setVisibility(View.VISIBLE);
			} else
			{
				mIvImg.setVisibility(View.GONE);
			}
			mBottomLine.setVisibility(View.VISIBLE);
		} else
		{
			mTvText.setTextColor(uncheckColor);
			if (unCheckIcon != null)
			{
				mIvImg.setImageDrawable(unCheckIcon);
				mIvImg.setVisibility(View.VISIBLE);
			} else
			{
				mIvImg.setVisibility(View.GONE);
			}
			mBottomLine.setVisibility(View.GONE);
		}
	}

	public void setText(String tagName)
	{
		mTvText.setText(tagName);
	}

	public void setText(int strRes)
	{
		mTvText.setText(strRes);
	}

	/**
	 * Zero means keep the current colour, so a colour value of 0 cannot be set through this
	 * method; stored colours apply only from the next setIsSelected call.
	 */
	public void setColor(int checkColor, int uncheckColor)
	{
		if (checkColor != 0)
		{
			this.checkColor = checkColor;
		}
		if (uncheckColor != 0)
		{
			this.uncheckColor = uncheckColor;
		}
	}

	/**
	 * Either drawable may be null, which makes the matching state hide the image view.
	 */
	public void setCheckDrawable(Drawable checkIcon, Drawable unCheckIcon)
	{
		this.checkIcon = checkIcon;
		this.unCheckIcon = unCheckIcon;
	}

	public void setBottomLineFill()
	{
		UIUtils.setViewLayouParams(mBottomLine, LayoutParams.MATCH_PARENT,
				1333, 1);
	}

	/**
	 * Estimates text width as text size times character count, e.g. 14 px text with 4 characters
	 * gives 56 px; the product is truncated to int.
	 */
	public void setLineAsLongText()
	{
		int width = (int) (mTvText.getTextSize() * StringUtils
				.getTextStr(mTvText).length());
		UIUtils.setViewLayouParams(mBottomLine, width,
				1333, 2);
	}

	public View getBottomLine()
	{
		return mBottomLine;
	}

	public TextView getBlockText()
	{
		return mTvText;
	}

	public enum SelectType
	{
		TYPE_ALL,
		TYPE_BOTTOM_HIDE,
		TYPE_BOTTOM_HIDE_TEXT
	}

	public void setSwitchType(SelectType type)
	{
		this.mCurruntType = type;
	}
}

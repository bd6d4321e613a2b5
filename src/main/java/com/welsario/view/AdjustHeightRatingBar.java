/*
 * Draws a row of star images from styled attributes, with spacer views between stars, and fills
 * the first progress stars with the progress drawable. Unless the bar is display-only, touches map
 * the x position to a star count on down, move and up, so dragging across the bar sets the rating.
 * Once a drag has moved further sideways than up or down, the parent is told not to intercept; it
 * is released again on up.
 */
package com.welsario.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

/**
 * 自定义rating
 */
public class AdjustHeightRatingBar extends LinearLayout {
    private ImageView[] startView;
    private Drawable    bgDrawable;//背景图片
    private Drawable    progressDrawable;//进度图片
    private int starNum = 0;//星星的数量
    private int margin  = 0;//图片之间的间隔
    private int progress;//当前选中的图片个数
    private boolean onlyshowStar;///仅仅只是展示总共几颗星内容
    public AdjustHeightRatingBar(Context context) {
        this(context, null);
    }

    public AdjustHeightRatingBar(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public AdjustHeightRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attributes are read by index. starNum and margin must be set before initStar builds
        // the views, and initStar must run before setProgress, which only repaints views that
        // already exist.
        TypedArray   typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdjustHeightRatingBar);
        bgDrawable = typedArray.getDrawable(0);//小吧图片默认未选中图片
        progressDrawable = typedArray.getDrawable(1);//小吧图片默认选中图片
        starNum = typedArray.getInt(3, 0);//得到star星星总数量
        margin = typedArray.getInt(2, 0);//得到星星水平方向距离
        initStar();
        progress = typedArray.getInt(4, 0);//当前选中的星星的个数
        setProgress(progress);
        onlyshowStar = typedArray.getBoolean(5, false);//设置仅仅只展示评以内容
        typedArray.recycle();

    }

    private void initStar() {
        startView = new ImageView[starNum];
        for (int i = 0; i < startView.length; i++) {
            startView[i] = new ImageView(getContext());
            startView[i].setAdjustViewBounds(true);
            UIUtils.setViewLayouParams(startView[i], -2, -1, 2);
            startView[i].setImageDrawable(bgDrawable);
            addView(startView[i]);
            //设置间隔
            if(i < starNum - 1){
                View v = new View(getContext());
                UIUtils.setViewLayouParams(v, margin, -1, 1);
                addView(v);
            }
        }
    }


    /**
     * Stars with index below progress get the progress drawable; on five stars, progress 3 fills
     * indices 0 to 2. Zero or less fills none, and a value above starNum fills all.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if(startView != null && startView.length > 0){
            for (int i = 0; i < startView.length; i++) {
                if(i <= progress - 1){
                    startView[i].setImageDrawable(progressDrawable);
                }else{
                    startView[i].setImageDrawable(bgDrawable);
                }
            }
        }
    }
    /**
     * 当前选中的星数
     */
    public int getProgress(){
        return progress;
    }




    /**
     * The last touch point, and the absolute travel summed on each axis since the latest
     * ACTION_DOWN.
     */
    private float xLast;
    private float yLast;
    private float xDistance;
    private float yDistance;
    //计算进度
    private int calulateProgress(float progressLenth){
        // Rounds the touched fraction of the width up to whole stars: on a 500 px bar with 5
        // stars, x = 230 gives 2.3, which becomes 3. x = 0 gives 0, and a touch past the right
        // edge can give more than starNum.
        return (int)Math.ceil((progressLenth / getWidth()) * starNum);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first; unless the bar is display-only, the rating logic claims the gesture.
        boolean diff = super.dispatchTouchEvent(ev);
        if (!onlyshowStar) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xDistance = yDistance = 0f;
                    xLast = ev.getX();
                    yLast = ev.getY();
                    //判断手点击到第几个星星上了
                    int progress = calulateProgress(ev.getX());
                    setProgress(progress);
                    break;
                case MotionEvent.ACTION_UP:
                    int progressNew = calulateProgress(ev.getX());
                    setProgress(progressNew);
                    // Lets the parent intercept again for the next gesture.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float curX = ev.getX();
                    final float curY = ev.getY();

                    xDistance += Math.abs(curX - xLast);
                    yDistance += Math.abs(curY - yLast);


                    // The totals are compared, not the last step, so a mostly horizontal drag
                    // keeps the gesture even when a single move goes slightly up or down.
                    if (xDistance > yDistance) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    xLast = curX;
                    yLast = curY;
                    int progressMove = calulateProgress(ev.getX());
                    setProgress(progressMove);
                    break;
            }
        }





        // Returning true while interactive keeps the rest of the gesture coming here even when no
        // child consumed it.
        return diff || !onlyshowStar;
    }
}

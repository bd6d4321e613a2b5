/*
 * Builds a row of dot images with a fixed-size spacer view between neighbours, and marks one dot
 * at a time with the focus drawable while the rest get the unfocus drawable. addPointView must run
 * before setShowPicPoint, because until then there are no dots and setShowPicPoint does nothing.
 */
package com.welsario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

public class AddFocusPointView extends LinearLayout {
    private ImageView[]  focus;
    private int default_focus_resource   = R.drawable.draw_circle_point_oragan;//选中的小圆点
    private int default_unfocus_resource = R.drawable.draw_circle_point_white;//非选中的小圆点

    public AddFocusPointView(Context context) {
        super(context);
    }

    public AddFocusPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddFocusPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The new drawable is used only from the next setShowPicPoint call on; dots already shown keep
     * their current image.
     */
    public void setDefaultFocusResource(int res_id){
        this.default_focus_resource = res_id;
    }

    public void setDefaultUnfocusResource(int res_id){
        this.default_unfocus_resource = res_id;
    }

    public void addPointView(int length){
        removeAllViews();//移除添加的小点
        // The dot side is 14 scaled by the ratio, and spacers are 80% of it; if the dot side comes
        // out as 20 px, each spacer is 16 px.
        int  winth = (int)(14 * UIUtils.getParamRatio(1));
        // All dots share one weighted params object, so they split any leftover width between
        // them; the spacers have no weight and keep their size.
        LayoutParams param = new LayoutParams(winth, winth, 1f);
        LayoutParams space_param = new LayoutParams((int) (winth * 0.8f), (int) (winth * 0.8));
        // The dots start with no image until setShowPicPoint runs, and length 3 yields five
        // children: three dots and two spacers.
        focus = new ImageView[length];
        for (int i = 0; i < length; i++) {
            focus[i] = new ImageView(getContext());
            focus[i].setLayoutParams(param);
            addView(focus[i]);
            if (i != length - 1) {
                View space_view = new View(getContext());
                space_view.setLayoutParams(space_param);
                addView(space_view);
            }
        }
    }

    /**
     * A position outside 0..length-1 leaves every dot unfocused.
     */
    public void setShowPicPoint(int position){
        if(focus != null){
            for (int i = 0; i < focus.length; i++) {
                if(i == position){
                    focus[i].setImageResource(default_focus_resource);
                }else{
                    focus[i].setImageResource(default_unfocus_resource);
                }

            }
        }
    }

}

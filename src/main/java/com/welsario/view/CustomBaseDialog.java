/*
 * Builds a configurable message dialog. Chained setters store a title, body text, optional
 * checkbox label and up to three button labels with click listeners. Nothing reaches the screen
 * until show() runs. show() inflates the layout afresh, looks up each view, and shows or hides the
 * title, checkbox and buttons depending on whether their text is empty. Buttons without their own
 * listener fall back to a shared listener that dismisses the dialog, and the window is then
 * centred with a light dim.
 */
package com.welsario.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

public class CustomBaseDialog extends Dialog {

    /**
     * View references are looked up again on every show() and are null before the first one.
     * btn_cancle holds the middle button and btn_ignore holds the right button.
     */
    private TextView btn_cancle;
    private TextView btn1;
    private TextView btn_ignore;
    private TextView tipText;
    private CheckBox cb;
    private TextView contextText;
    private TextView mTitie;

    private DialogInterface.OnCancelListener onCancelListener;
    private View.OnClickListener btn1Listener;
    private View.OnClickListener btn2Listener;
    private View.OnClickListener btn3Listener;
    private CompoundButton.OnCheckedChangeListener checkBoxListener;

    private String contentStr;
    private String titleStr;
    private String checkBoxStr;

    private String leftStr;
    private String middleStr;
    private String rightStr;
    /**
     * When true, show() centres the body text; false leaves whatever gravity the layout gives it.
     */
    private boolean ifContentCenter = false;

    public CustomBaseDialog(Context context) {
        // Uses the Custom_Progress style and allows cancelling. The themed constructor below
        // leaves cancelability at the Dialog default.
        super(context, R.style.Custom_Progress);
        setCancelable(true);
    }

    public CustomBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Stores the listener but registers it only when it is non-null, so passing null keeps any
     * listener registered earlier active on the dialog.
     */
    public CustomBaseDialog setOnCancleListener(DialogInterface.OnCancelListener onCancleListener) {
        this.onCancelListener = onCancleListener;
        if (onCancelListener != null) {
            this.setOnCancelListener(onCancleListener);
        }
        return this;
    }

    public CustomBaseDialog setOnCancleAble(boolean cancle) {
        this.setCancelable(cancle);
        return this;
    }

    public CustomBaseDialog setIfContentCenter(boolean ifContentCenter) {
        this.ifContentCenter = ifContentCenter;
        return this;
    }

    /**
     * 设置Title
     *
     * @param title String
     */
    public CustomBaseDialog setTitleStr(String title) {
        this.titleStr = title;
        return this;
    }

    public CustomBaseDialog setContentStr(String content) {
        this.contentStr = content;
        return this;
    }

    /**
     * Writes the same titleStr field as setTitleStr, so whichever of the two is called last
     * decides the title shown.
     */
    public CustomBaseDialog setTipStr(String tipStr) {
        this.titleStr = tipStr;
        return this;
    }

    public CustomBaseDialog setCheckBoxStr(String checkBoxStr) {
        this.checkBoxStr = checkBoxStr;
        return this;
    }

    /**
     * Button 1 is the left button, button 2 the middle one and button 3 the right one; their
     * labels are applied only when show() runs.
     */
    public CustomBaseDialog setBtn1Str(String btn1) {
        this.leftStr = btn1;
        return this;
    }

    public CustomBaseDialog setBtn2Str(String btn2) {
        this.middleStr = btn2;
        return this;
    }

    public CustomBaseDialog setBtn3Str(String btn3) {
        this.rightStr = btn3;
        return this;
    }

    /**
     * 设置左边按钮的监听
     *
     * @param btn1Listener 不为空，则会执行按钮的事件，可以为空
     */
    public CustomBaseDialog setBtn1Listener(View.OnClickListener btn1Listener) {
        this.btn1Listener = btn1Listener;
        return this;
    }

    /**
     * 设置中间按钮的监听
     *
     * @param btn2Listener 不为空，则会执行按钮的事件，可以为空
     */
    public CustomBaseDialog setBtn2Listener(View.OnClickListener btn2Listener) {
        this.btn2Listener = btn2Listener;
        return this;
    }

    /**
     * 设置右边按钮的监听
     *
     * @param btn3Listener 不为空，则会执行按钮的事件，可以为空
     */
    public CustomBaseDialog setBtn3Listener(View.OnClickListener btn3Listener) {
        this.btn3Listener = btn3Listener;
        return this;
    }

    /**
     * 设置CheckBox的监听
     *
     * @param checkBoxListener 不为空，则会执行CheckBox的事件，可以为空
     */
    public CustomBaseDialog setCheckBoxListener(CompoundButton.OnCheckedChangeListener checkBoxListener) {
        this.checkBoxListener = checkBoxListener;
        return this;
    }

    /**
     * Fallback for buttons without their own listener. By the time a click arrives this field
     * already holds the listener, so the check passes and the click dismisses the dialog.
     */
    private View.OnClickListener defaultListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (defaultListener != null || isShowing()) {
                dismiss();
            }
        }
    };

    @Override
    public void show() {
        // super.show() runs first so the window exists. setContentView is then called on every
        // show(), replacing the previous view tree, so values changed between shows land on fresh
        // views.
        super.show();
        setContentView(R.layout.view_progress_dialog);

        cb = (CheckBox) findViewById(R.id.check_box);
        contextText = (TextView) findViewById(R.id.id_tv_content);
        tipText = (TextView) findViewById(R.id.tv_tip_id);
        mTitie = (TextView) findViewById(R.id.mTitie);
        btn1 = (TextView) findViewById(R.id.id_btn_ok);
        btn_cancle = (TextView) findViewById(R.id.id_btn_cancel);
        btn_ignore = (TextView) findViewById(R.id.id_btn_ignore);
        // The divider under the title is shown or hidden together with the title, so no separator
        // remains when the title is absent.
        View firstDividLine = (View) findViewById(R.id.view_first_divid_line);


        //设置标题
        if (!TextUtils.isEmpty(titleStr)) {
            mTitie.setVisibility(View.VISIBLE);
            firstDividLine.setVisibility(View.VISIBLE);
            mTitie.setText(titleStr);
        } else {
            mTitie.setVisibility(View.GONE);
            firstDividLine.setVisibility(View.GONE);
        }

        if(ifContentCenter){
            contextText.setGravity(Gravity.CENTER);
        }
        // A null body is replaced by an empty string before it is set.
        contextText.setText(contentStr == null ? "" : contentStr);

        //设置Check框
        if (!TextUtils.isEmpty(checkBoxStr)) {
            cb.setText(checkBoxStr);
            cb.setVisibility(View.VISIBLE);

            //设置checkBox的监听器
            if (this.checkBoxListener != null) {
                // The checkbox listener is attached only while the checkbox is shown; with an
                // empty label, any listener that was set is ignored.
                cb.setOnCheckedChangeListener(checkBoxListener);
            }
        } else {
            cb.setVisibility(View.GONE);
        }


        //设置按钮
        if (!TextUtils.isEmpty(leftStr)) {
            btn1.setVisibility(View.VISIBLE);
            btn1.setText(leftStr);
        }

        // Unlike the other two buttons, the left button gets a click listener even when its label
        // is empty. Its visibility is then left as the layout defines it.
        if (btn1Listener == null) {
            btn1.setOnClickListener(defaultListener);
        } else {
            btn1.setOnClickListener(btn1Listener);
        }

        // The middle and right buttons, with their divider lines, are shown and wired only when a
        // label is given. Otherwise they keep the layout's state and get no listener here.
        if (!TextUtils.isEmpty(middleStr)) {
            btn_cancle.setVisibility(View.VISIBLE);
            findViewById(R.id.view_btn2_line).setVisibility(View.VISIBLE);
            btn_cancle.setText(middleStr);
            if (btn2Listener == null) {
                btn_cancle.setOnClickListener(defaultListener);
            } else {
                btn_cancle.setOnClickListener(btn2Listener);
            }

        }

        if (!TextUtils.isEmpty(rightStr)) {
            // The right button's padding and margins are adjusted through UIUtils before it is
            // made visible.
            UIUtils.setTextViewPadding(btn_ignore,26f,0,22,0,22,1);
            UIUtils.setViewMargin(btn_ignore,0,0,0,0,1);
            btn_ignore.setVisibility(View.VISIBLE);
            findViewById(R.id.view_btn3_line).setVisibility(View.VISIBLE);
            btn_ignore.setText(rightStr);
            if (btn3Listener == null) {
                btn_ignore.setOnClickListener(defaultListener);
            } else {
                btn_ignore.setOnClickListener(btn3Listener);
            }
        }

        // dialogWindow and window are the same Window. The gravity written into its attribute
        // object is committed together with the 0.2 dim by the setAttributes call.
        Window dialogWindow = this.getWindow();
        dialogWindow.getAttributes().gravity = Gravity.CENTER;
        Window window = getWindow();
        WindowManager.LayoutParams layout = window.getAttributes();
        layout.dimAmount = 0.2f;
        window.setAttributes(layout);
    }
}

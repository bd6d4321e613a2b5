/*
 * Holds the content and callbacks for a dialog: layout resource, message, title, tips, up to three
 * button labels with click listeners, an image, a check-box label and listener, a dismiss
 * listener, cancelability, message centring and a maximum progress. BaseDialog itself exposes only
 * getters. Its private fields are written by the nested Builder, which as a nested class can reach
 * them. The Builder creates one BaseDialog when it is constructed, each setter writes into it and
 * returns the Builder for chaining, and build hands back that same instance. Options left unset
 * keep the defaults given where they are declared.
 */
package com.welsario.model;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;

import com.welsario.wxy.R;

public class BaseDialog {
    /**
     * Defaults to the progress-dialog layout, so a dialog built without calling setLayoutResId
     * uses that view.
     */
    private int layoutResId = R.layout.view_progress_dialog;
    private boolean isShowProgress = false;
    private String msgStr;//弹窗里面显示的消息
    private String titleStr;//弹出框的标题
    private String btn1Str;//弹出框按钮的字符
    private String btn2Str;//弹出框按钮的字符
    private String btn3Str;//弹出框按钮的字符
    private String tipsStr;//弹出框里面的提示字符
    private Drawable drawable;//弹出框显示图片
    /**
     * Starts true; only setCancelAble(false) turns it off.
     */
    private boolean isCancelAble = true;//弹出框是否可取消
    /**
     * Starts at 100; setMaxProgress stores any int, zero or negative included, without checking
     * it.
     */
    private int maxProgress = 100;//最大进度

    public boolean isIfMsgCenter() {
        return ifMsgCenter;
    }

    /**
     * Declared after its getter; it stays false unless setIfMsgCenter(true) is called.
     */
    private boolean ifMsgCenter;

    public int getMaxProgress() {
        return maxProgress;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public String getMsgStr() {
        return msgStr;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public String getTipsStr() {
        return tipsStr;
    }

    public String getBtn1Str() {
        return btn1Str;
    }

    public String getBtn2Str() {
        return btn2Str;
    }

    public String getBtn3Str() {
        return btn3Str;
    }

    public View.OnClickListener getBtn1Listener() {
        return btn1Listener;
    }

    public View.OnClickListener getBtn2Listener() {
        return btn2Listener;
    }

    public View.OnClickListener getBtn3Listener() {
        return btn3Listener;
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    //弹出框按钮的监听器
    private View.OnClickListener btn1Listener;
    private View.OnClickListener btn2Listener;
    private View.OnClickListener btn3Listener;

    private DialogInterface.OnDismissListener dismissListener; //弹出框消失的监听
    private String checkBoxStr;//弹出框更多叙述
    private CompoundButton.OnCheckedChangeListener checkBoxListener;

    public String getCheckBoxStr() {
        return checkBoxStr;
    }

    public CompoundButton.OnCheckedChangeListener getCheckBoxListener() {
        return checkBoxListener;
    }

    public boolean isCancelAble() {
        return isCancelAble;
    }

    /**
     * Every setter changes the single BaseDialog created in the constructor and returns this, so
     * calls chain, e.g. new Builder().setTitleStr(t).setBtn1Str(b).build().
     */
    public static class Builder {
        private BaseDialog dialog;

        public Builder() {
            this.dialog = new BaseDialog();
        }

        /**
         * Returns the same instance each time, not a copy, so setter calls made on the Builder
         * after build still change a dialog already handed out, and two build calls return one
         * shared object.
         */
        public BaseDialog build() {
            return dialog;
        }

        public Builder setCancelAble(boolean cancelAble) {
            dialog.isCancelAble = cancelAble;
            return this;
        }
        public Builder setIfMsgCenter(boolean ifMsgCenter) {
            dialog.ifMsgCenter = ifMsgCenter;
            return this;
        }
        public Builder setMaxProgress(int maxProgress){
            dialog.maxProgress = maxProgress;
            return this;
        }
        public Builder setDrawable(Drawable drawable) {
            dialog.drawable = drawable;
            return this;
        }

        public Builder setLayoutResId(int layoutResId) {
            dialog.layoutResId = layoutResId;
            return this;
        }

        public Builder setMsgStr(String msgStr) {
            dialog.msgStr = msgStr;
            return this;
        }

        public Builder setTitleStr(String titleStr) {
            dialog.titleStr = titleStr;
            return this;
        }

        public Builder setTipsStr(String tipsStr) {
            dialog.tipsStr = tipsStr;
            return this;
        }

        public Builder setBtn1Str(String btn1Str) {
            dialog.btn1Str = btn1Str;
            return this;
        }

        public Builder setBtn2Str(String btn2Str) {
            dialog.btn2Str = btn2Str;
            return this;
        }

        public Builder setBtn3Str(String btn3Str) {
            dialog.btn3Str = btn3Str;
            return this;
        }

        /**
         * Listeners are stored as given, null included, so passing null leaves that button without
         * a listener from this object.
         */
        public Builder setBtn1Listener(View.OnClickListener btn1Listener) {
            dialog.btn1Listener = btn1Listener;
            return this;
        }

        public Builder setBtn2Listener(View.OnClickListener btn2Listener) {
            dialog.btn2Listener = btn2Listener;
            return this;
        }

        public Builder setBtn3Listener(View.OnClickListener btn3Listener) {
            dialog.btn3Listener = btn3Listener;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) { //弹出框消失的监听
            dialog.dismissListener = dismissListener;
            return this;
        }

        public Builder setCheckBoxStr(String checkBoxStr) {
            dialog.checkBoxStr = checkBoxStr;
            return this;
        }

        public Builder setCheckBoxListener(CompoundButton.OnCheckedChangeListener checkBoxListener) {
            dialog.checkBoxListener = checkBoxListener;
            return this;
        }
    }

}

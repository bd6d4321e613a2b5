/*
 * Shows a confirmation dialog whose confirm button does nothing until a countdown ends.
 * showDialog() starts a one-second Handler tick that lowers mTimeOut and rewrites the button label
 * with the seconds left. Once mTimeOut is zero or less, the next tick calls stop(), which restores
 * the plain label and ends the ticks. Cancel dismisses at any time; confirm dismisses and calls
 * OnClickBtnListener only after the count has run out.
 */
package com.welsario.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsario.wxy.R;

public class CustomeConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView id_btn_cancel, gv_sure, tv_sure_service_title, tv_content;
    private OnClickBtnListener onClickBtnListener;
    /**
     * Seconds left before confirm works; it is 60 unless setTimeCount is called before showDialog.
     * The value is never reset, so a later showDialog continues from whatever is left.
     */
    private int mTimeOut = 60;
    private String contentStr = "";
    private String title_str = "";

    public CustomeConfirmDialog(Context context) {
        super(context, R.style.Custom_Progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custome_confirm_view);
        id_btn_cancel = (TextView) findViewById(R.id.id_btn_cancel);
        gv_sure = (TextView) findViewById(R.id.gv_sure);
        tv_sure_service_title = (TextView) findViewById(R.id.tv_sure_service_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        // Texts set before the first show are applied here, because showDialog can reach the views
        // only once they exist.
        gv_sure.setClickable(false);
        id_btn_cancel.setOnClickListener(this);
        gv_sure.setOnClickListener(this);
        if (!TextUtils.isEmpty(contentStr)) {
            tv_content.setText(contentStr);
        }
        if (!TextUtils.isEmpty(title_str)) {
            tv_sure_service_title.setText(title_str);
        }
    }

    public void setOnClickBtnListener(OnClickBtnListener onClickBtnListener) {
        this.onClickBtnListener = onClickBtnListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_cancel:
                dismiss();
                break;
            case R.id.gv_sure:
                // This check is what actually gates confirm: taps are ignored while mTimeOut is
                // above zero.
                if (mTimeOut <= 0) {
                    dismiss();
                    if (onClickBtnListener != null) {
                        onClickBtnListener.onClickSure();
                    }
                }
                break;
        }
    }

    public void setContentTitle(String title) {
        this.title_str = title;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public void setTimeCount(int timeCount) {
        mTimeOut = timeCount;
    }

    //显示
    public void showDialog() {
        if (!TextUtils.isEmpty(contentStr) && tv_content != null) {
            tv_content.setText(contentStr);
        }
        if (!TextUtils.isEmpty(title_str) && tv_sure_service_title != null) {
            tv_sure_service_title.setText(title_str);
        }
        // Clearing pending ticks first keeps repeated showDialog calls from running two countdowns
        // at once.
        mH.removeMessages(2151);
        mH.sendEmptyMessageDelayed(2151, 1000);
        show();
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.8f;
        dialogWindow.setAttributes(lp);
    }

    private void stop() {
        gv_sure.setClickable(true);
        gv_sure.setText(R.string.str_sure);
        mH.removeMessages(2151);
    }

    // 倒计时，结束后确定按钮才可点击
    private Handler mH = new Handler() {
        // For example, with setTimeCount(3) the label reads 确定(2s) after one second, then (1s),
        // then (0s). At that point mTimeOut is already 0, so confirm works. The fourth tick sees 0
        // and calls stop(). A count of 0 or less stops on the first tick.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mTimeOut <= 0) {
                stop();
            } else {
                mTimeOut--;
                gv_sure.setText("确定" + "(" + mTimeOut + "s)");
                mH.sendEmptyMessageDelayed(2151, 1000);
            }
        }
        ;
    };

    public interface OnClickBtnListener {
        public void onClickSure();
    }
}

/*
 * Shows a bottom-anchored input dialog that passes trimmed, non-empty text to OnClickSendListener
 * and keeps a draft in shared preferences under SP_SEND_MESSAGE_KEY. onCreate opens the keyboard
 * and restores the draft with the cursor at its end. onDismiss is registered on the dialog itself
 * and saves whatever the field holds, and a send does not clear the field, so the sent text is
 * saved as the next draft. clearMessageCache writes an empty string to drop the draft.
 */
package com.welsario.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welsario.utils.AppUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

public class SenMessageDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private EditText et_input_message;
    private TextView tv_send;
    private OnClickSendListener onClickSendListener;

    public SenMessageDialog(Context context) {
        super(context, R.style.WinDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custome_send_message);
        et_input_message = (EditText) findViewById(R.id.et_input_message);
        tv_send = (TextView) findViewById(R.id.tv_send);
        UIUtils.openKeybord(et_input_message, getContext());
        // An empty or missing draft leaves the field blank.
        String normal_message = AppUtils.getSPString(getContext(), SP_SEND_MESSAGE_KEY);
        if (!TextUtils.isEmpty(normal_message)) {
            et_input_message.setText(normal_message);
            Editable etext = et_input_message.getText();
            // Moves the cursor after the restored text so typing continues at its end.
            Selection.setSelection(etext, etext.length());
        }

        tv_send.setOnClickListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Input is trimmed, so whitespace-only text counts as empty: a toast is shown and
                // the dialog stays open.
                String me = et_input_message.getText().toString().trim();
                if (TextUtils.isEmpty(me)) {
                    ToastUtil.showToastSafe("请正确输入信息");
                } else {
                    // The keyboard is closed before dismissing, and dismiss fires onDismiss, which
                    // stores the text still in the field.
                    UIUtils.closeKeybord(et_input_message, getContext());
                    dismiss();
                    if (onClickSendListener != null) {
                        onClickSendListener.onSendAction(me);
                    }
                }
                break;
        }
    }

    /**
     * Window settings are applied after show; the dialog spans the screen width with the
     * background dimmed to 0.8.
     */
    public void showDialog() {
        show();
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount =0.8f;
        lp.width = UIUtils.getScreenWidth();
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The field is null if the dialog is dismissed before onCreate has built its views, in
        // which case nothing is saved.
        if (et_input_message != null) {
            UIUtils.closeKeybord(et_input_message, getContext());
            String me = et_input_message.getText().toString().trim();
            if (me == null) {
                me = "";
            }
            AppUtils.setSPString(getContext(), SP_SEND_MESSAGE_KEY, me);
        }

        super.dismiss();
    }

    /**
     * Preference key shared by onCreate, onDismiss and clearMessageCache.
     */
    public static String SP_SEND_MESSAGE_KEY = "dialog_sen_message_normal_mes";

    public interface OnClickSendListener {
        void onSendAction(String message);
    }

    public void setOnClickSendListener(OnClickSendListener onClickSendListener) {
        this.onClickSendListener = onClickSendListener;
    }

    public static void clearMessageCache(Context context) {
        AppUtils.setSPString(context, SenMessageDialog.SP_SEND_MESSAGE_KEY, "");
    }

}

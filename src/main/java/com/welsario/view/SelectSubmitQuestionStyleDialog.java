/*
 * Shows a two-button dialog that dismisses itself on either tap and then reports which button was
 * pressed through OnDialogClickListener. The buttons are found and wired in onCreate, which the
 * framework runs on the first show, so showPayDialog shows the dialog first and centres its window
 * afterwards. The listener is optional; without one, a tap only closes the dialog.
 */
package com.welsario.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.welsario.wxy.R;

public class SelectSubmitQuestionStyleDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Button bt_free_pay;
    private Button bt_not_free_pay;

    public SelectSubmitQuestionStyleDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context=context;
    }

    private  OnDialogClickListener   onDialogClickListener;

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_select_submit_question_style_view);
        bt_free_pay= (Button) findViewById(R.id.bt_free_pay);
        bt_not_free_pay= (Button) findViewById(R.id.bt_not_free_pay);
        bt_free_pay.setOnClickListener(this);
        bt_not_free_pay.setOnClickListener(this);


    }


    /**
     * Gravity is set after show because the window's content and attributes are prepared by show
     * and onCreate.
     */
    public void showPayDialog(){
        show();
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

    }

    @Override
    public void onClick(View v) {

        // Each branch dismisses before calling the listener, so the callback runs with this dialog
        // already closing.
        switch (v.getId()) {
            case R.id.bt_free_pay:
                dismiss();
                if(onDialogClickListener!=null){
                    onDialogClickListener.onClickFreePay();
                }
                break;
            case R.id.bt_not_free_pay:
                dismiss();
                if(onDialogClickListener!=null) {
                    onDialogClickListener.onNotFreeDialog();
                }

                break;
        }
    }

    public interface OnDialogClickListener{
        void onClickFreePay();
        void onNotFreeDialog();
    }


}

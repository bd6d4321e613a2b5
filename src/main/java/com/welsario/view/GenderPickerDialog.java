/*
 * Full-width dialog with one wheel that lists two gender labels. Confirm dismisses it and passes
 * the selected label to OnSelectGenderListener.onGetSelectTime, while cancel only dismisses it.
 * The starting wheel position comes from defaultGender, which only the constructor taking a string
 * can change, and onCreate applies it when the dialog is first shown.
 */
package com.welsario.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsario.utils.LogUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;

public class GenderPickerDialog extends AlertDialog implements View.OnClickListener {

    private TextView tv_show_result, btDissmiss, btSure;
    private WheelView wheelGender;
    /**
     * Wheel index to start on: 0 for the first label and 1 for the second.
     */
    private int defaultGender = 0;
    /**
     * 男 女
     **/
    private ArrayList<String> genders = new ArrayList<>();
    private Context context;
    private OnSelectGenderListener onSelectGenderListener;


    public GenderPickerDialog(Context context) {
        super(context);
        this.context = context;
        genders.add("男");
        genders.add("女");
    }

    public GenderPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        genders.add("男");
        genders.add("女");
    }

    public GenderPickerDialog(Context context, String defaultGender) {
        super(context);
        this.context = context;
        genders.add("男");
        genders.add("女");
        // Only an exact match of the second label selects index 1, and any other string keeps 0. A
        // null argument throws NullPointerException, because equals is called on it.
        if (defaultGender.equals(genders.get(1))) {
            this.defaultGender = 1;
        }
    }

    public void setOnSelectGenderListener(
            OnSelectGenderListener onSelectTimeListener) {
        this.onSelectGenderListener = onSelectTimeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custome_gender_picker);


        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is set after setContentView, from the screen width that UIUtils reports.
        lp.width = UIUtils.getScreenWidth();
        getWindow().setAttributes(lp);

        wheelGender = (WheelView) findViewById(R.id.wheel_gender);
        tv_show_result = (TextView) findViewById(R.id.tv_show_result);
        btDissmiss = (TextView) findViewById(R.id.tv_cancel);
        btSure = (TextView) findViewById(R.id.tv_sure);


        wheelGender.setData(genders);
        wheelGender.setDefault(defaultGender);
        initListener();
    }

    public void initListener() {
        btDissmiss.setOnClickListener(this);
        btSure.setOnClickListener(this);
        // This listener does nothing; the choice is read from the wheel only when confirm is
        // pressed.
        wheelGender.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {
            }

            @Override
            public void endSelect(int id, String text) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                dismiss();
                // Read after dismiss; the wheel still holds its last selection.
                String gender = wheelGender.getSelectedText();
                LogUtils.d("------------select gender:" + gender);
                if (onSelectGenderListener != null) {
                    onSelectGenderListener.onGetSelectTime(gender);
                }
                break;

            default:
                break;
        }
    }

    public interface OnSelectGenderListener {
        /**
         * Receives the chosen label, which is one of the two entries in genders.
         */
        public void onGetSelectTime(String gender);
    }
}

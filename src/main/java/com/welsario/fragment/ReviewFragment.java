/*
 * Shows a tappable phone number; tapping it opens a confirm dialog that can place a call. onClick
 * passes a fixed number to showDialog, which fills a format string with it and wires the call and
 * cancel buttons.
 */
package com.welsario.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welsario.base.BaseFragment;
import com.welsario.model.BaseDialog;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

public class ReviewFragment extends BaseFragment {
    private TextView tv_tel_phone;

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_review);
        tv_tel_phone = (TextView) findViewById(R.id.tv_tel_phone);
    }

    @Override
    protected void initAfterUI() {
        tv_tel_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tel_phone:
                // The number dialled is fixed here rather than read from the text shown in
                // tv_tel_phone.
                showDialog("13000000000");
                break;
        }
    }

    public void showDialog(final String number) {
        final BaseDialog dialog = new BaseDialog.Builder()
                .setTitleStr(getString(R.string.str_uploade_order_title))
                .setMsgStr(String.format(getString(R.string.str_call_or_not), number))
                .setBtn1Str("呼叫")
                .setBtn2Str(getString(R.string.str_cancel_value))

                .setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL starts the call at once instead of opening the dialer, and
                        // on Android it needs the CALL_PHONE permission; this listener does not
                        // close the dialog.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                        startActivity(intent);
                    }
                })

                .setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.closeDialogSafe();
                    }
                })
                .build();
        UIUtils.showDefaultDialog(dialog);
    }
}

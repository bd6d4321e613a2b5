/*
 * Shows a centred image dialog. Setters store the image URL, an action string, an event key and a
 * Handler, and showOprativeDialog() displays the dialog and loads the image through xUtils.
 * Tapping the image dismisses the dialog and, when an action is set, logs an event and passes the
 * action to UrlTools. Tapping the close icon dismisses the dialog and notifies the Handler.
 */
package com.welsario.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CustomOperativeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView iv_close, iv_operative_img;
    private String img_url;
    private String action;
    private String mEventKey;
    private Handler mCloseHandler;//关闭的handler
    /**
     * The what-code sent to the Handler given to setCloseHandler when the close icon is tapped.
     */
    public static int IS_CLOSED = 34;
    /**
     * Both the loaded image and its placeholder are centre-cropped and not clipped to a circle.
     */
    ImageOptions options = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
            .setCircular(false)
            .build();

    public CustomOperativeDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs during the first show(), so the image view exists by the time
        // showOprativeDialog binds the URL to it.
        setContentView(R.layout.dialog_custome_oprative_view);
        iv_operative_img = (ImageView) findViewById(R.id.iv_oprative_img);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_operative_img.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    public CustomOperativeDialog setAction(String action) {
        this.action = action;
        return this;
    }

    public CustomOperativeDialog setOprativeImg(String img_url) {
        this.img_url = img_url;
        return this;
    }

    public CustomOperativeDialog setCloseHandler(Handler mCloseHandler) {
        this.mCloseHandler = mCloseHandler;
        return this;
    }

    public CustomOperativeDialog setEventKey(String eventKey) {
        mEventKey = eventKey;
        return this;
    }

    public void showOprativeDialog() {
        // show() comes first so that onCreate has created iv_operative_img. With an empty URL the
        // dialog is dismissed right away, yet the window settings below still run.
        show();
        if (!TextUtils.isEmpty(img_url)) {
            x.image().bind(iv_operative_img, img_url, options);
        } else {
            dismiss();
        }
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getWindowManager().getDefaultDisplay();
        lp.y = 0; // 新位置Y坐标
        lp.dimAmount = 0.8f;
        // The dialog is 80% of the screen width, and a strong 0.8 dim is set behind it. For
        // example, a 1080-pixel-wide screen gives (int)(1080 × 0.8) = 864.
        lp.width = (int) (UIUtils.getScreenWidth() * 0.8); // 宽度
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                if (mCloseHandler != null) {
                    mCloseHandler.sendEmptyMessage(IS_CLOSED);
                }
                break;
            case R.id.iv_oprative_img:
                // action and mEventKey are read at click time, so they may be set after the dialog
                // is shown. An empty action only dismisses the dialog.
                dismiss();
                if (!TextUtils.isEmpty(action)) {
                    LogCollectionUtils.onEvent(getContext(), LogCollectionUtils.EVT_ACTION, mEventKey, action);
                    UrlTools.processAction(action);
                }
                break;
        }
    }
}

/*
 * Scales view sizes, margins, paddings and text from 750x1334 design-pixel values to the current
 * screen, and builds the app's dialogs: a generic dialog, a timed loading spinner, bottom option
 * menus, pickers and input dialogs. Dialog helpers that call getDialogContext take the context
 * from BaseApplication.getCurruntContext and show nothing while that activity is finishing. Two
 * static slots hold shared state: sDialog, the dialog last registered through setCurrentDialog and
 * closed by closeDialogSafe, and sWheelDialog, the single spinner with its timeout Runnable. The
 * public methods ending in Safe do their work on the main thread through runInMainThread, and
 * pickers report results as Handler messages.
 */
package com.welsario.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsario.activity.VideoActivity2;
import com.welsario.activity.operativeModules.FastLoginActivity;
import com.welsario.activity.operativeModules.ReportActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.model.BaseDialog;
import com.welsario.view.CustomBaseDialog;
import com.welsario.view.DuringTimePickerView;
import com.welsario.view.PaySelectDialog;
import com.welsario.view.RecordDialog;
import com.welsario.view.TimePickerView;
import com.welsario.wxy.R;

import java.util.List;

/**
 * 界面工具：按设计稿尺寸缩放、对话框、弹出菜单、软键盘、主线程执行
 * <p>
 * 尺寸参数为750x1334设计稿上的像素，最后一个int参数为缩放方式：1按屏幕宽度缩放，0按屏幕高度缩放，2不缩放。
 * 宽高传1333表示保持原有值，负数（MATCH_PARENT、WRAP_CONTENT）原样使用。
 */
public class UIUtils {

    // 设计稿尺寸
    private static final float DESIGN_WIDTH = 750f;
    private static final float DESIGN_HEIGHT = 1334f;
    // 宽高取该值时保持控件原来的值
    private static final int KEEP_SIZE = 1333;

    /**
     * Seconds before a spinner shown by the no-argument overload closes itself.
     */
    private static final int DEFAULT_WHEEL_TIMEOUT = 15;
    private static final String CANCEL_STR = "取消";

    /**
     * Shared Handler for post, postDelayed and the spinner timeout; bound to the main Looper, so
     * it can be created during static initialisation on any thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    // 当前显示的对话框（closeDialogSafe关闭）
    private static Dialog sDialog;
    // 等待框
    private static Dialog sWheelDialog;
    // 当前对话框的复选框状态
    private static boolean sIsChecked = false;

    /**
     * A single shared instance, so dismissWheelDialog can cancel the pending timeout with
     * removeCallbacks.
     */
    private static final Runnable sWheelTimeout = new Runnable() {
        @Override
        public void run() {
            dismissWheelDialog();
        }
    };

    /**
     * popOptionMenu(BaseActivity, int, ViewInitCallback)的布局初始化回调
     */
    public interface ViewInitCallback {
        /**
         * Called after the dialog is shown and its layout installed, so the dialog's views can be
         * looked up here.
         */
        void onViewInit(AlertDialog dialog);
    }

    /*------------------------------ 屏幕与尺寸 ------------------------------*/

    private static Context getAppContext() {
        // Metrics and strings come from the application's resources, not from any particular
        // activity.
        return BaseApplication.getApplication();
    }

    public static int getScreenWidth() {
        return getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 设计稿像素到屏幕像素的比例
     *
     * @param type 1按宽度，0按高度，其它为1（不缩放）
     */
    public static float getParamRatio(int type) {
        // Example on a 1080x1920 screen: type 1 gives 1080 / 750 = 1.44 and type 0 gives 1920 /
        // 1334, about 1.439.
        switch (type) {
            case 1:
                return getScreenWidth() / DESIGN_WIDTH;
            case 0:
                return getScreenHeight() / DESIGN_HEIGHT;
            default:
                return 1f;
        }
    }

    public static int dip2px(float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dip at density 1.75 is 17.5 +
        // 0.5, which gives 18.
        return (int) (dip * getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getString(int resId) {
        return getAppContext().getResources().getString(resId);
    }

    private static int scale(int value, int type) {
        // Zero and negative values such as MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through
        // unscaled; the cast truncates, so 7 design px at ratio 1.44 becomes 10 (10.08).
        if (value <= 0) {
            return value;
        }
        return (int) (value * getParamRatio(type));
    }

    private static int scaleSize(int size, int current, int type) {
        // The KEEP_SIZE marker returns the view's current value instead of scaling 1333 itself.
        if (size == KEEP_SIZE) {
            return current;
        }
        return scale(size, type);
    }

    public static void setViewLayouParams(View view, int width, int height, int type) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view without params gets WRAP_CONTENT margin params, so passing KEEP_SIZE then keeps
        // WRAP_CONTENT.
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.width = scaleSize(width, lp.width, type);
        lp.height = scaleSize(height, lp.height, type);
        view.setLayoutParams(lp);
    }

    /**
     * 设置宽高和外边距
     */
    public static void setViewLayouParams(View view, int width, int height, int left, int top, int right,
                                          int bottom, int type) {
        // Size is set first; setViewMargin then reads back the same params object and adds the
        // margins.
        setViewLayouParams(view, width, height, type);
        setViewMargin(view, left, top, right, bottom, type);
    }

    public static void setViewMargin(View view, int left, int top, int right, int bottom, int type) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Margins are applied only when the params support them; otherwise nothing changes.
        // Negative margins pass through unscaled.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(scale(left, type), scale(top, type),
                    scale(right, type), scale(bottom, type));
            view.setLayoutParams(lp);
        }
    }

    public static void setViewPadding(View view, int left, int top, int right, int bottom, int type) {
        if (view == null) {
            return;
        }
        // All four sides are overwritten, so a side passed as 0 clears any padding set before.
        view.setPadding(scale(left, type), scale(top, type), scale(right, type), scale(bottom, type));
    }

    /**
     * 设置文字大小（设计稿像素）
     */
    public static void setTextSize(TextView tv, float size, int type) {
        if (tv == null) {
            return;
        }
        // Uses raw pixels so the scaled value is not multiplied again by density or font scale: 30
        // design px at ratio 1.44 gives 43.2 px.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getParamRatio(type));
    }

    public static void setTextViewLayouParams(TextView tv, int width, int height, float textSize, int type) {
        setTextSize(tv, textSize, type);
        setViewLayouParams(tv, width, height, type);
    }

    /**
     * 设置宽高、文字大小和外边距
     */
    public static void setTextViewLayouParams(TextView tv, int width, int height, float textSize, int left,
                                              int top, int right, int bottom, int type) {
        setTextSize(tv, textSize, type);
        setViewLayouParams(tv, width, height, left, top, right, bottom, type);
    }

    public static void setTextViewMargin(TextView tv, float textSize, int left, int top, int right, int bottom,
                                         int type) {
        setTextSize(tv, textSize, type);
        setViewMargin(tv, left, top, right, bottom, type);
    }

    public static void setTextViewPadding(TextView tv, float textSize, int left, int top, int right, int bottom,
                                          int type) {
        setTextSize(tv, textSize, type);
        setViewPadding(tv, left, top, right, bottom, type);
    }

    /**
     * 计算ListView所有条目与分割线的总高度
     */
    public static int caluteListViewHeight(ListView listView) {
        // Creates and measures a new view for every adapter position without recycling, so the
        // cost grows with the item count.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        // Before layout the ListView width is 0, so the screen width serves as the AT_MOST bound;
        // the UNSPECIFIED height lets each item report its full height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                listView.getWidth() > 0 ? listView.getWidth() : getScreenWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // n items have n - 1 dividers: 3 items of 100 px with a 2 px divider give 304 px before
        // padding.
        if (adapter.getCount() > 1) {
            totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        return totalHeight + listView.getPaddingTop() + listView.getPaddingBottom();
    }

    /**
     * 按内容设置列表高度：ListView为所有条目高度之和，其它（横向列表）为最高条目的高度
     */
    public static void setListViewHeightBasedOnChildren(AdapterView<?> view) {
        if (view == null || view.getAdapter() == null) {
            return;
        }
        int height;
        // A ListView gets the sum of its items; any other adapter view gets only its tallest item,
        // as for a single horizontal row.
        if (view instanceof ListView) {
            height = caluteListViewHeight((ListView) view);
        } else {
            height = 0;
            Adapter adapter = view.getAdapter();
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < adapter.getCount(); i++) {
                View item = adapter.getView(i, null, view);
                // Both dimensions unspecified, so each item is measured at its natural size
                // regardless of the parent's width.
                item.measure(unspecified, unspecified);
                height = Math.max(height, item.getMeasuredHeight());
            }
            height += view.getPaddingTop() + view.getPaddingBottom();
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Params are created only when missing; otherwise just the height is replaced and the
        // width kept.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /*------------------------------ 线程 ------------------------------*/

    public static boolean isRunInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable r) {
        sMainHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        sMainHandler.postDelayed(r, delayMillis);
    }

    /**
     * On the main thread the Runnable runs before this returns; from any other thread it is queued
     * and runs later.
     */
    public static void runInMainThread(Runnable r) {
        if (isRunInMainThread()) {
            r.run();
        } else {
            post(r);
        }
    }

    /*------------------------------ 软键盘 ------------------------------*/

    public static void openKeybord(EditText editText, Context context) {
        // Focus is requested first because the input method only serves the focused view;
        // SHOW_IMPLICIT lets the system decline to show the keyboard.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the EditText's window token, so the field need not have focus but must be
            // attached to a window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 软键盘是否弹出（可见区域比窗口矮出四分之一屏以上）
     */
    public static boolean isSoftBoardOpen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        root.getWindowVisibleDisplayFrame(rect);
        // The decor view's height not covered by the visible frame; more than a quarter of the
        // screen counts as an open keyboard. Example: on a 1920-px screen, a visible bottom of
        // 1100 hides 820 px, more than 480, so true.
        int hidden = root.getHeight() - rect.bottom;
        return hidden > getScreenHeight() / 4;
    }

    /**
     * 点击输入框以外的区域时收起软键盘（在Activity.dispatchTouchEvent中调用）
     */
    public static void dispathTouchEventUtil(MotionEvent ev, Activity activity) {
        // Only a finger-down decides; moves and ups are ignored.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus instanceof EditText) {
            int[] location = new int[2];
            focus.getLocationInWindow(location);
            float x = ev.getX();
            float y = ev.getY();
            // Compares the touch point with the focused field's rectangle in window coordinates;
            // the comparisons are strict, so a touch exactly on an edge counts as outside.
            boolean inside = x > location[0] && x < location[0] + focus.getWidth()
                    && y > location[1] && y < location[1] + focus.getHeight();
            if (!inside) {
                closeKeybord((EditText) focus, activity);
            }
        }
    }

    /*------------------------------ 对话框 ------------------------------*/

    private static Context getDialogContext() {
        Context ctx = BaseApplication.getCurruntContext();
        // Dialogs must not be shown for a finishing activity, so null is returned and callers skip
        // showing.
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
            return null;
        }
        return ctx;
    }

    /**
     * Only one dialog is tracked; registering a new one replaces the reference without dismissing
     * the previous one.
     */
    private static void setCurrentDialog(Dialog dialog) {
        sDialog = dialog;
    }

    /**
     * 关闭当前显示的对话框
     */
    public static void closeDialogSafe() {
        // Dismissal runs on the main thread, and the reference is cleared even when dismiss
        // throws, so a later call does not retry a dead dialog.
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (sDialog != null) {
                    try {
                        if (sDialog.isShowing()) {
                            sDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sDialog = null;
                }
            }
        });
    }

    /**
     * 按BaseDialog的设置显示通用对话框
     */
    public static Dialog showDefaultDialog(BaseDialog entity) {
        Context ctx = getDialogContext();
        if (ctx == null || entity == null) {
            return null;
        }
        // Reset for each new dialog so getIsChecked reports only the box of the most recently
        // shown one.
        sIsChecked = false;
        final CompoundButton.OnCheckedChangeListener checkListener = entity.getCheckBoxListener();
        CustomBaseDialog dialog = new CustomBaseDialog(ctx);
        dialog.setTitleStr(entity.getTitleStr())
                .setContentStr(entity.getMsgStr())
                .setIfContentCenter(entity.isIfMsgCenter())
                .setOnCancleAble(entity.isCancelAble())
                .setBtn1Str(entity.getBtn1Str())
                .setBtn2Str(entity.getBtn2Str())
                .setBtn3Str(entity.getBtn3Str())
                .setBtn1Listener(entity.getBtn1Listener())
                .setBtn2Listener(entity.getBtn2Listener())
                .setBtn3Listener(entity.getBtn3Listener())
                .setCheckBoxStr(entity.getCheckBoxStr())
                .setCheckBoxListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The shared flag is recorded before the caller's own listener runs, so
                        // that listener already sees the new value through getIsChecked.
                        sIsChecked = isChecked;
                        if (checkListener != null) {
                            checkListener.onCheckedChanged(buttonView, isChecked);
                        }
                    }
                });
        if (entity.getDismissListener() != null) {
            dialog.setOnDismissListener(entity.getDismissListener());
        }
        // Registered before show so closeDialogSafe can dismiss it.
        setCurrentDialog(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * 当前对话框的复选框是否勾选
     */
    public static boolean getIsChecked() {
        // Reflects the box of the latest dialog from showDefaultDialog, and stays false when the
        // box was never toggled.
        return sIsChecked;
    }

    /**
     * 未登录提示，可去登录
     */
    public static void showNoLoginDialog() {
        showDefaultDialog(new BaseDialog.Builder()
                .setTitleStr("提示")
                .setMsgStr("您还没有登录，请先登录")
                .setIfMsgCenter(true)
                .setBtn1Str(CANCEL_STR)
                .setBtn2Str("去登录")
                .setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes this prompt before recording the login step and opening the
                        // fast-login screen.
                        closeDialogSafe();
                        AppUtils.collectLogin();
                        BaseActivity.JumpActivity(FastLoginActivity.class);
                    }
                }).build());
    }

    public static void showWheelDialogSafe() {
        // Uses the 15-second timeout and shows no text.
        showWheelDialogSafe(DEFAULT_WHEEL_TIMEOUT, null);
    }

    /**
     * @param timeOutSecond 超时自动关闭的秒数
     */
    public static void showWheelDialogSafe(int timeOutSecond) {
        showWheelDialogSafe(timeOutSecond, null);
    }

    /**
     * 显示等待框
     *
     * @param timeOutSecond 超时自动关闭的秒数
     * @param msg           等待框下方的文字，可为空
     */
    public static void showWheelDialogSafe(final int timeOutSecond, final String msg) {
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                Context ctx = getDialogContext();
                if (ctx == null) {
                    return;
                }
                // Keeps at most one spinner: any previous spinner and its pending timeout are
                // cleared first.
                dismissWheelDialog();
                Dialog dialog = new Dialog(ctx, R.style.Custom_Progress);
                // Not cancelable, so the back key does not close it; only dismissWheelDialogSafe
                // or the timeout do.
                dialog.setCancelable(false);
                LinearLayout content = new LinearLayout(ctx);
                content.setOrientation(LinearLayout.VERTICAL);
                content.setGravity(Gravity.CENTER);
                int padding = dip2px(16);
                content.setPadding(padding, padding, padding, padding);
                content.addView(new ProgressBar(ctx));
                if (!StringUtils.isEmpty(msg)) {
                    TextView tv = new TextView(ctx);
                    tv.setText(msg);
                    tv.setTextColor(Color.WHITE);
                    tv.setPadding(0, dip2px(8), 0, 0);
                    content.addView(tv);
                }
                dialog.setContentView(content);
                Window window = dialog.getWindow();
                if (window != null) {
                    // A transparent window background leaves only the spinner and optional text
                    // visible.
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                try {
                    dialog.show();
                    // Stored only after show succeeds; if show throws, sWheelDialog stays null and
                    // no timeout is scheduled.
                    sWheelDialog = dialog;
                    if (timeOutSecond > 0) {
                        // Seconds are multiplied as a long: 15 becomes 15000 ms. Zero or a
                        // negative value means the spinner stays until dismissed.
                        sMainHandler.postDelayed(sWheelTimeout, timeOutSecond * 1000L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void dismissWheelDialogSafe() {
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                dismissWheelDialog();
            }
        });
    }

    private static void dismissWheelDialog() {
        // Removes any pending timeout first, so a timer left over from a spinner closed early
        // cannot close a later one.
        sMainHandler.removeCallbacks(sWheelTimeout);
        if (sWheelDialog != null) {
            try {
                if (sWheelDialog.isShowing()) {
                    sWheelDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sWheelDialog = null;
        }
    }

    /**
     * 底部弹出的选项菜单，最后有一个取消项（最后一个选项就是"取消"时不再添加）
     */
    private static void showBottomMenu(Context ctx, String[] items, final View.OnClickListener[] listeners) {
        if (ctx == null) {
            return;
        }
        final Dialog dialog = new Dialog(ctx, R.style.ActionSheetDialogStyle);
        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#f2f2f2"));
        // Each row is 100 design px scaled by width: 144 px on a 1080-wide screen.
        int itemHeight = (int) (100 * getParamRatio(1));
        for (int i = 0; i < items.length; i++) {
            // listeners must be at least as long as items; a null listener only closes the menu.
            final View.OnClickListener listener = listeners[i];
            TextView item = createMenuItem(ctx, items[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the caller's listener runs, so the listener may open
                    // another dialog.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            // A 1 px gap between rows lets the grey background show as a divider line.
            lp.topMargin = i == 0 ? 0 : 1;
            content.addView(item, lp);
        }
        // A trailing cancel row is added unless the caller's last item already has the cancel
        // text; an empty item list still gets one.
        if (items.length == 0 || !CANCEL_STR.equals(items[items.length - 1])) {
            TextView cancel = createMenuItem(ctx, CANCEL_STR);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            // A 12 design px gap sets the cancel row apart from the options.
            lp.topMargin = (int) (12 * getParamRatio(1));
            content.addView(cancel, lp);
        }
        dialog.setContentView(content);
        showAtBottom(dialog);
    }

    private static TextView createMenuItem(Context ctx, String text) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        tv.setTextColor(Color.parseColor("#333333"));
        setTextSize(tv, 30, 1);
        return tv;
    }

    private static void showAtBottom(Dialog dialog) {
        // Gravity and full screen width are applied after show so the sheet spans the bottom edge
        // of the screen.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = getScreenWidth();
            window.setAttributes(lp);
        }
    }

    public static void popOptionMenu(Context ctx, String item1, String item2, View.OnClickListener listener1,
                                     View.OnClickListener listener2) {
        showBottomMenu(ctx, new String[]{item1, item2}, new View.OnClickListener[]{listener1, listener2});
    }

    public static void popOptionMenu(Context ctx, String item1, String item2, String item3,
                                     View.OnClickListener listener1, View.OnClickListener listener2,
                                     View.OnClickListener listener3) {
        showBottomMenu(ctx, new String[]{item1, item2, item3},
                new View.OnClickListener[]{listener1, listener2, listener3});
    }

    /**
     * 以布局layoutId显示底部菜单，由callback初始化布局内容
     */
    public static void popOptionMenu(BaseActivity activity, int layoutId, ViewInitCallback callback) {
        // The dialog is shown first and its window content then replaced by layoutId, so the
        // callback sees the inflated views.
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(layoutId);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (callback != null) {
            callback.onViewInit(dialog);
        }
    }

    /**
     * 回答的举报菜单
     */
    public static void popReportMenu(final Context ctx, final int answerId) {
        showBottomMenu(ctx, new String[]{"举报"}, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ReportActivity.getIntent needs an Activity, so a non-Activity ctx falls back to
                // the current context; if neither is an Activity nothing opens.
                Context current = ctx instanceof Activity ? ctx : BaseApplication.getCurruntContext();
                if (current instanceof Activity) {
                    current.startActivity(ReportActivity.getIntent((Activity) current, 0, answerId));
                }
            }
        }});
    }

    /**
     * 列表选择框，选中后msg.obj为选中的文字，msg.arg1为位置
     */
    public static void popListSelectView(final List<String> data, final Handler handler, String title) {
        Context ctx = getDialogContext();
        if (ctx == null || data == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setItems(data.toArray(new String[data.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (handler != null) {
                            // what stays 0 from obtainMessage; receivers read the text from obj
                            // and the position from arg1.
                            Message msg = handler.obtainMessage();
                            msg.obj = data.get(which);
                            msg.arg1 = which;
                            handler.sendMessage(msg);
                        }
                    }
                })
                .setNegativeButton(CANCEL_STR, null)
                .create();
        setCurrentDialog(dialog);
        dialog.show();
    }

    /**
     * 选择一个时间段（开始年月-结束年月），结果为DuringTimePickerView.SEND_DATE消息，obj为时间段文字
     */
    public static void showDuringTimePiker(Context ctx, Handler handler) {
        if (ctx == null) {
            return;
        }
        DuringTimePickerView picker = (DuringTimePickerView) LayoutInflater.from(ctx)
                .inflate(R.layout.dialog_during_time_picker, null);
        // The picker gets the handler before the dialog is shown so any selection reaches the
        // caller.
        picker.setSendHandler(handler);
        Dialog dialog = new Dialog(ctx, R.style.ActionSheetDialogStyle);
        dialog.setContentView(picker);
        setCurrentDialog(dialog);
        showAtBottom(dialog);
        // Initialised to the current time only after the dialog is shown at the bottom.
        picker.setDate(System.currentTimeMillis());
    }

    /**
     * 选择开始的整点时间，结果为TimePickerView.SEND_DATE（obj为小时）或SEND_ALL_DAY（全天）消息
     */
    public static void showSelectTimeDialog(Context ctx, Handler handler) {
        if (ctx == null) {
            return;
        }
        TimePickerView picker = (TimePickerView) LayoutInflater.from(ctx)
                .inflate(R.layout.dialog_time_picker, null);
        picker.setSendHandler(handler);
        Dialog dialog = new Dialog(ctx, R.style.ActionSheetDialogStyle);
        dialog.setContentView(picker);
        setCurrentDialog(dialog);
        showAtBottom(dialog);
        // Same order as the period picker: handler set, dialog registered and shown, then the
        // current time applied.
        picker.setDate(System.currentTimeMillis());
    }

    /**
     * 选择拍照或相册，选中的图片通过handler返回（what为111，obj为图片路径）
     */
    public static void showSelectPhotoDialog(final BaseActivity activity, final Handler handler, String title) {
        // Reuses the two-choice dialog: the left choice starts the camera, the right one the
        // gallery, and both report through ImageUtils' MSG_PHOTO_SELECTED message.
        PaySelectDialog dialog = new PaySelectDialog(activity);
        dialog.setOnDialogClickListener(new PaySelectDialog.OnDialogClickListener() {
            @Override
            public void leftClickListener() {
                ImageUtils.localCamera(activity, handler);
            }

            @Override
            public void rightClickListener() {
                ImageUtils.localFile(activity, handler);
            }
        });
        dialog.showSelectPhotoDialog(title);
    }

    /**
     * 选择语音或视频回答。录制完成后handler收到what=20的消息，obj为文件路径，arg1为1语音、2视频
     *
     * @param answerType  1只能语音，2只能视频，其它两者皆可
     * @param requestCode 录制视频页面的请求码
     */
    public static PaySelectDialog showSelectAnswerWay(final BaseActivity activity, int answerType,
                                                      final int requestCode, final Handler handler) {
        PaySelectDialog dialog = new PaySelectDialog(activity);
        dialog.setOnDialogClickListener(new PaySelectDialog.OnDialogClickListener() {
            @Override
            public void leftClickListener() {
                // The voice choice opens a RecordDialog that gets the caller's handler for the
                // recording result.
                RecordDialog recordDialog = new RecordDialog(activity);
                recordDialog.setSendDataHandler(handler);
                recordDialog.showDialog();
            }

            @Override
            public void rightClickListener() {
                // Registered before launching VideoActivity2; on RESULT_OK with the matching code
                // it sends what 20 and arg1 2, taking the path from FileUtils.getVideoUrl rather
                // than from the result Intent.
                activity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
                    @Override
                    public void onActivityResult(int code, int resultCode, Intent data) {
                        if (code == requestCode && resultCode == Activity.RESULT_OK && handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 20;
                            msg.arg1 = 2;
                            msg.obj = FileUtils.getVideoUrl();
                            handler.sendMessage(msg);
                        }
                    }
                });
                BaseActivity.JumpActivityForResult(VideoActivity2.class, requestCode);
            }
        });
        // answerType is passed through so the dialog can limit the choices to voice, video or
        // both.
        dialog.showRecordDialog(0, 0, answerType);
        return dialog;
    }

    /**
     * 更换验证手机号/邮箱：输入账号和密码，确定后handler收到what=20，
     * data中first_line为账号，second_line为密码
     */
    public static void showChange(String title, String hint, int iconResId, final Handler handler) {
        Context ctx = getDialogContext();
        if (ctx == null) {
            return;
        }
        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = dip2px(16);
        // Full padding on the sides, half on top and none at the bottom, leaving room for the
        // dialog's buttons.
        content.setPadding(padding, padding / 2, padding, 0);
        final EditText firstLine = new EditText(ctx);
        firstLine.setHint(hint);
        firstLine.setSingleLine(true);
        firstLine.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        firstLine.setCompoundDrawablePadding(padding / 2);
        content.addView(firstLine);
        final EditText secondLine = new EditText(ctx);
        secondLine.setHint("请输入密码");
        secondLine.setSingleLine(true);
        // The password variation masks the input.
        secondLine.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(secondLine);
        AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setView(content)
                .setNegativeButton(CANCEL_STR, null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values go through getTextStr, so they are trimmed and empty fields
                        // arrive as empty strings, never null.
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 20;
                            Bundle bdl = new Bundle();
                            bdl.putString("first_line", StringUtils.getTextStr(firstLine));
                            bdl.putString("second_line", StringUtils.getTextStr(secondLine));
                            msg.setData(bdl);
                            handler.sendMessage(msg);
                        }
                    }
                })
                .create();
        // Registered as the current dialog before show so closeDialogSafe can close it.
        setCurrentDialog(dialog);
        dialog.show();
    }
}

/*
 * Abstract base for the app's activities that fixes the setup order and handles shared lifecycle
 * work. onCreate registers the activity and current context with BaseApplication, may warn about
 * permissions, parses action or schema parameters from the intent, then calls initView, sizes the
 * top bar and calls initAfterUI. The first onResume calls initListener and records every view with
 * a click listener. Each onResume also compares the login token with the one recorded earlier and,
 * when it changed, sends the user to HomePageActivity. onPause schedules an upload of the
 * operation log 60 s after the app leaves the foreground, and the next onResume cancels it. The
 * static JumpActivity helpers start activities from BaseApplication's current context, which
 * create, resume and activity-result callbacks keep up to date.
 */
package com.welsario.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.welsario.activity.HomePageActivity;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.view.CustomBaseDialog;
import com.welsario.wxy.R;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * <ul>
 * <strong>模块：基本的activity</strong>
 * </ul>
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Assigned this in onCreate, so it is null before onCreate runs.
     */
    public Activity mContext;
    /**
     * Called from onCreate before setStatusBar, so the top bar views it inflates are there when
     * their sizes are adjusted.
     */
    protected abstract void initView();
    /**
     * Single slot: setting a new listener replaces the previous one.
     */
    private OnActivityResultListener mListener;
    private onLifeDurationListener mLifeListener;

    public void setOnActivityResultListener(OnActivityResultListener listener) {
        mListener = listener;
    }

    /**
     * A listener set inside initView or initAfterUI still receives onCreate, because onCreate
     * checks for it only after both have run.
     */
    public void setOnlifeDurationListner(onLifeDurationListener lifeListener) {
        mLifeListener = lifeListener;
    }

    private void setTranslucentStatus() {
        // Only API 19 and later support the translucent status flag; older versions leave the
        // window unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Called once, from the first onResume rather than onCreate, just before the clickable-view
     * scan.
     */
    protected abstract void initListener();

    /**
     * Runs after initView and setStatusBar, so the layout and top bar sizes are already in place.
     */
    protected abstract void initAfterUI();
    // 当前token
    private String mCurrentToken = "";

    /***
     * Activity是否初始化过事件监控
     */
    private boolean isInitListener = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The current context is set before showPermissionDialog because that dialog is built on
        // BaseApplication's current context.
        BaseApplication.setCurruntContext(mContext);
        BaseApplication.getInstance().addActivity(this);
        showPermissionDialog();
        // Parameters are parsed before initView, so getActionParams already holds them when the UI
        // is built.
        dealParams();
        if (!LogUtils.DEBUG) {
            PushAgent.getInstance(this).onAppStart();
        }

        initView();
        setStatusBar(this);

        initAfterUI();
        if (mLifeListener != null) {
            mLifeListener.onCreate(savedInstanceState);
        }
    }

    /**
     * Does nothing when the layout has no tv_title view or the title is empty.
     */
    protected void setTitleStr(String titleStr) {
        TextView tvTitle = (TextView) this.findViewById(R.id.tv_title);
        if (tvTitle != null && !StringUtils.isEmpty(titleStr)) tvTitle.setText(titleStr);
    }

    private void dealParams() {
        // The schema step runs second, so a data URI with a query replaces parameters parsed from
        // an action extra.
        processActionJump();
        processSchemaJump();
        eventBundle(getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("tag", "onNewINtent执行了");
        // setIntent is required because getIntent would otherwise still return the first intent
        // and dealParams would parse stale data. mActionParams is not cleared, so a new intent
        // with neither source keeps the old parameters.
        setIntent(intent);
        dealParams();
    }

    /**
     * 处理推送消息跳转
     *
     * @param isJump
     */

    private void dealUmengPushAction(boolean isJump) {
        LogUtils.d("dealUmengPushAction isJump = " + isJump);
        // 读出所有的，读到值，清除值
        if (!StringUtils.isEmpty(AppUtils.getSPString(this, "notification_action"))) {
            String action = AppUtils.getSPString(this, "notification_action");
            AppUtils.setSPString(this, "notification_action", "");
            // 如果action 存在执行跳转
            Class clazz = UrlTools.sActionMap.get(UrlTools.getDomainPath(action));
            LogUtils.d("dealUmengPushAction action = " + action);
            LogUtils.d("dealUmengPushAction DomainPath = " + UrlTools.getDomainPath(action));

            if (clazz != null) {
                // When the target is this same activity and no jump is requested, the action is
                // attached to the current intent under the key processActionJump reads, instead of
                // starting a new activity.
                if (!isJump && clazz.getName().equals(getClass().getName())) {
                    if (getIntent() != null) {
                        getIntent().putExtra("urltools.action", action);
                    }
                } else {
                    UrlTools.processAction(action);
                }
            }
        }
    }

    public static void setStatusBar(Activity ctx) {
        // 设置顶部状态栏
        View title_layout = null;
        if (ctx.findViewById(R.id.rl_top_bar) != null) {
            title_layout = ctx.findViewById(R.id.rl_top_bar);
        } else if (ctx.findViewById(R.id.lin_top_search) != null) {
            title_layout = ctx.findViewById(R.id.lin_top_search);
        }
        // The 88 base height is scaled by the ratio UIUtils gives for mode 1; for example a ratio
        // of 1.5 gives 132 pixels.
        int topBarHigh = (int) (UIUtils.getParamRatio(1) * 88);

        // Only rl_top_bar is used when present, with lin_top_search as the fallback; an activity
        // with neither is left unchanged.
        if (title_layout != null) {
            UIUtils.setViewLayouParams(title_layout, ViewGroup.LayoutParams.MATCH_PARENT, topBarHigh,2);
            TextView title = (TextView) title_layout.findViewById(R.id.tv_title);
            if (title != null) {
                UIUtils.setTextSize(title, 36.0F,1);
            }

            View back = title_layout.findViewById(R.id.iv_back);
            if (back != null) {
                UIUtils.setViewPadding(back, 30, 20, 30, 20, 1);
                UIUtils.setViewLayouParams(back, 97, 1333, 1);
            }
            ImageView rigthImage = (ImageView) title_layout.findViewById(R.id.iv_right);
            if(rigthImage != null){
                UIUtils.setViewPadding(rigthImage, 42, 20, 42, 20, 1);
                UIUtils.setViewLayouParams(rigthImage, ViewGroup.LayoutParams.WRAP_CONTENT, 1333, 1);
            }
            TextView rightText = (TextView) title_layout.findViewById(R.id.tv_right);
            if(rightText != null){
                UIUtils.setTextViewPadding(rightText,30.0F,40,0,30,0,1);
            }
        }
    }

    /**
     * Null until an action extra or a schema query with content has been parsed.
     */
    private Map<String, String> mActionParams;

    public Map<String, String> getActionParams() {
        return mActionParams;
    }

    /**
     * 处理Action跳转
     */
    public void processActionJump() {
        String action = getIntent().getStringExtra("urltools.action");
        // Parameters are replaced only when the extra is non-empty; otherwise any earlier map
        // stays.
        if (!StringUtils.isEmpty(action)) {
            mActionParams = UrlTools.getUrlParamMap(action);
        }
    }

    /**
     * 处理Schema跳转
     */
    public void processSchemaJump() {
        Intent i = getIntent();
        LogUtils.d("all schema str = " + i.getDataString());
        Uri uri = i.getData();
        // A data URI without a query, or with an empty one, leaves mActionParams unchanged.
        if (uri != null && !StringUtils.isEmpty(uri.getQuery())) {
            String query = uri.getQuery();
            LogUtils.d("schema query = " + query);
            mActionParams = UrlTools.getUrlParamMap(query);
        } else {
            LogUtils.d("不是schema启动");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        // 第一次Activity初始化监控器
        if (!isInitListener) {
            // initListener runs before the scan, so listeners it attaches are included. Views
            // given listeners after the first resume are never added to the list.
            initListener();
            // 查找所有有事件的view
            mHasClickViews = getAllHasClickViews();
            isInitListener = true;
        }
        // 判断登录状态是否变化
        if (StringUtils.isEmpty(UserInfoEntity.getInstance().getToken())) {
            // token 为空情况，后台清空情况
            mCurrentToken = "";
        } else if (!StringUtils.isEmpty(mCurrentToken)) {
            // A recorded token that differs from the current one records the new token and,
            // outside HomePageActivity, opens it and finishes this activity.
            if (!mCurrentToken.equals(UserInfoEntity.getInstance().getToken())) {
                mCurrentToken = UserInfoEntity.getInstance().getToken();
                if (!(mContext instanceof HomePageActivity)) {
                    JumpActivity(HomePageActivity.class, true);
                }
            }
        } else {
            // 刚进入当前activity，记录当前token
            mCurrentToken = UserInfoEntity.getInstance().getToken();

        }

        // 记录当前Context
        BaseApplication.setCurruntContext(mContext);

        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
        /**
         * 记录操作数据
         */
        LogCollectionUtils.onResume(this);

        ZhugeSDK.getInstance().init(this);

        super.onResume();
        if (mLifeListener != null) {
            mLifeListener.onResume();
        }
        // 回到前台，取消待发送的操作log上传
        BaseApplication.getMainHandler().removeCallbacks(mUploadEventRunnable);



    }

    /**
     * 过滤1s内重复点击事件
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Strictly greater: with the last accepted click at 5000 ms, a click at 5800 or 6000 is
        // dropped and one at 6001 is passed to onViewClick.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onViewClick(v);
        }
    }

    public void onViewClick(View v) {
        //需要每次点击事件处理的通用逻辑在这里添加
    }

    /**
     * A single static instance shared by all activities, so a resume in any activity cancels an
     * upload posted by another. The context is read when it runs, and the log is cleared only in
     * onOk.
     */
    private static Runnable mUploadEventRunnable = new Runnable() {
        public void run() {
            HttpClient.httpPostUserRoadMap(LogCollectionUtils.getRoadMapStr(BaseApplication.getCurruntContext()), new HttpUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onOk(BaseRespProxy result) {
                    LogUtils.d("用户操作数据传输成功");
                    LogCollectionUtils.cleanRoadMap(BaseApplication.getCurruntContext());
                }
            });
        }
    };

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
        /**
         * 记录操作数据
         */
        LogCollectionUtils.onPause(this);

        super.onPause();
        // Checked after super.onPause; the upload runs 1*60*1000 = 60000 ms later unless a resume
        // cancels it first.
        if (!isAppOnForeground()) {
            // 切换到后台，延迟60s后发送操作log信息给服务器
            BaseApplication.getMainHandler().postDelayed(mUploadEventRunnable, 1 * 60 * 1000);
        }
        if (mLifeListener != null) {
            mLifeListener.onPause();
        }
    }

    /**
     * True only when a process whose name equals the package name is at foreground importance; a
     * null process list counts as background.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch events are passed to Bugtags before normal dispatch, and the result of the normal
        // dispatch is returned.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The activity is removed from the application's list before the life listener's onDestroy
        // runs.
        BaseApplication.getInstance().removeActivity(this);
        if (mLifeListener != null) {
            mLifeListener.onDestroy();
        }
        super.onDestroy();
    }

    public static void JumpActivity(Class<?> activity) {
        // All JumpActivity overloads pass through to the four-argument version, with null for a
        // missing bundle or animation pair and false for needFinish.
        JumpActivity(activity, false);
    }

    public static void JumpActivity(Class<?> activity, boolean needFinish) {
        JumpActivity(activity, null, needFinish, null);
    }

    public static void JumpActivity(Class<?> activity, Bundle bdl) {
        JumpActivity(activity, bdl, false, null);
    }

    public static void JumpActivity(Class<?> activity, int[] amin) {
        JumpActivity(activity, null, false, amin);
    }

    public static void JumpActivity(Class<?> activity, Bundle bdl, int[] amin) {
        JumpActivity(activity, bdl, false, amin);
    }

    public static void JumpActivity(Class<?> activity, Bundle bdl, boolean needFinish) {
        JumpActivity(activity, bdl, needFinish, null);
    }

    public static void JumpActivity(Class<?> activity, Bundle bdl, boolean needFinish, int[] amin) {
        // Starts from BaseApplication's current context, not from the caller, so needFinish
        // finishes whichever activity is current.
        Context mContext = BaseApplication.getCurruntContext();
        Intent intent = new Intent(mContext, activity);
        // Without an animation pair the new activity opens with no transition. An override pair is
        // applied only when finishing and only when it has at least two entries.
        if (amin == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        if (bdl != null) {
            intent.putExtras(bdl);
        }
        mContext.startActivity(intent);
        if (needFinish) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();

                if (amin != null && amin.length > 1) {
                    ((Activity) mContext).overridePendingTransition(amin[0], amin[1]);
                }
            }

        }

    }

    public static void JumpActivityForResult(Class<?> activity, int requestCode) {
        JumpActivityForResult(activity, requestCode, null);
    }

    public static void JumpActivityForResult(Class<?> activity, int requestCode, Bundle bdl) {
        Context context = BaseApplication.getCurruntContext();
        Intent intent = new Intent(context, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (bdl != null) {
            intent.putExtras(bdl);
        }
        // When the current context is not an Activity nothing is started, and no result will come
        // back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This callback arrives before onResume, so the current context is set back to this
        // activity here. The listener gets every request code and has to filter them itself.
        BaseApplication.setCurruntContext(mContext);
        if (mListener != null) {
            mListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface onLifeDurationListener {
        void onCreate(Bundle savedInstanceState);

        void onResume();

        void onPause();

        void onDestroy();

    }

    /***
     * 通过递归遍历所有有事件的view
     */
    private List<View> mHasClickViews;

    /**
     * Hook for subclasses, called on create and on each new intent; the bundle is null when the
     * intent has no extras.
     */
    public void eventBundle(Bundle bundle) {

    }

    /***
     * 控制所有的点击事件开关
     *
     * @param b
     */
    protected void switchAllClickListener(boolean b) {

        if (mHasClickViews != null && mHasClickViews.size() > 0) {
            for (View view : mHasClickViews) {
                view.setClickable(b);
            }
        }
    }

    private List<View> getAllHasClickViews() {
        // 递归查找
        View view = getWindow().getDecorView();
        List<View> views = getAllHasClickViews(view);
        return views;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private List<View> getAllHasClickViews(View view) {
        List<View> allchildren = new ArrayList<>();
        if (view.hasOnClickListeners()) {
            allchildren.add(view);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                if (viewchild.hasOnClickListeners()) {
                    allchildren.add(viewchild);
                }
                allchildren.addAll(getAllHasClickViews(viewchild));
            }
        }
        return allchildren;
    }

    public static String sLuncherAction = "";


    public void showPermissionDialog() {
        // The warning is shown only when none of the checked permissions are granted. Any
        // exception while building or showing the dialog is printed and not rethrown.
        if (checkPermission()) {
            try {
                final CustomBaseDialog dialog = new CustomBaseDialog(BaseApplication.getCurruntContext());
                dialog.setTitleStr("警告!");
                dialog.setContentStr("应用运行缺少必要的权限请检查设置,可能导致程序运行异常!");
                dialog.setBtn1Str("取消").setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }
                });
                dialog.setBtn2Str("设置").setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The settings button closes the dialog and opens the system settings
                        // screen through the android.settings.SETTINGS action.
                        Intent intent = new Intent("android.settings.SETTINGS");
                        startActivity(intent);
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 一个权限都没有时返回true
     */
    public boolean checkPermission(){
        // A single granted permission among the seven sets ifhas, so the result is false. Example:
        // only INTERNET granted gives false, and no dialog is shown.
        boolean ifhas = false;
        if(getIfHasPermission("android.permission.READ_PHONE_STATE")){
            ifhas = true;
        }
        if(getIfHasPermission("android.permission.WRITE_SETTINGS")){
            ifhas = true;
        }if(getIfHasPermission("android.permission.RECEIVE_BOOT_COMPLETED")){
            ifhas = true;
        }if(getIfHasPermission("android.permission.BLUETOOTH_ADMIN")){
            ifhas = true;
        }if(getIfHasPermission("android.permission.INTERACT_ACROSS_USERS_FULL")){
            ifhas = true;
        }if(getIfHasPermission("android.permission.ACCESS_NETWORK_STATE")){
            ifhas = true;
        }if(getIfHasPermission("android.permission.INTERNET")){
            ifhas = true;
        }
        return !ifhas;
    }
    public boolean getIfHasPermission(String permission){
        PackageManager pm = getPackageManager();
        // Checks the state of the permission for this app's own package through PackageManager.
        return (pm.checkPermission(permission, getPackageName()) == PackageManager.PERMISSION_GRANTED);
    }
}

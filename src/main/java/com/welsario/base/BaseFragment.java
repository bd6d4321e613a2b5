/*
 * Base fragment that builds its view once through subclass hooks, restyles a shared top bar, and
 * offers click debouncing and static activity-launch helpers. onCreateView calls initView, which
 * is expected to hand the root view to setContentView, then setStatusBar, then initAfterUI, so
 * view lookups work in the last two steps. The root view is kept in mHomeView and all lookups go
 * through it. The launch helpers start activities from BaseApplication.getCurruntContext() rather
 * than from this fragment.
 */
package com.welsario.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.utils.AppUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.Calendar;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view set by setContentView and returned from onCreateView; until a subclass sets it,
     * every lookup here returns null.
     */
    private View mHomeView;
    /**
     * Nothing here sets this; once a subclass sets it to true, onCreateView hands back the cached
     * root without calling initView or initAfterUI again.
     */
    protected boolean isInit = false;
    /**
     * Time in milliseconds of the last click passed on to onViewClick; it starts at 0, so the
     * first click always passes.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * 载入布局时调用
     */
    protected abstract void initView(LayoutInflater inflater);

    /**
     * 载入布局之后调用
     */
    protected abstract void initAfterUI();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("----------fragment oncreate:" + getClass().getName());
        if (isInit) {
            return mHomeView;
        }
        initView(inflater);
        setStatusBar();
        //载入各控件后
        initAfterUI();
        // The error is only logged: the fragment then returns null and shows no view.
        if (mHomeView == null)
            LogUtils.e("home view not init.");
        return mHomeView;
    }

    public void setContentView(View homeView) {
        this.mHomeView = homeView;
    }

    public void setContentView(int layoutId) {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied; the fragment container attaches the view later.
        mHomeView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
    }

    private void setStatusBar() {
        View topViewbar = null;
        // Looks for rl_top_bar first and falls back to lin_top_search; if neither is in mHomeView,
        // no styling happens.
        if (getView(R.id.rl_top_bar) != null) {
            topViewbar = getView(R.id.rl_top_bar);
        } else if (getView(R.id.lin_top_search) != null) {
            topViewbar = getView(R.id.lin_top_search);
        }

        if (topViewbar != null) {
            // Bar height is 88 units scaled by UIUtils.getParamRatio(1).
            int paramH = (int) (88 * UIUtils.getParamRatio(1));
            UIUtils.setViewLayouParams(topViewbar, ViewGroup.LayoutParams.MATCH_PARENT, paramH, 2);
            TextView mTvTitle = (TextView) topViewbar.findViewById(R.id.tv_title);
            if (mTvTitle != null) {
                UIUtils.setTextSize(mTvTitle, 40, 1);
            }
            View mIvBack = topViewbar.findViewById(R.id.iv_back);
            if (mIvBack != null) {
                UIUtils.setViewPadding(mIvBack, 30, 0, 30, 0, 1);
                UIUtils.setViewLayouParams(mIvBack, 96, 1333, 1);
            }

            ImageView mIvRight = (ImageView) topViewbar.findViewById(R.id.iv_right);
            if (mIvRight != null) {
                int paramPadding = 30;
                UIUtils.setViewPadding(mIvRight, paramPadding, 0, paramPadding, 0, 1);
            }
            TextView mTvRight = (TextView) topViewbar.findViewById(R.id.tv_right);
            if (mTvRight != null) {
                int paramPadding = 30;
                UIUtils.setTextViewPadding(mTvRight, paramPadding, paramPadding, 0, paramPadding, 0, 1);
            }
        }
    }

    public <T extends View> T findViewById(int resId) {
        // Unchecked cast: a wrong T compiles but throws ClassCastException where the result is
        // assigned.
        return mHomeView == null ? null : (T) mHomeView.findViewById(resId);
    }

    public <T extends View> T getView(int resId) {
        return mHomeView == null ? null : (T) mHomeView.findViewById(resId);
    }

    @Override
    public void onClick(View v) {
        // Debounce: with lastClickTime at 5000, a click at 5800 (800 ms later) is dropped and one
        // at 6001 (1001 ms later) goes through. Dropped clicks do not move lastClickTime, so the
        // window counts from the last accepted click.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;//只有在限一时间段内只响应一次
            onViewClick(v);//子类实现以触发事件
        }
    }

    /**
     * 处理onClick监听的View，由子类重写
     */
    public void onViewClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * @return
     */
    public boolean isComplete() {
        return false;
    }

    /**
     * 跳转到Activity
     */
    public static void JumpActivity(Class<?> act) {
        JumpActivity(act, false);
    }

    public static void JumpActivity(Class<?> act, boolean isFinishSelf) {
        JumpActivity(act, null, isFinishSelf);
    }

    public static void JumpActivity(Class<?> act, Bundle extr) {
        JumpActivity(act, extr, false);
    }

    public static void JumpActivity(Class<?> act, Bundle extr, boolean isFinishSelf) {
        // Launches from the application's current context; the finish step runs only when that
        // context is an Activity.
        Context mContext = BaseApplication.getCurruntContext();
        Intent intent = new Intent(mContext, act);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (extr != null) {
            intent.putExtras(extr);
        }
        mContext.startActivity(intent);
        if (isFinishSelf && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 根据resid获取颜色值
     *
     * @param resid
     * @return
     */
    protected int getColor(int resid) {
        return AppUtils.getColorFromResID(resid);
    }

    public static void JumpActivityForResult(Class<?> act, int requestCode) {
        JumpActivityForResult(act, requestCode, null);
    }

    public static void JumpActivityForResult(Class<?> act, int requestCode, Bundle extr) {
        Context mContext = BaseApplication.getCurruntContext();
        Intent intent = new Intent(mContext, act);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (extr != null) {
            intent.putExtras(extr);
        }

        // Only an Activity context can start for a result; with any other context nothing is
        // launched. The result arrives in that Activity's onActivityResult, not in this fragment.
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, requestCode);
        }
    }

}

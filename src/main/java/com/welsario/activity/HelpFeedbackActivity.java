/*
 * Shows the help web page in a pull-to-refresh WebView. Every link opens inside the same view. A
 * loading dialog is shown between page start and finish, and load errors swap in a bundled error
 * page. The page's script gets an "AndroidWebView" bridge. Its jumpActivityNoArg opens an activity
 * by simple class name, but only while the current page has the help URL's scheme, host and port,
 * or is the local error page. Back finishes the screen, except while a refresh is running.
 */
package com.welsario.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.activity.operativeModules.FeedbackActivity;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.soft.pullrefresh.PullToRefreshWebView;
import com.welsario.utils.AppUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：用户帮助页面
 */
public class HelpFeedbackActivity extends BaseActivity {
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_right)
    private TextView mTvRight;
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.web_id)
    private PullToRefreshWebView mPullRefreshWebView;


    private WebView mWeb;
    private String mWebUrl = Constant.STATIC_HELP;
    private WebSettings settings;
    /**
     * Written in onPageStarted and read by the bridge methods, which the WebView calls off the UI
     * thread, hence volatile.
     */
    private volatile String mCurrentUrl;

    @Override
    public void onClick(View v) {
        if (v == mTvRight) {
            JumpActivity(FeedbackActivity.class);
        } else if (v == mIvback) {
            finish();
        }

    }

    @Override
    protected void initView() {
        setContentView(R.layout.act_help_feedback);
        x.view().inject(this);
        mTvTitle.setText(getString(R.string.str_help_text_value));
        mTvRight.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mTvRight.setOnClickListener(this);
        mIvback.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        mWeb = mPullRefreshWebView.getRefreshableView();
        settings = mWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBlockNetworkImage(true);//阻塞加载网络图片
        // With a network, pages are always fetched fresh; offline, a cached copy is used if one
        // exists.
        if (AppUtils.isNetworkConnected(getApplicationContext()))
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        else
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);
            }
        });

        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this view and returns true, so no external browser is
                // opened.
                mWeb.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded before the loading dialog appears, so bridge calls are checked against
                // the page now loading.
                mCurrentUrl = url;
                super.onPageStarted(view, url, favicon);
                UIUtils.showWheelDialogSafe();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                UIUtils.dismissWheelDialogSafe();
                // Also ends the pull-to-refresh animation, whether the load was a refresh or not.
                mPullRefreshWebView.onRefreshComplete();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // After this swap, onPageStarted records the error page's URL, which isHelpPageUrl
                // accepts.
                mWeb.loadUrl("file:///android_asset/errpage/err.html");
            }
        });

        if (AppUtils.isNetworkConnected(this)) {
            mWeb.loadUrl(mWebUrl);
        } else {
            mWeb.loadUrl("file:///android_asset/errpage/err.html");
        }

        // The script reaches this bridge under the name "AndroidWebView".
        mWeb.addJavascriptInterface(new JsInterface(), "AndroidWebView");
    }

    private class JsInterface {
        @JavascriptInterface
        public void jumpActivityNoArg(String className) {
            // Calls from any page outside the help site are ignored.
            if (!isHelpPageUrl(mCurrentUrl)) {
                return;
            }
            // The name is relative to com.welsario.activity. Unknown names are logged and
            // ignored.
            String classname = "com.welsario.activity." + className; //全名
            try {
                BaseActivity.JumpActivity(Class.forName(classname), true);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }

        /**
         * Both remaining bridge methods accept calls and do nothing.
         */
        @JavascriptInterface
        public void jumpActivityByJson(String detailsJson) {

        }

        @JavascriptInterface
        public void shareInterface(String result) {

        }
    }


    /**
     * Requires an exact scheme, host and port match with mWebUrl; the path may differ. Uri.getPort
     * gives -1 when no port is written, so the same host with an explicit default port counts as
     * different. A null URL, such as before the first page has started, is rejected.
     */
    private boolean isHelpPageUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.equals("file:///android_asset/errpage/err.html")) {
            return true;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(mWebUrl);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    /**
     * While a refresh is running, the first back press only ends the refresh and returns false. A
     * second press then reports true.
     */
    private boolean isFinish() {
        boolean yes = true;
        if (mPullRefreshWebView.isRefreshing()) {
            mPullRefreshWebView.onRefreshComplete();
            yes = false;
        }
        return yes;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the screen directly and does not go back through WebView history. Every key,
        // handled or not, returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFinish()) {
            finish();
            return false;
        }
        return false;
    }
}

/*
 * Hosts a web page inside a pull-to-refresh WebView. initAfterUI reads the target URL from the
 * "urltools.action" extra and takes share, title, desc and image query parameters from it.
 * initWebview then configures the WebView and loads the page or a bundled error page. Each page
 * start records whether the page shares scheme and host with the first URL, and the AndroidWebView
 * JavaScript bridge launches activities only while that flag is set. The share icon hands title,
 * description and target URL to ShareActivity, and back ends a refresh, then walks web history,
 * then closes.
 */
package com.welsario.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.media.UMImage;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.model.ShareDataEntity;
import com.welsario.soft.pullrefresh.PullToRefreshWebView;
import com.welsario.utils.AppUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import java.io.File;
import java.net.URLDecoder;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WebViewActivity extends BaseActivity implements View.OnClickListener
{
    @ViewInject(R.id.rl_top_bar)       private RelativeLayout  mRlTopBar;
    @ViewInject(R.id.iv_back)          private ImageView mIvBack;
    @ViewInject(R.id.tv_title)         private TextView mTvTitle;
    @ViewInject(R.id.iv_right)         private ImageView  mIvRight;
    @ViewInject(R.id.web_id)           private PullToRefreshWebView mPullRefreshWebView;
    private WebView  mWeb;

    /**
     * The first URL loaded, used as the reference that isTrustedUrl compares every later page
     * against.
     */
    private String mWebUrl;
    /**
     * Set from the share=1 query parameter; it decides whether the share icon is shown.
     */
    private boolean isAllowShare = false;
    private String mScreenPath = "";
    private String mTitle = "";
    private String mDeco = "";
    private String mTargetUrl = "";
    private String telePhoneNumber ="";
    /**
     * Written on the UI thread in onPageStarted and read by JsInterface methods, which WebView
     * calls on its own background thread; volatile makes the latest value visible there.
     */
    private volatile boolean mTrustedPage = false;

    private boolean isTrustedUrl(String url)
    {
        // With no page URL or no reference URL, nothing is trusted.
        if (url == null || mWebUrl == null)
        {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(mWebUrl);
        String scheme = page.getScheme();
        String host = page.getHost();
        // Scheme and host must both match, ignoring case, while path, query and port are not
        // compared. Against an https reference, a page on the same host with another path passes,
        // but the same host over http or any other host fails. Two file: URLs both have a null
        // host and match.
        return scheme != null && scheme.equalsIgnoreCase(base.getScheme())
                && (host == null ? base.getHost() == null : host.equalsIgnoreCase(base.getHost()));
    }

    public void dealUrlParams(final String mWebUrl)
    {
        // The parameter shadows the mWebUrl field; the full URL becomes the share target whatever
        // its parameters are.
        Map<String, String> params = UrlTools.getUrlParamMap(mWebUrl);
        mTargetUrl = mWebUrl;
        if (params != null)
        {
            // Only the exact value "1" enables sharing, and any other value or a missing key turns
            // it off. A URL with no parameter map leaves the flag as it was.
            String value = params.get("share".toLowerCase());
            if (value != null && value.equals("1"))
            {
                isAllowShare = true;
            }
            else
            {
                isAllowShare = false;
            }
            //desc
            String value_desc = params.get("desc");
            // desc and title are URL-decoded before use, so title=a%20b becomes "a b"; the image
            // value is stored as given.
            if (!StringUtils.isEmpty(value_desc))
            {
                mDeco = URLDecoder.decode(value_desc);
            }
            //title
            String value_title = params.get("title");
            if (!StringUtils.isEmpty(value_title))
            {
                mTitle = URLDecoder.decode(value_title);
            }
            String value_image = params.get("image");
            if (!StringUtils.isEmpty(value_image))
            {
                mScreenPath = value_image;
            }
        }

    }

    private void initWebview()
    {
        mWeb = mPullRefreshWebView.getRefreshableView();

        // Kept in a field because onPageFinished needs the settings to lift the image block.
        settings = mWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images stay blocked until onPageFinished lifts the block, so text is laid out
        // before images download.
        settings.setBlockNetworkImage(true);
        // Online, the cache is bypassed; offline, cached copies are used, and the network only
        // when there is none.
        if (AppUtils.isNetworkConnected(getApplicationContext()))
        {
            settings.setCacheMode(settings.LOAD_NO_CACHE);
        }
        else
        {
            settings.setCacheMode(settings.LOAD_CACHE_ELSE_NETWORK);
        }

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
                // Every link is loaded in this same WebView rather than handed to another app.
                mWeb.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Trust is re-evaluated on each page start, so navigating to another host disables
                // the bridge for that page.
                mTrustedPage = isTrustedUrl(url);
                UIUtils.showWheelDialogSafe();
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                settings.setBlockNetworkImage(false);
                UIUtils.dismissWheelDialogSafe();
                // The top bar title follows the loaded page's title, and any pull refresh in
                // progress is ended.
                mTvTitle.setText(view.getTitle());
                mPullRefreshWebView.onRefreshComplete();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error replaces the page with the bundled error page; that file: URL
                // counts as trusted only when the reference URL is itself a file: URL.
                mWeb.loadUrl("file:///android_asset/errpage/err.html");
            }
        });
        // Without a network connection the error page is shown instead of the target.
        if (AppUtils.isNetworkConnected(this))
        {
            mWeb.loadUrl(mWebUrl);
        }
        else
        {
            mWeb.loadUrl("file:///android_asset/errpage/err.html");
        }

        LogUtils.d("-------------------mWebUrl:" + mWebUrl);

        mWeb.addJavascriptInterface(new JsInterface(), "AndroidWebView");
    }

    /** 分享Activity */
    private void doShareAct()
    {
        // The shared image is the app logo file; mScreenPath is not read here. An empty title or
        // description falls back to string resources.
        String logoUrl = FileUtils.getLogoUrl();
        UMImage mImage = new UMImage(this, new File(logoUrl));
        ShareDataEntity mShareEntity = new ShareDataEntity();
        mShareEntity.setContent(StringUtils.isEmpty(mDeco) ? getString(R.string.str_share_content) : mDeco);
        mShareEntity.setImage(mImage);
        mShareEntity.setTargetUrl(mTargetUrl);
        mShareEntity.setTitle(StringUtils.isEmpty(mTitle) ? getString(R.string.str_share_title) : mTitle);
        // The share data is stored in the application object under the ShareActivity key before
        // ShareActivity is started.
        BaseApplication.getInstance().setShareData(ShareActivity.class, mShareEntity);
        JumpActivity(ShareActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                doShareAct();
                break;
            default:
                break;
        }
    }

    private void checkShareView()
    {
    }

    /**
     * Assigned in initWebview before any page loads, and so before the client callbacks read it.
     */
    WebSettings settings;

    @Override
    protected void onResume() {
        super.onResume();
        if (isAllowShare)
        {
            checkShareView();
        }

        // mWeb stays null until initWebview has run; the WebView is resumed and paused together
        // with the activity.
        if (mWeb != null) {
            mWeb.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWeb != null) {
            mWeb.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        if (mWeb != null) {
            mWeb.destroy();
        }
        super.onDestroy();
    }

    // js与android实现交互  可以添加返回型的方法

    private class JsInterface {

        @JavascriptInterface
        public void jumpActivityNoArg(String className){
            // Calls from pages whose scheme or host differ from the first URL are ignored.
            if (!mTrustedPage) {
                return;
            }
            // Only names under com.welsario.activity resolve: WalletDetailActivity becomes
            // com.welsario.activity.WalletDetailActivity, and an unknown name prints the stack
            // trace and opens nothing.
            String classname = "com.welsario.activity."+className;
            try {
                JumpActivity(Class.forName(classname),true);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void jumpActivityByJson(String detailsJson){


        }

        @JavascriptInterface
        public void shareInterface(String result){
        }
    }


    public void getShareBag(String phoneNumber) {

    }


    /**
     * Returns false when this back press was used to end a running pull refresh, and true
     * otherwise.
     */
    private boolean isFinish() {
        boolean isFinish = true;
        if (mPullRefreshWebView.isRefreshing()) {
            mPullRefreshWebView.onRefreshComplete();
            isFinish = false;
        }
        return isFinish;
    }

    @Override
    public void onBackPressed() {
        // Back first ends a refresh, then steps back through web history, and closes the activity
        // only when no history is left.
        if (isFinish()) {
            // 将返回事件交给webview
            if (mWeb.canGoBack()) {
                mWeb.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.act_webview);
        x.view().inject(this);
        // Title and share icon start hidden; initAfterUI shows them when a URL was passed.
        mTvTitle.setVisibility(View.GONE);
        mIvRight.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {

        // Without a URL extra the bundled error page is loaded, the title stays hidden and no
        // share parameters are read.
        String action = getIntent().getStringExtra("urltools.action");
        if (!StringUtils.isEmpty(action))
        {
            mWebUrl = action;
            dealUrlParams(mWebUrl);
            mTvTitle.setVisibility(View.VISIBLE);
            if (isAllowShare)
            {
                mIvRight.setVisibility(View.VISIBLE);
                mIvRight.setImageResource(R.drawable.pic_share);
            }
        }
        else
        {
            mWebUrl = "file:///android_asset/errpage/err.html";
        }
        // initWebview has to come last, since it loads mWebUrl and needs the field set.
        initWebview();
    }

}

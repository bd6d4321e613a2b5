/*
 * Shows a web page about membership in an embedded web view, with a purchase button for users who
 * are not yet members. initAfterUI takes the page URL from the launching intent and reads share
 * metadata from its query string through dealUrlParams. initWebview then configures the view,
 * installs the page callbacks and loads the page. Page script calls back through the JsInterface
 * bridge, and some of its calls check that mCurrentUrl, set on each page start, has the same host
 * as mWebUrl. The button's visibility is refreshed from membership status after each page finish,
 * on each resume once a page has finished, and on results for request code 2616.
 */
package com.welsario.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.media.UMImage;
import com.welsario.activity.pay.PayOrderActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 会员说明
 */
@SuppressLint("SetJavaScriptEnabled")
public class VIPRuleWebActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.web_id)
    private WebView mWebView;
    @ViewInject(R.id.btn_goto_pay)
    private Button mBtnGotoPay;

    /**
     * Share metadata filled by dealUrlParams; starting empty means a URL without these parameters
     * leaves them empty.
     */
    private String mIconPath = "";
    private String mTitle = "";
    private String mDeco = "";
    /**
     * Page to load, set in initAfterUI before initWebview runs; it is also the reference host for
     * the bridge's host checks.
     */
    private String mWebUrl;
    /**
     * Set to the parsed URL by dealUrlParams and then replaced by doShareAct with the link it
     * shares.
     */
    private String mTargetUrl = "";
    /**
     * Stays null until a getVipPrice callback succeeds; a purchase click passes whatever value is
     * current.
     */
    private String vipPrice;
    /**
     * Kept as a field so onPageFinished can turn network images back on.
     */
    WebSettings settings;
    private String telePhoneNumber = "";

    /**
     * Reads desc, title and image from the URL's query; desc and title are URL-decoded, image is
     * kept raw. Only non-empty values overwrite, so earlier values survive. For example
     * "...?title=A%20B&desc=x" gives mTitle "A B" and mDeco "x" and leaves mIconPath as it was. A
     * parsing or decoding exception is logged, and the fields set before it stay.
     */
    public void dealUrlParams(String webUrl) {
        try {
            Map<String, String> params = UrlTools.getUrlParamMap(webUrl);
            // Assigned before parsing, so it updates even when no parameter map comes back.
            mTargetUrl = webUrl;
            if (params != null) {
                String shareValue = params.get("share".toLowerCase());
                String descValue = params.get("desc");
                if (!StringUtils.isEmpty(descValue)) {
                    mDeco = URLDecoder.decode(descValue);
                }
                String titleValue = params.get("title");
                if (!StringUtils.isEmpty(titleValue)) {
                    mTitle = URLDecoder.decode(titleValue);
                }
                String imageValue = params.get("image");
                if (!StringUtils.isEmpty(imageValue)) {
                    mIconPath = imageValue;
                }
            }
            LogUtils.e("desc = " + mDeco + ", title = " + mTitle
                    + ", iconPath = " + mIconPath);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("解析参数出错");
        }
    }

    /**
     * Needs mWebUrl to be set first. The bridge is registered as NativeObject before any load, so
     * script on the first page can already reach it.
     */
    private void initWebview() {
        settings = mWebView.getSettings();
        mWebView.addJavascriptInterface(new JsInterface(), "NativeObject");
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // onPageFinished clears this flag, so network images load only once a page has finished.
        settings.setBlockNetworkImage(true);// 先不加载图片
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        settings.setSupportZoom(true);// 支持缩放
        settings.setBuiltInZoomControls(false);// 隐藏webview缩放按钮
        settings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(1024 * 1024 * 10);// 此处设置10mb
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("--------------------url:" + url);
                if (url.startsWith("tel:")) {
                    String phone = url.substring(4, url.length());
                    if (StringUtils.isPhoneNumber(phone)) {
                        showDialog(phone);
                    }
                } else if (url.startsWith("wxyapp:")) {
                    UrlTools.processAction(url);
                } else if (!url.startsWith("http")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mWebView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bridge compares this URL's host with mWebUrl before acting on some calls.
                mCurrentUrl = url;
                UIUtils.showWheelDialogSafe();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                settings.setBlockNetworkImage(false);
                UIUtils.dismissWheelDialogSafe();
                // Replaces the title with the page's own title, although initView hides the title
                // view unless an action URL was given.
                mTvTitle.setText(view.getTitle());
                // Lets onResume refresh the button only after a page has finished once.
                isLoaded = true;
                if (AppUtils.isVip()) {
                    mBtnGotoPay.setVisibility(View.GONE);
                } else {
                    mBtnGotoPay.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mTvTitle.setText("加载出错!");
                // Any load error swaps in the bundled error page.
                mWebView.loadUrl("file:///android_asset/errpage/err.html");
            }
        });
        // When offline at start, the error page loads directly and no network request is made.
        if (AppUtils.isNetworkConnected(this)) {
            mWebView.loadUrl(mWebUrl);
        } else {
            mWebView.loadUrl("file:///android_asset/errpage/err.html");
        }
        LogUtils.d("-------------------mWebUrl:" + mWebUrl);
    }

    private void doShareAct() {
        UMImage mImage = new UMImage(this, R.drawable.img_parent_logo);
        mTargetUrl = mWebUrl + (mWebUrl.contains("?") ? "&" : "?") + "shared=1";
        AppUtils.callShare(mImage, "我在家长学院抢到了“座位” ，成功的孩子需要懂教育的父母！", "学习要趁早，CEO喊你来做“同学”～",
                mTargetUrl, null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goto_pay:
                // The conditions short-circuit: login first, then phone binding (each may show its
                // own dialog), and only a non-member reaches the purchase screen.
                if (AppUtils.isUserLoginWithDialog() && AppUtils.isBindPhoneWithDialog() && !AppUtils.isVip()) {
                    PayOrderActivity.jumpToBuyVIP(vipPrice);
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_right:
                doShareAct();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On results for this request code, the button is shown or hidden according to current
        // membership.
        if (requestCode == 2616) {
            if (AppUtils.isVip()) {
                mBtnGotoPay.setVisibility(View.GONE);
            } else {
                mBtnGotoPay.setVisibility(View.VISIBLE);
            }
        }
    }

    private void checkShareView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
        // The price is fetched again on every resume, so the button label stays current.
        getVipPrice();
        if (isLoaded) {
            if (AppUtils.isVip()) {
                mBtnGotoPay.setVisibility(View.GONE);
            } else {
                mBtnGotoPay.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the base class tears down the activity.
        if (mWebView != null)
            mWebView.destroy();
        super.onDestroy();
    }

    public void getShareBag(String phoneNumber) {
    }

    private boolean isFinish() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity instead of stepping back through the web history.
        finish();
    }

    @Override
    protected void initView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.act_webview2);
        x.view().inject(VIPRuleWebActivity.this);

        mTvTitle.setVisibility(View.GONE);
        mIvBack.setImageResource(R.drawable.pic_close);
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(R.drawable.pic_share);
    }

    private void getVipPrice() {
        // Reads data.price from the raw response. {"data":{"price":"99"}} sets vipPrice to "99"
        // and the label to "立即购买会员￥99". A parse failure leaves both unchanged, and no failure
        // callback is overridden here.
        HttpClient.httpGetVipPrice(new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    JSONObject jso = new JSONObject(result.getRespondStr()).getJSONObject("data");
                    vipPrice = jso.getString("price");
                    mBtnGotoPay.setText("立即购买会员￥" + vipPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mBtnGotoPay.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // Without this extra the bundled error page becomes the target, and the title stays
        // hidden.
        String action = getIntent().getStringExtra("urltools.action");
        if (!StringUtils.isEmpty(action)) {
            mWebUrl = action;
            dealUrlParams(mWebUrl);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mWebUrl = "file:///android_asset/errpage/err.html";
        }
        initWebview();
    }


    /**
     * Stays false until the first onPageFinished.
     */
    private boolean isLoaded = false;

    /**
     * volatile so the latest URL written by the page callbacks is seen by bridge calls, which the
     * web view may make from another thread.
     */
    private volatile String mCurrentUrl;





   /**
    * Its annotated methods are what page script can call on NativeObject.
    */
   private class JsInterface {

       @JavascriptInterface
       public void jumpActivityNoArg(String className) {
           if (!UrlTools.isSameHost(mCurrentUrl, mWebUrl)) {
               return;
           }
           String classname = "com.welsario.activity." + className;
           try {
               BaseActivity.JumpActivity(Class.forName(classname), true);
           } catch (ClassNotFoundException e) {
               e.printStackTrace();
           }

       }

       @JavascriptInterface
       public void shareInterface(String result) {

       }

       @JavascriptInterface
       public String execute(String cmd, String arg) {
           LogUtils.d("cmd = " + cmd + ", arg1 = " + arg);
           if ("action".equals(cmd)) {
               UrlTools.processAction(arg);
           } else if ("share".equals(cmd)) {
               if (!StringUtils.isEmpty(arg)) {
                   // arg only updates the parsed metadata; the shared link is still built from
                   // mWebUrl.
                   dealUrlParams(arg);
               }
               doShareAct();
           } else if ("app_auth".equals(cmd)) {
               if (!UrlTools.isSameHost(mCurrentUrl, mWebUrl)) {
                   return "";
               }
               try {
                   UserInfoEntity user = UserInfoEntity.getInstance();
                   JSONObject json = new JSONObject();
                   json.put("token", user.getToken());
                   json.put("channel_code", AppUtils.getChannelCode(BaseApplication.getCurruntContext()));
                   return json.toString();
               } catch (JSONException e) {
                   e.printStackTrace();
                   return "";
               }
           } else if ("close".equals(cmd)) {
               VIPRuleWebActivity.this.finish();
           } else if ("go_login".equals(cmd)) {
               // Only triggers the login check and its dialog; the result is not passed back to
               // the page.
               AppUtils.isUserLoginWithDialog();
           }
           return cmd;
       }

       @JavascriptInterface
        public String getSystem() {
            return "Android";
        }
    }

    /**
     * Reached only from tel: links whose number passed isPhoneNumber. The first button starts a
     * direct call to "tel:" plus the number, and the second only closes the dialog.
     */
    public void showDialog(final String number) {
        UIUtils.showDefaultDialog(new BaseDialog.Builder().setTitleStr(getString(R.string.str_uploade_order_title)).setMsgStr(String.format(getString(R.string.str_call_or_not), number)).setBtn1Str("呼叫").setBtn2Str(getString(R.string.str_cancel_value)).setBtn1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));
                startActivity(intent);
            }
        }).setBtn2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.closeDialogSafe();
            }
        }).build());
    }
}

/*
 * Hosts a web page in an embedded WebView and links it to native features: sharing, phone calls,
 * app deep links and a JavaScript bridge. initView inflates and injects the views. initAfterUI
 * takes the start URL from the "urltools.action" extra, reads share settings from its query
 * through dealUrlParams, and then calls initWebview to configure the view and load the page. The
 * WebViewClient records each page's URL in mCurrentUrl. The bridge's app_auth and
 * jumpActivityNoArg act only when that URL's host matches the start URL's host. The share fields
 * that dealUrlParams fills are read later by doShareAct, from the toolbar button or from the
 * bridge's "share" command.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.media.UMImage;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.model.BaseDialog;
import com.welsario.model.UserInfoEntity;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity2 extends BaseActivity implements View.OnClickListener {

	/**
	 * Start URL from the intent, or the bundled error page when the extra is empty; it is also the
	 * host reference for the bridge's host checks.
	 */
	private String mWebUrl;

	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;

	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;

	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;

	@ViewInject(R.id.web_id)
	private WebView mWebView;

	WebSettings settings;

	/**
	 * Share flag and share metadata below are filled by dealUrlParams and read by doShareAct;
	 * empty strings there mean "use the string resource default".
	 */
	private boolean isAllowShare = false;
	private String mIconPath = "";
	private String mTitle = "";
	private String mDeco = "";
	private String mTargetUrl = "";
	private String telePhoneNumber = "";
	/**
	 * Written by onPageStarted and read inside bridge methods, which WebView may call off the UI
	 * thread, so the field is volatile.
	 */
	private volatile String mCurrentUrl;

	/**
	 * Pulls share settings out of a URL's query. For example, "...?share=1&title=A%20B" sets
	 * isAllowShare true and mTitle "A B". mTargetUrl always becomes the whole URL. When a query
	 * exists, share is reset on every call, but desc, title and image only overwrite when present,
	 * so older values survive a URL that omits them. Any exception is logged and leaves the fields
	 * partly updated.
	 */
	public void dealUrlParams(String webUrl) {
		try {
			Map<String, String> params = UrlTools.getUrlParamMap(webUrl);
			mTargetUrl = webUrl;
			if (params != null) {
				String strValue = params.get("share".toLowerCase());
				if (strValue != null && strValue.equals("1")) {
					isAllowShare = true;
				} else {
					isAllowShare = false;
				}
				strValue = params.get("desc");
				if (!StringUtils.isEmpty(strValue)) {
					// The one-argument decode uses the platform default charset; the image value
					// below is stored undecoded.
					mDeco = URLDecoder.decode(strValue);
				}
				strValue = params.get("title");
				if (!StringUtils.isEmpty(strValue)) {
					mTitle = URLDecoder.decode(strValue);
				}
				strValue = params.get("image");
				if (!StringUtils.isEmpty(strValue)) {
					mIconPath = strValue;
				}
			}
			LogUtils.e("desc = " + mDeco + ", title = " + mTitle + ", iconPath = " + mIconPath);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("解析参数出错");
		}
	}

	/**
	 * Needs mWebUrl set first, because it ends by loading that URL.
	 */
	private void initWebview() {
		settings = mWebView.getSettings();
		// The bridge is registered before any load, so pages can call NativeObject.execute and the
		// other annotated methods from their first script.
		mWebView.addJavascriptInterface(new JsInterface(), "NativeObject");

		settings.setJavaScriptEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级
		// Network images stay blocked until onPageFinished lifts the block, so text renders first.
		settings.setBlockNetworkImage(true); // 把图片加载放在最后来加载渲染
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);

		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);
		settings.setLoadsImagesAutomatically(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		// 10485760 bytes is 10 * 1024 * 1024, a 10 MB application cache, set alongside
		// LOAD_NO_CACHE for normal requests.
		settings.setAppCacheMaxSize(10485760L);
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
					if (StringUtils.isPhoneNumber(phone))
						showDialog(phone);
				} else if (url.startsWith("wxyapp:")) {
					UrlTools.processAction(url);
				} else if (!url.startsWith("http")) {
					try {
						Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mContext.startActivity(it);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else
					mWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Keeps the latest page URL for the bridge's same-host checks.
				mCurrentUrl = url;
				UIUtils.showWheelDialogSafe();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Lifts the image block set in initWebview once the page is done.
				settings.setBlockNetworkImage(false);
				UIUtils.dismissWheelDialogSafe();
				mTvTitle.setText(view.getTitle());
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error the title shows a message and the bundled error page replaces
				// the content.
				mTvTitle.setText("加载出错!");
				mWebView.loadUrl("file:///android_asset/errpage/err.html");
			}
		});
		// When offline, the error page is loaded directly instead of the start URL.
		if (AppUtils.isNetworkConnected(this))
			mWebView.loadUrl(mWebUrl);
		else
			mWebView.loadUrl("file:///android_asset/errpage/err.html");
		LogUtils.d("-------------------mWebUrl:" + mWebUrl);
	}

	public void getShareBag(String phoneNumber) {
	}

	private boolean isFinish() {
		return true;
	}

	/**
	 * Closes the screen rather than stepping back through the web history.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * 调用客户端分享
	 */
	private void doShareAct() {
		// mIconPath is used as given when non-empty; otherwise the local logo file is shared.
		// Title and description fall back to string resources, and the link falls back to mWebUrl
		// when mTargetUrl is empty.
		UMImage mImage;
		if (!StringUtils.isEmpty(mIconPath)) {
			mImage = new UMImage(this, mIconPath);
		} else {
			String logoUrl = FileUtils.getLogoUrl();
			mImage = new UMImage(this, new File(logoUrl));
		}
		AppUtils.callShare(mImage, StringUtils.isEmpty(mTitle) ? getString(R.string.str_share_title) : mTitle, StringUtils.isEmpty(mDeco) ? getString(R.string.str_share_content) : mDeco, StringUtils.isEmpty(mTargetUrl) ? mWebUrl : mTargetUrl, null, null);
	}

	private class JsInterface {
		@JavascriptInterface
		public String execute(String cmd, String arg1) {
			LogUtils.d("cmd = " + cmd + ", arg1 = " + arg1);

			if ("action".equals(cmd)) {
				UrlTools.processAction(arg1);
			} else if ("share".equals(cmd)) {
				// 调用客户端分享
				if (!StringUtils.isEmpty(arg1)) {
					// A non-empty argument is parsed as a URL so its query can replace the share
					// fields before sharing.
					dealUrlParams(arg1);
				}
				doShareAct();
			} else if ("app_auth".equals(cmd)) {
				if (!UrlTools.isSameHost(mCurrentUrl, mWebUrl)) {
					return "";
				}
				JSONObject jso = new JSONObject();
				try {
					JSONObject objToken = jso.put("token", UserInfoEntity.getInstance().getToken());
					JSONObject objChennelCode = objToken.put("channel_code", AppUtils.getChannelCode(BaseApplication.getCurruntContext()));
					return objChennelCode.toString();
				} catch (JSONException e) {
					e.printStackTrace();
					return "";
				}
			} else if ("close".equals(cmd)) {
				finish();
			} else if ("go_login".equals(cmd)) {
				AppUtils.isUserLoginWithDialog();
			}
			return cmd;
		}

		@JavascriptInterface
		public String getSystem() {
			return "Android";
		}

		@JavascriptInterface
		public void shareInterface(String result) {
		}

		@JavascriptInterface
		public void jumpActivityNoArg(String className) {
			if (!UrlTools.isSameHost(mCurrentUrl, mWebUrl)) {
				return;
			}
			// The name is resolved relative to com.welsario.activity, so
			// "album.CourseListActivity" becomes com.welsario.activity.album.CourseListActivity.
			// An unknown class is only logged.
			String classname = "com.welsario.activity." + className;
			try {
				JumpActivity(Class.forName(classname), true);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The share check runs only when the start URL had share=1.
		if (isAllowShare) {
			checkShareView();
		}
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	private void checkShareView() {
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

	@Override
	protected void initView() {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.act_webview2);
		x.view().inject(this);
		mTvTitle.setVisibility(View.GONE);
		mIvRight.setVisibility(View.GONE);
		mIvBack.setImageResource(R.drawable.pic_close);
	}

	@Override
	protected void initListener() {
		mIvBack.setOnClickListener(this);
		mIvRight.setOnClickListener(this);

	}

	@Override
	protected void initAfterUI() {
		String actionStr = getIntent().getStringExtra("urltools.action");
		if (!StringUtils.isEmpty(actionStr)) {
			mWebUrl = actionStr;
			dealUrlParams(mWebUrl);
			mTvTitle.setVisibility(View.VISIBLE);
			if (isAllowShare) {
				mIvRight.setVisibility(View.VISIBLE);
				mIvRight.setImageResource(R.drawable.pic_share);
			}
		} else {
			mWebUrl = "file:///android_asset/errpage/err.html";
		}
		initWebview();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_right:
			doShareAct();
			break;
		}
	}

	/**
	 * Asks before dialing. The first button starts ACTION_CALL, which dials at once and needs the
	 * CALL_PHONE permission; the second button only closes the dialog.
	 */
	public void showDialog(final String number) {
		UIUtils.showDefaultDialog(new BaseDialog.Builder().setTitleStr(getString(R.string.str_uploade_order_title))//
		        .setMsgStr(String.format(getString(R.string.str_call_or_not), number)).setBtn1Str("呼叫").setBtn2Str(getString(R.string.str_cancel_value))//
		        .setBtn1Listener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
				        // 直接拨打该号码
				        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
				        startActivity(intent);
			        }
		        }).setBtn2Listener(new View.OnClickListener() {
			        @Override
			        public void onClick(View arg0) {
				        UIUtils.closeDialogSafe();
			        }
		        }).build());
	}

}

/*
 * Wraps a WebView built from this view's attributes, turns pull-up off, and by default reloads the
 * page on pull-down. A call to setOnRefreshListener replaces that default.
 */
package com.welsario.soft.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Pull-to-refresh around a WebView: pulling down reloads the page, unless another
 * OnRefreshListener2 is set. Call onRefreshComplete() when the page has finished loading.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    /**
     * One stateless listener is shared by all instances; it reaches the page only through the view
     * passed in.
     */
    private static final OnRefreshListener2<WebView> DEFAULT_LISTENER = new OnRefreshListener2<WebView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
            refreshView.getRefreshableView().reload();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
        }
    };

    public PullToRefreshWebView(Context context) {
        super(context);
        setOnRefreshListener(DEFAULT_LISTENER);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(DEFAULT_LISTENER);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context, attrs);
    }

    @Override
    protected boolean isPullUpEnabledByDefault() {
        return false;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebView webView = getRefreshableView();
        // Content height is multiplied by the display density so it can be compared with scroll
        // pixels. Content of 1000 at density 2 gives 2000 px, so a 1500 px view is ready at
        // scrollY 500.
        float contentHeight = webView.getContentHeight() * getResources().getDisplayMetrics().density;
        return webView.getScrollY() >= Math.floor(contentHeight) - webView.getHeight();
    }
}

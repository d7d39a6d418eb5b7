/*
 * Wraps an ad slot's web view in a full-size RelativeLayout that stacks three children: the web
 * content, a centred loading panel and a centred error panel. Page events switch which of these is
 * visible. The constructor picks a pull-to-refresh host or a plain container from a bit of the
 * slot state, and passes itself to the web view as control, page listener and poster. Loading,
 * navigation and lifecycle calls are then forwarded to the chosen webView. Page events are relayed
 * to the optional WebEventListener, and resource URLs are reported to the JsBridgeListener.
 */
package dfs.eww.ere.libs.adsbase.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import dfs.eww.ere.libs.common.util.StringUtils;
import dfs.eww.ere.libs.core.util.TaskExecutor;
import dfs.eww.ere.libs.adsbase.res.AdsStrings;
import dfs.eww.ere.libs.adsbase.web.view.options.WebViewOptions;
import dfs.eww.ere.libs.adsbase.web.view.listener.MainThreadPoster;
import dfs.eww.ere.libs.adsbase.web.view.listener.PageEventListener;
import dfs.eww.ere.libs.adsbase.web.view.listener.WebEventListener;
import dfs.eww.ere.libs.adsbase.web.view.listener.WebViewClientBase;
import dfs.eww.ere.libs.adsbase.js.OperationResult;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridge;
import dfs.eww.ere.libs.adsbase.js.base.bridge.WebViewControl;
import dfs.eww.ere.libs.adsbase.js.listener.JsBridgeListener;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdSlot;
import dfs.eww.ere.libs.adsbase.widget.refresh.RefreshListener;

public class AdWebContainer implements
        View.OnClickListener
        , WebViewClientBase
        , PageEventListener
        , MainThreadPoster
        , WebViewControl {

    protected Context context;

    /**
     * url, postData and loadType hold the last load request that was actually issued.
     * loadUrlInternal sets loadType to 2 and clears postData; postUrlInternal sets it to 3.
     */
    protected String url;
    protected byte[] postData;
    protected int loadType;

    protected JsBridgeListener urlCallback;
    protected JsAdSlot viewConfig;
    protected WebEventListener callback;
    /**
     * Set once in the constructor, in either mode. The delegating methods from isLoading to
     * destroy call it directly, with no null check.
     */
    protected WebViewClientBase webView;
    protected ErrorView errorView;
    protected LoadingView loadingView;

    private RelativeLayout rootLayout;
    /**
     * Non-null only when state bit 0x20 is set, so the null checks on it throughout tell the two
     * modes apart.
     */
    private WebViewHost refreshView;

    /**
     * Children are added in the order web view, loading panel, error panel, so the later panels
     * are drawn above the web content.
     */
    public AdWebContainer(Context context
            , JsBridge js
            , JsAdSlot viewConfig
            , JsBridgeListener urlCallback
            , RefreshListener refreshListener
            , WebEventListener callback) {
        this.context = context;
        this.urlCallback = urlCallback;
        this.callback = callback;

        this.viewConfig = viewConfig;

        this.rootLayout = new RelativeLayout(context);
        this.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The options carry the slot's state, key, name and bridge. They also register this
        // container as WebViewControl, PageEventListener and MainThreadPoster.
        WebViewOptions options = new WebViewOptions();
        options.setState(this.viewConfig.getState());
        options.setControl(this);
        options.setPageListener(this);
        options.setPoster(this);
        options.setKey(this.viewConfig.getKey());
        options.setName(this.viewConfig.getName());
        options.setBridge(js);
        RelativeLayout.LayoutParams childlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // state flag 0x20 selects the pull-to-refresh host
        if (0 != (viewConfig.getState() & 0x20)) {
            refreshView = new WebViewHost(this.context, options, this.viewConfig.getRenderer(), this.viewConfig.getListener());
            if (null != refreshListener) {
                refreshView.setOnRefreshListener(refreshListener);
            }
            // The refreshable child is cast to WebViewClientBase so the same delegation code
            // serves both modes.
            webView = (WebViewClientBase) refreshView.getRefreshableView();
            this.rootLayout.addView(refreshView, childlp);

            // The refresh host starts hidden and is made visible only by loadUrl, postUrl or
            // reload. The plain container is visible from the start.
            this.refreshView.setVisibility(View.GONE);
        } else {
            webView = new PlainWebContainer(this.context, options, this.viewConfig.getRenderer(), this.viewConfig.getListener());
            this.rootLayout.addView(webView.getCurrentView(), childlp);
        }

        loadingView = new LoadingView(this.context);
        childlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        childlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rootLayout.addView(loadingView, childlp);

        // The error panel's two buttons both route to onClick, and the panel stays hidden until
        // onReceivedError.
        errorView = new ErrorView(context);

        errorView.getRefreshButton().setOnClickListener(this);
        errorView.getSetNetworkButton().setOnClickListener(this);
        errorView.setErrTips(AdsStrings.getErrorTips());

        childlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        childlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rootLayout.addView(errorView, childlp);
        this.errorView.setVisibility(View.GONE);
    }

    @Override
    public void reload() {
        reloadWebView();
    }

    /**
     * Makes the refresh host visible first, because it starts hidden, then reloads. Any exception
     * is swallowed, so callers never see a failing web view.
     */
    protected void reloadWebView() {
        try {
            if (null != refreshView) {
                refreshView.setVisibility(View.VISIBLE);
            }
            if (null != webView) {
                webView.reload();
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void loadUrl(String url) {
        loadUrlInternal(url);
    }

    /**
     * A null or empty url is ignored apart from showing the refresh host. For example, loadUrl("")
     * leaves url, postData and loadType unchanged.
     */
    protected void loadUrlInternal(String url) {
        try {
            if (null != refreshView) {
                refreshView.setVisibility(View.VISIBLE);
            }
            if (!StringUtils.isEmpty(url) && null != webView) {
                this.url = url;
                this.postData = null;
                this.loadType = 2;
                webView.loadUrl(this.url);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        postUrlInternal(url, postData);
    }

    /**
     * The byte array reference is stored as passed, so later changes the caller makes to it also
     * show in postData.
     */
    protected void postUrlInternal(String url, byte[] postData) {
        try {
            if (null != refreshView) {
                refreshView.setVisibility(View.VISIBLE);
            }
            if (!StringUtils.isEmpty(url) && null != webView) {
                this.url = url;
                this.postData = postData;
                this.loadType = 3;
                webView.postUrl(this.url, postData);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Both showWebView and showLoading hide the error panel, which clears any earlier error before
     * the loading panel appears over the content. Exceptions thrown by the callback are swallowed.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        showWebView();
        showLoading();
        try {
            if (null != this.callback) {
                this.callback.onPageStarted(webView, url, bitmap);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if(null != refreshView){
            refreshView.onRefreshComplete();
        }
        showError();
        try {
            if (null != this.callback) {
                this.callback.onReceivedError(webView, errorCode, description, failingUrl);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if(null != refreshView){
            refreshView.onRefreshComplete();
        }
        hideLoading();
        try {
            if (null != this.callback) {
                this.callback.onPageFinished(webView, url);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Progress is ignored; the loading label is driven by LoadingView's own timed animator
     * instead.
     */
    @Override
    public void onPageProgress(WebView view, int newProgress) {

    }

    /**
     * The animator is stopped before its panel is hidden, so it does not keep rewriting the label
     * out of sight.
     */
    protected void showError() {
        try {
            if (null != loadingView) {
                loadingView.stopLoadingAnimation();
                loadingView.setVisibility(View.GONE);
            }
            if (null != webView && null != webView.getCurrentView()) {
                webView.getCurrentView().setVisibility(View.GONE);
            }
            if (null != errorView) {
                errorView.setVisibility(View.VISIBLE);
            }
        } catch (Throwable ignored) {
        }
    }

    protected void showWebView() {
        try {
            if (null != webView && null != webView.getCurrentView()) {
                webView.getCurrentView().setVisibility(View.VISIBLE);
            }
            if (null != errorView) {
                errorView.setVisibility(View.GONE);
            }
        } catch (Throwable ignored) {
        }
    }

    protected void showLoading() {
        try {
            if (null != loadingView) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startLoadingAnimation();
            }
            if (null != errorView) {
                errorView.setVisibility(View.GONE);
            }
        } catch (Throwable ignored) {
        }
    }

    protected void hideLoading() {
        try {
            if (null != loadingView) {
                loadingView.stopLoadingAnimation();
                loadingView.setVisibility(View.GONE);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Each click is compared by identity against the two error-panel buttons, and both checks run.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == errorView.getRefreshButton()) {
                retry();
            }
            if (v == errorView.getSetNetworkButton()) {
                openWifiSettings();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Goes through the overridable reload(), so a subclass that overrides reload also changes what
     * the retry button does.
     */
    protected void retry() {
        reload();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the context need not be an Activity. If the Wi-Fi
     * settings screen cannot start, the general wireless settings screen is tried, and a second
     * failure is swallowed.
     */
    protected void openWifiSettings() {
        try {
            this.context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Throwable ignored) {
            try {
                this.context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Throwable ignored1) {
            }
        }
    }

    /**
     * Every resource URL the page loads is reported, not only top-level navigations.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        if (null != urlCallback) {
            urlCallback.onUrlChanged(url);
        }
    }

    @Override
    public boolean isLoading() {
        return webView.isLoading();
    }

    @Override
    public boolean hasError() {
        return webView.hasError();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    /**
     * Returns the root layout rather than the web view, so callers attach the whole stack
     * including the loading and error panels.
     */
    @Override
    public View getCurrentView() {
        return this.rootLayout;
    }

    @Override
    public WebViewHost getRefreshView() {
        return refreshView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    /**
     * Returns null when there is no webView or clearHistory throws, and Success otherwise.
     */
    @Override
    public OperationResult clearHistoryWithResult() {
        try {
            if (null == this.webView) {
                return null;
            }
            this.webView.clearHistory();
            return OperationResult.Success;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Returns false for a null runnable or a thrown exception; otherwise it returns whatever
     * TaskExecutor's post reports.
     */
    @Override
    public boolean postToMainThread(Runnable runnable) {
        try {
            if (null == runnable) {
                return false;
            }
            return TaskExecutor.getInstance().post(runnable);
        } catch (Throwable ignored) {
        }
        return false;
    }

}

package dfs.eww.ere.libs.adsbase.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dfs.eww.ere.libs.adsbase.js.exec.JsExecutor;

/**
 * Keeps the web view's loading and error state, lists it with JsExecutor under the page it starts,
 * and passes the page events on to its page listener.
 */
class PageClient extends WebViewClient {

    final PlainWebContainer owner;

    PageClient(PlainWebContainer owner) {
        this.owner = owner;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A new page clears the last error, so hasError reflects only the current load.
        owner.loading = true;
        owner.error = false;
        // Registering on every start moves the view to its new url, so scripts for the old page
        // stop reaching it.
        JsExecutor.getInstance().register(url, owner);
        owner.pageListener.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // error is left untouched, so a page that failed and then finished still reports the
        // error.
        owner.loading = false;
        owner.pageListener.onPageFinished(view, url);
    }

    /**
     * The platform calls this form for main-frame errors only, so a failed image does not hide the page.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        owner.error = true;
        owner.pageListener.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        owner.pageListener.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return owner.pageListener.shouldOverrideUrlLoading(view, url);
    }
}

/*
 * Callbacks for one web view's page life cycle, named after the platform's WebViewClient and
 * WebChromeClient methods. shouldOverrideUrlLoading's result is returned straight to the web view.
 */
package dfs.eww.ere.libs.adsbase.web.view.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * The page events a web view reports to its container.
 */
public interface PageEventListener {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onPageFinished(WebView view, String url);

    void onPageProgress(WebView view, int newProgress);

    void onLoadResource(WebView view, String url);

    boolean shouldOverrideUrlLoading(WebView view, String url);
}

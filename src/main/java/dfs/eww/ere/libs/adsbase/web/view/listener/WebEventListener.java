package dfs.eww.ere.libs.adsbase.web.view.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * The page events a web container passes on to its host.
 */
public interface WebEventListener {

    /**
     * Unlike PageEventListener, this adds the title and leaves out resource, progress and override
     * events.
     */
    void onTitleReceived(String title);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onPageFinished(WebView view, String url);
}

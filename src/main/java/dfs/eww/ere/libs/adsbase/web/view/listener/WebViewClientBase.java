package dfs.eww.ere.libs.adsbase.web.view.listener;

import android.view.View;

import dfs.eww.ere.libs.adsbase.widget.refresh.RefreshEvent;

/**
 * A web view as its host drives it: loads, history, lifecycle, and the view to lay out.
 */
public interface WebViewClientBase {

    /**
     * The view to add to a layout. PlainWebContainer returns itself.
     */
    View getCurrentView();

    /**
     * May be null: PlainWebContainer has no refresh wrapper.
     */
    RefreshEvent getRefreshView();

    void reload();

    void loadUrl(String url);

    void postUrl(String url, byte[] postData);

    boolean isLoading();

    boolean hasError();

    boolean canGoBack();

    boolean canGoForward();

    void goBack();

    void goForward();

    void clearHistory();

    void onResume();

    void onPause();

    void destroy();
}

package dfs.eww.ere.libs.adsbase.web.view.listener;

/**
 * The navigation a page's bridge asks of the screen that shows it.
 */
public interface WebNaviListener {

    boolean loadUrl(String url);

    boolean postUrl(String url, byte[] postData);

    boolean clearHistory();

    boolean onBackKey();

    void onDismiss();

    void closeActivity();
}

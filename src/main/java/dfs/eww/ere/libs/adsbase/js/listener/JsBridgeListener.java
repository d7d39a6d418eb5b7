package dfs.eww.ere.libs.adsbase.js.listener;

/**
 * A single-method interface, so it can be supplied as a lambda.
 */
public interface JsBridgeListener {

    /**
     * Called with each URL the page loads.
     */
    void onUrlChanged(String url);
}

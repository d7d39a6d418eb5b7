package dfs.eww.ere.libs.adsbase.js.base.bridge;

import dfs.eww.ere.libs.adsbase.js.OperationResult;

/**
 * The web container side that the page's handlers and actions are given.
 */
public interface WebViewControl {
    /**
     * Implemented by the web container and handed to every handler and action.
     */
    OperationResult clearHistoryWithResult();
}

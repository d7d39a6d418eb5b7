/*
 * A Runnable that carries one navigation request to a WebNaviListener. CLOSE closes the activity;
 * any other type loads the URL, or posts it when post data is present. Failures in the listener
 * are swallowed.
 */
package dfs.eww.ere.libs.adsbase.js.base.bridge;

import dfs.eww.ere.libs.adsbase.web.view.listener.WebNaviListener;

/**
 * Hands one navigation request to the page's listener, on the main thread.
 */
class NaviTask implements Runnable {
    static final int LOAD = 1;
    static final int CLOSE = 2;

    final WebNaviListener listener;
    final int type;
    final String url;
    final byte[] postData;

    NaviTask(WebNaviListener listener, int type, String url, byte[] postData) {
        this.listener = listener;
        this.type = type;
        this.url = url;
        this.postData = postData;
    }

    @Override
    public void run() {
        try {
            // The type is checked first, so CLOSE ignores url and postData.
            if (type == CLOSE) {
                listener.closeActivity();
            } else if (null != postData) {
                listener.postUrl(url, postData);
            } else {
                listener.loadUrl(url);
            }
        } catch (Throwable ignored) {
        }
    }
}

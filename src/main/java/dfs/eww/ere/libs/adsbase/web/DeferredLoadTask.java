/*
 * Decides which follow-up tasks the shared TaskExecutor gets once a deferred web view asks to
 * load. If the view config's checker reports enabled, the load is dispatched directly. Otherwise a
 * loading task is queued, followed by either the real load or an error view, depending on whether
 * the checker reports support. Any Throwable from the checks is swallowed, and then nothing
 * further is queued.
 */
package dfs.eww.ere.libs.adsbase.web;

import dfs.eww.ere.libs.core.util.TaskExecutor;

class DeferredLoadTask implements Runnable {

    final DeferredLoadWebView webView;
    final String url;
    final int type;
    final byte[] data;

    DeferredLoadTask(DeferredLoadWebView webView, String url, int type, byte[] data) {
        this.webView = webView;
        this.url = url;
        this.type = type;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            if(webView.viewConfig.getChecker().isEnabled(webView.context)) {
                TaskExecutor.getInstance().execute(new DispatchLoadTask(this));
            } else {
                TaskExecutor.getInstance().execute(new PreLoadTask(this));
                if(webView.viewConfig.getChecker().isSupported(webView.context)) {
                    TaskExecutor.getInstance().execute(new PostLoadTask(this));
                } else {
                    TaskExecutor.getInstance().execute(new ErrorTask(this));
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }
}

package dfs.eww.ere.libs.adsbase.js.exec;

import android.webkit.WebView;

/**
 * Loads one script into a page, on the main thread.
 */
class ScriptTask implements Runnable {
    final WebView view;
    final String script;

    ScriptTask(WebView view, String script) {
        this.view = view;
        this.script = script;
    }

    @Override
    public void run() {
        // Whatever the view throws is dropped, so one failing view cannot break the thread that
        // runs the task.
        try {
            view.loadUrl(script);
        } catch (Throwable ignored) {
        }
    }
}

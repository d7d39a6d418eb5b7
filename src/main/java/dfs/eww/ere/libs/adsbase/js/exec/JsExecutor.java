package dfs.eww.ere.libs.adsbase.js.exec;

import android.webkit.WebView;

import dfs.eww.ere.libs.core.util.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the SDK's scripts in the pages that asked for them. A web container registers its view
 * under the url of the page it shows, and unregisters it when it is destroyed.
 */
public class JsExecutor {

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static JsExecutor instance;

    // view -> url of the page it shows
    private final HashMap<WebView, String> pages = new HashMap<WebView, String>();

    /**
     * Synchronized so two first callers cannot each build an instance.
     */
    public static synchronized JsExecutor getInstance() {
        if (instance == null) {
            instance = new JsExecutor();
        }
        return instance;
    }

    /**
     * Registers the view under the page url, in place of the url it was registered under.
     */
    public synchronized void register(String pageUrl, WebView view) {
        // A null url or view is ignored. Keyed by view, so put replaces the view's old url and a
        // view is listed under one page at a time.
        if (null != pageUrl && null != view) {
            pages.put(view, pageUrl);
        }
    }

    public synchronized void unregister(WebView view) {
        pages.remove(view);
    }

    /**
     * Runs the script ("javascript:..." text) on the main thread in every view showing the page.
     */
    public synchronized void execute(String pageUrl, String script) {
        if (null == pageUrl || null == script) {
            return;
        }
        // Each matching view gets its own task. A page no view shows runs nothing.
        for (Map.Entry<WebView, String> entry : pages.entrySet()) {
            if (pageUrl.equals(entry.getValue())) {
                TaskExecutor.getInstance().post(new ScriptTask(entry.getKey(), script));
            }
        }
    }
}

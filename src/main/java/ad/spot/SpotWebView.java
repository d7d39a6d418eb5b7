package ad.spot;

import android.content.Context;
import android.webkit.WebView;

import dfs.eww.ere.bridge.JsAdBridge;
import dfs.eww.ere.bridge.JsCallback;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsInterface;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdSlot;
import dfs.eww.ere.libs.adsbase.js.callback.JsCallbackItem;
import dfs.eww.ere.libs.adsbase.js.exec.JsExecutor;
import dfs.eww.ere.libs.common.util.StringUtils;
import dfs.eww.ere.libs.executor.TaskExecutor;

import org.json.JSONObject;

/**
 * The spot's page, shown beside the ad image. The page reaches the SDK through a JsAdBridge whose
 * callback is this view: the page's load callback goes to the window (setJsCallback), so the
 * window can report clicks and closes to it, and the page's actions are recorded as ad events.
 * The view is listed with JsExecutor under its url while it is attached.
 */
class SpotWebView extends WebView implements JsCallback {
    final SpotAdWindow adWindow;
    private final String pageUrl;

    SpotWebView(Context context, SpotAdWindow window, String url) {
        super(context);
        this.adWindow = window;
        this.pageUrl = url;
        // JavaScript is on because the page reaches the bridge below from its script.
        getSettings().setJavaScriptEnabled(true);
        JsAdSlot slot = new JsAdSlot(2, 620);
        slot.setTag(url);
        // Added before loadUrl, because an interface only takes effect from the next page load.
        addJavascriptInterface(new JsInterface(new JsAdBridge(context, null, this, slot), null), JsInterface.NAME);
        // An empty url leaves the view blank.
        if (!StringUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    public void notifyLoaded(JsCallbackItem callbackItem) {
        // The window keeps this callback to report clicks and closes back to the page.
        adWindow.setJsCallback(callbackItem);
    }

    /**
     * The page's action is reported on a worker, named by its id, with its extra as the event data.
     */
    public void notifyResult(final int actionType, JSONObject extra) {
        // A null extra becomes an empty object, so recordAction always gets data.
        final JSONObject eventData = extra == null ? new JSONObject() : extra;
        TaskExecutor.execute(new Runnable() {
            public void run() {
                // The action id, as a string, names the event; the same object is passed as both
                // data arguments.
                adWindow.recordAction(String.valueOf(actionType), actionType, eventData, eventData);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!StringUtils.isEmpty(pageUrl)) {
            // Registered only with a url, since the url is its key.
            JsExecutor.getInstance().register(pageUrl, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered whether or not a url was registered.
        JsExecutor.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }
}

package dfs.eww.ere.libs.adsbase.js.base.bridge;

import android.app.Activity;
import android.content.Context;

import dfs.eww.ere.libs.adsbase.js.OperationResult;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdConfig;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdDetail;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdLayout;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdSlot;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdSlotList;
import dfs.eww.ere.libs.adsbase.js.callback.JsCallbackItem;
import dfs.eww.ere.libs.adsbase.web.view.listener.WebNaviListener;

/**
 * What a page's handlers and actions ask of the host that shows the page.
 */
public interface JsBridge {

    /**
     * The host's Activity, or null when it has none.
     */
    Activity g();

    Context getContext();

    /**
     * Starts the download of the ad's app.
     */
    OperationResult loadAd(JsAdConfig adConfig, JsCallbackItem callback);

    /**
     * Opens the first slot in the web ad screen.
     */
    OperationResult a(JsAdSlotList list);

    /**
     * Shows the layout as a popup.
     */
    OperationResult b(JsAdLayout layout);

    /**
     * Shows the slot's page in the host.
     */
    OperationResult a(JsAdSlot adSlot);

    void a(WebNaviListener listener);

    OperationResult a(JsAdLayout layout);

    /**
     * Closes the host.
     */
    OperationResult i();

    /**
     * Reloads the host's page.
     */
    OperationResult j();

    OperationResult a(String level, String topic, String message, long elapsed);

    /**
     * Loads the url in the host.
     */
    OperationResult a(String url);

    /**
     * The share text for the ad.
     */
    String a(JsAdDetail adDetail);

    String a(String title, String summary);

    /**
     * Reports the ad detail with the event type.
     */
    OperationResult sendDetail(int type, JsAdDetail adDetail);

    int k();

    int l();

    OperationResult showAd(int type, int orientation, float ratio);

    int m();
}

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
    Activity getActivity();

    /**
     * For JsBridgeImpl this is the Context it was built with; that is the Activity itself when
     * built from one.
     */
    Context getContext();

    /**
     * Starts the download of the ad's app.
     */
    OperationResult loadAd(JsAdConfig adConfig, JsCallbackItem callback);

    /**
     * Opens the first slot in the web ad screen.
     */
    OperationResult openWebAd(JsAdSlotList list);

    /**
     * Shows the layout as a popup.
     */
    OperationResult showPopup(JsAdLayout layout);

    /**
     * Shows the slot's page in the host.
     */
    OperationResult loadSlot(JsAdSlot adSlot);

    /**
     * In JsBridgeImpl, loads and closes made after this use the new listener. With none set they
     * answer UnSupport.
     */
    void setNaviListener(WebNaviListener listener);

    OperationResult a(JsAdLayout layout);

    /**
     * Closes the host.
     */
    OperationResult close();

    /**
     * Reloads the host's page.
     */
    OperationResult reload();

    /**
     * JsBridgeImpl does nothing with this and answers UnSupport.
     */
    OperationResult log(String level, String topic, String message, long elapsed);

    /**
     * Loads the url in the host.
     */
    OperationResult loadUrl(String url);

    /**
     * The share text for the ad.
     */
    String getShareText(JsAdDetail adDetail);

    /**
     * Parts that are null or empty are left out of the text.
     */
    String getShareText(String title, String summary);

    /**
     * Reports the ad detail with the event type.
     */
    OperationResult sendDetail(int type, JsAdDetail adDetail);

    int k();

    int l();

    OperationResult showAd(int type, int orientation, float ratio);

    int m();
}

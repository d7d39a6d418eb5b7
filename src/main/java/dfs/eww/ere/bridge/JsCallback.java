/*
 * Receiver, passed to JsAdBridge, of page ad requests and page actions.
 */
package dfs.eww.ere.bridge;

import dfs.eww.ere.libs.adsbase.js.callback.JsCallbackItem;

import org.json.JSONObject;

public interface JsCallback {
    void notifyLoaded(JsCallbackItem pCbItem);

    void notifyResult(int pActionType, JSONObject pExtra);
}

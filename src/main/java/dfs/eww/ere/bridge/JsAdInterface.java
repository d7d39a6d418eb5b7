/*
 * Adds to JsBridge the two calls that the ad request and ad action handlers cast their bridge to;
 * JsAdBridge implements it.
 */
package dfs.eww.ere.bridge;

import dfs.eww.ere.libs.adsbase.js.OperationResult;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridge;
import dfs.eww.ere.libs.adsbase.js.callback.JsCallbackItem;

import org.json.JSONObject;

/**
 * js接口
 */
public interface JsAdInterface extends JsBridge {
    OperationResult loadAd(JsCallbackItem pCbItem);

    OperationResult invokeAction(int pActionType, JSONObject pExtra);

}

package dfs.eww.ere.libs.adsbase.js.base.action;

import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridge;
import dfs.eww.ere.libs.adsbase.js.base.bridge.WebViewControl;

import org.json.JSONObject;

/**
 * Makes the action a page asks for by schema, source and action.
 */
public interface ActionFactory {

    /**
     * @return the action, or null when this factory has none for it
     */
    JsAction createAction(int schema, int source, int action, JsBridge bridge, WebViewControl control, JSONObject params);
}

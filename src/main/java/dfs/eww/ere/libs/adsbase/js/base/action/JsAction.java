/*
 * One page action; execute's JSON, or null, is the page's answer.
 */
package dfs.eww.ere.libs.adsbase.js.base.action;

import org.json.JSONObject;

public interface JsAction {
    JSONObject execute();
}

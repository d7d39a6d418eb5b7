package dfs.eww.ere.libs.adsbase.js.base.bridge;

import dfs.eww.ere.libs.common.util.JsonUtils;

import org.json.JSONObject;

/**
 * Parses the page's parameters, runs process and answers with the result's text, or null when
 * there is none.
 */
public abstract class BaseJsHandler implements JsHandler {

    @Override
    public String handle(JsBridge bridge, WebViewControl control, String params) {
        try {
            // params is null when parse gives nothing, so process must allow for it.
            JSONObject result = process(bridge, control, JsonUtils.parse(params));
            if (result != null) {
                return result.toString();
            }
        } catch (Throwable ignored) {
        }
        // Also the answer when process throws, so a page cannot tell a failure from an empty
        // result.
        return null;
    }

    protected abstract JSONObject process(JsBridge bridge, WebViewControl control, JSONObject params);

    /**
     * A result holding only its code: 0 done, 2 bad parameters, 3 failed, 4 not supported.
     */
    protected static JSONObject buildResult(int code) {
        JSONObject result = new JSONObject();
        JsonUtils.put(result, "", code);
        return result;
    }
}

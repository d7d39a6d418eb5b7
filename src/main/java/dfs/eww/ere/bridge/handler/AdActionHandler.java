/*
 * Reads an action id and optional extra JSON from the page's parameters and passes them to the
 * bridge's invokeAction. It maps the outcome to a result code: 0 for Success, 3 for Exception, 4
 * otherwise.
 */
package dfs.eww.ere.bridge.handler;

import dfs.eww.ere.bridge.JsAdInterface;
import dfs.eww.ere.libs.adsbase.js.OperationResult;
import dfs.eww.ere.libs.adsbase.js.base.bridge.BaseJsHandler;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridge;
import dfs.eww.ere.libs.adsbase.js.base.bridge.WebViewControl;
import dfs.eww.ere.libs.common.util.JsonUtils;

import org.json.JSONObject;

/**
 * 广告操作处理
 */
public final class AdActionHandler extends BaseJsHandler {
    @Override
    protected JSONObject process(JsBridge pBridge, WebViewControl pWebView, JSONObject pParams) {
        try {
            int actionId = 0;
            JSONObject extra = null;

            try {
                // A read failure leaves actionId 0 and extra null, and the action is forwarded
                // anyway.
                actionId = JsonUtils.getInt(pParams, "", -999);
                extra = JsonUtils.getJson(pParams, "", null);
            } catch (Throwable throwable) {
            }

            // The cast assumes the bridge is a JsAdInterface; if it is not, the outer catch
            // returns null.
            OperationResult result = ((JsAdInterface)pBridge).invokeAction(actionId, extra);

            switch (result) {
                case Success:
                    return buildResult(0);
                case Exception:
                    return buildResult(3);
                default:
                    return buildResult(4);
            }
        } catch (Throwable throwable) {
        }

        return null;
    }
}

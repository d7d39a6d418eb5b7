/*
 * Builds a JsCallbackItem from the page's callback name, request code and page URL and hands it to
 * the bridge's loadAd, which JsAdBridge forwards to its JsCallback. It returns 0 for Success, 3
 * for Exception and 2 when a callback name comes without a page URL. Any other outcome, or any
 * failure, returns null.
 */
package dfs.eww.ere.bridge.handler;

import dfs.eww.ere.bridge.JsAdInterface;
import dfs.eww.ere.libs.adsbase.js.OperationResult;
import dfs.eww.ere.libs.adsbase.js.base.bridge.BaseJsHandler;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridge;
import dfs.eww.ere.libs.adsbase.js.base.bridge.WebViewControl;
import dfs.eww.ere.libs.adsbase.js.callback.JsCallbackItem;
import dfs.eww.ere.libs.common.util.JsonUtils;

import org.json.JSONObject;

/**
 * 广告请求处理
 */
public final class AdRequestHandler extends BaseJsHandler {
    @Override
    protected JSONObject process(JsBridge pBridge, WebViewControl pWebView, JSONObject pParams) {
        String callbackName = null;
        String code = "0";
        String pageUrl = null;
        try {
            if (null != pParams) {
                callbackName = JsonUtils.getString(pParams, "", null);

                try {
                    // The request code is taken as a number when possible and as raw text
                    // otherwise; with no params it stays "0".
                    code = String.valueOf(JsonUtils.getLong(pParams, "", 0l));
                } catch (Exception e) {
                    code = JsonUtils.getString(pParams, "", "");
                }

                pageUrl = JsonUtils.getString(pParams, "", null);


                int encryptType = JsonUtils.getInt(pParams, "", 0);
                // With encrypt type 1 the URL arrives split by commas and is rejoined with the
                // commas removed, so "a,b,c" becomes "abc".
                if (1 == encryptType && null != pageUrl) {
                    String[] parts = pageUrl.split(",");
                    StringBuilder sb = new StringBuilder();
                    for (String f : parts) {
                        sb.append(f);
                    }

                    pageUrl = sb.toString();
                }
            }

            // A callback without a page URL could not be delivered, so it is rejected; a request
            // with neither still goes on.
            if ((callbackName != null) && (pageUrl == null)) {
                return buildResult(2);
            }


            JsCallbackItem callbackItem = new JsCallbackItem(code, pageUrl, callbackName);

            OperationResult result = ((JsAdInterface)pBridge).loadAd(callbackItem);
            switch (result) {
                case Success:
                    return buildResult(0);
                case Exception:
                    return buildResult(3);
            }
        } catch (Throwable throwable) {
        }

        return null;
    }
}

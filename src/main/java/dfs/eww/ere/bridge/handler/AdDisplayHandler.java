/*
 * Reads an ad type, orientation and image aspect ratio from the page and asks the bridge to show
 * an ad. It reports 0 for Success, 3 for Exception and 4 otherwise.
 */
package dfs.eww.ere.bridge.handler;

import dfs.eww.ere.libs.adsbase.js.OperationResult;
import dfs.eww.ere.libs.adsbase.js.base.bridge.BaseJsHandler;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridge;
import dfs.eww.ere.libs.adsbase.js.base.bridge.WebViewControl;
import dfs.eww.ere.libs.common.util.JsonUtils;

import org.json.JSONObject;

/**
 * 广告展示请求处理
 */
public final class AdDisplayHandler extends BaseJsHandler {

    @Override
    protected JSONObject process(JsBridge pBridge, WebViewControl pWebView, JSONObject pParams) {
        try {
            int type = 0;
            // If reading fails, these defaults stand: type 0, orientation -1 and ratio 1.0.
            int orientation = -1;
            float requestImageRatio = 1.0F;
            try {
                type = JsonUtils.getInt(pParams, "", -999);
                orientation = JsonUtils.getInt(pParams, "", -1);
                requestImageRatio = (float) pParams.optDouble("", requestImageRatio);
            } catch (Throwable throwable) {
            }

            // A ratio of -1 picks a default by orientation: 0 or -1 gives 1.6666666 (5:3), and any
            // other orientation gives 0.8333333 (5:6). For example, orientation 1 with ratio -1
            // ends with 0.8333333.
            if ((requestImageRatio == -1f) || (requestImageRatio == -1)) {
                if ((orientation == 0) || (-1 == orientation)) {
                    requestImageRatio = 1.6666666F;
                } else {
                    requestImageRatio = 0.8333333F;
                }
            }


            OperationResult result = pBridge.showAd(type, orientation, requestImageRatio);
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

package dfs.eww.ere.libs.adsbase.js.base.bridge;

/**
 * One handler of a bridge module: takes the page's parameters as JSON text and answers with JSON
 * text.
 */
public interface JsHandler {
    /**
     * The answer may be null; JsInterface.invoke passes it to the page unchanged.
     */
    String handle(JsBridge bridge, WebViewControl control, String params);
}

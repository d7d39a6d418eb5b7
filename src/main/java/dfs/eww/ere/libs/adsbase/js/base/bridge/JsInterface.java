package dfs.eww.ere.libs.adsbase.js.base.bridge;

import android.webkit.JavascriptInterface;

import dfs.eww.ere.ads.jsaction.JsActionFactory;
import dfs.eww.ere.bridge.BridgeModuleFactory;
import dfs.eww.ere.libs.adsbase.js.base.action.ActionFactory;
import dfs.eww.ere.libs.adsbase.js.base.action.JsAction;
import dfs.eww.ere.libs.adsbase.js.base.module.ModuleFactory;
import dfs.eww.ere.libs.common.util.JsonUtils;

import org.json.JSONObject;

/**
 * The object a web container adds to its web view under NAME. A page calls a module's handler or
 * an action with its parameters as JSON text, and gets the answer as JSON text.
 */
public class JsInterface {

    public static final String NAME = "JsBridge";

    // The SDK's factories: module 103's handlers, and the ad actions.
    private static final ModuleFactory[] moduleFactories = {new BridgeModuleFactory()};
    /**
     * Factories are tried in array order; the first that yields an action answers.
     */
    private static final ActionFactory[] actionFactories = {new JsActionFactory()};

    private final JsBridge bridge;
    private final WebViewControl control;

    public JsInterface(JsBridge bridge, WebViewControl control) {
        this.bridge = bridge;
        this.control = control;
    }

    /**
     * Runs the handler of the factory that supports the module.
     */
    @JavascriptInterface
    public String invoke(int moduleId, int handlerId, String params) {
        // A factory that supports the module but yields no handler does not end the search; the
        // next factory is tried.
        for (ModuleFactory factory : moduleFactories) {
            if (factory.isSupported(moduleId)) {
                JsHandler handler = factory.createHandler(moduleId, handlerId);
                if (null != handler) {
                    // Methods marked @JavascriptInterface run on a WebView background thread, not
                    // the main thread. That is why the bridge posts its view work.
                    return handler.handle(bridge, control, params);
                }
            }
        }
        // Code 4 is the answer when no factory has a handler for the module and handler id.
        return BaseJsHandler.buildResult(4).toString();
    }

    /**
     * Runs the action of the first factory that has one for it.
     */
    @JavascriptInterface
    public String action(int schema, int source, int action, String params) {
        // Parsed once before the loop, so every factory sees the same object, which is null when
        // parse gives nothing.
        JSONObject json = JsonUtils.parse(params);
        for (ActionFactory factory : actionFactories) {
            JsAction jsAction = factory.createAction(schema, source, action, bridge, control, json);
            if (null != jsAction) {
                JSONObject result = jsAction.execute();
                // An action that returns null answers null. Code 4 is only for no action at all.
                return null == result ? null : result.toString();
            }
        }
        return BaseJsHandler.buildResult(4).toString();
    }
}

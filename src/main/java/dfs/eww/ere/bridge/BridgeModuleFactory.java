/*
 * Maps JavaScript bridge calls to handlers for module 103 only, creating a new handler per call:
 * id 0 app info, 1 ad display, 2 ad request, 3 ad action. Any other module or handler id yields
 * null, which the caller must handle.
 */
package dfs.eww.ere.bridge;

import dfs.eww.ere.bridge.handler.AdActionHandler;
import dfs.eww.ere.bridge.handler.AdDisplayHandler;
import dfs.eww.ere.bridge.handler.AdRequestHandler;
import dfs.eww.ere.bridge.handler.AppInfoHandler;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsHandler;
import dfs.eww.ere.libs.adsbase.js.base.module.ModuleFactory;

public class BridgeModuleFactory extends ModuleFactory {
    @Override
    public boolean isSupported(int moduleId) {
        return (moduleId == 103);
    }

    @Override
    public JsHandler createHandler(int moduleId, int handlerId) {
        // createHandler checks isSupported itself, so both methods agree on which module is
        // served.
        if (!isSupported(moduleId)) {
            return null;
        }
        JsHandler handler = null;
        switch (handlerId) {
            case 0:
                handler = new AppInfoHandler();
                break;
            case 1:
                handler = new AdDisplayHandler();
                break;
            case 2:
                handler = new AdRequestHandler();
                break;
            case 3:
                handler = new AdActionHandler();
                break;
        }

        return handler;
    }
}

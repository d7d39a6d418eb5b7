package dfs.eww.ere.libs.adsbase.js.base.module;

import dfs.eww.ere.libs.adsbase.js.base.bridge.JsHandler;

/**
 * Makes the handlers of the bridge modules it supports.
 */
public abstract class ModuleFactory {

    /**
     * Checked first by JsInterface.invoke; true alone does not end the search.
     */
    public abstract boolean isSupported(int moduleId);

    /**
     * @return the handler, or null when the module or the handler id is not one of this factory's
     */
    public abstract JsHandler createHandler(int moduleId, int handlerId);
}

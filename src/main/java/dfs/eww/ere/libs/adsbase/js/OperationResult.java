package dfs.eww.ere.libs.adsbase.js;

/**
 * What a bridge call came to. Handlers and actions answer the page with a code for it.
 */
public enum OperationResult {
    /**
     * Exception when the call threw. UnSupport when the host does not offer it.
     */
    Success,
    Exception,
    UnSupport
}

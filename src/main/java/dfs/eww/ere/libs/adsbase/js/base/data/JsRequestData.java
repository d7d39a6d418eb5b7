package dfs.eww.ere.libs.adsbase.js.base.data;

import java.io.Serializable;

/**
 * The request data a slot hands to the web view it opens. It travels with the slot in an Intent.
 */
public interface JsRequestData extends Serializable {
}

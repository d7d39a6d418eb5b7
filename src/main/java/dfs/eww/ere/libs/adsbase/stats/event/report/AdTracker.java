package dfs.eww.ere.libs.adsbase.stats.event.report;

import java.io.Serializable;

/**
 * The report tracker a JsAdSlot may carry; it travels with the slot through an Intent.
 */
public class AdTracker implements Serializable {
}

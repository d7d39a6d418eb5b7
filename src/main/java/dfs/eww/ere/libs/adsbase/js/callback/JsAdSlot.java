/*
 * Extends JsAdBase with the runtime state of one ad slot on a page: its size, ad type, label,
 * state and status codes, and the objects that render it, hold its request data, track it and
 * check its loading. The size is fixed at construction, while the other values are set by callers
 * through setters. A static default tag is filled once when the class loads.
 */
package dfs.eww.ere.libs.adsbase.js.callback;

import app.ads.libs.adsbase.AdStrings;
import dfs.eww.ere.libs.adsbase.js.base.data.JsRequestData;
import dfs.eww.ere.libs.adsbase.js.base.data.JsViewData;
import dfs.eww.ere.libs.adsbase.popup.PopupInfo;
import dfs.eww.ere.libs.adsbase.stats.event.report.AdTracker;
import dfs.eww.ere.libs.adsbase.web.LoadChecker;

public class JsAdSlot extends JsAdBase {
    private AdTracker tracker;
    private PopupInfo config;
    private int count;
    private JsViewData renderer;
    private JsRequestData listener;
    private int adType;
    private String label;
    private int state;
    private int height;
    private int width;
    private int status;
    /**
     * Each slot gets its own LoadChecker when it is created, and there is no setter, so getChecker
     * always returns that same instance.
     */
    private LoadChecker checker = new LoadChecker();

    /**
     * Assigned in the static block from AdStrings when the class is first loaded, and shared by
     * every slot.
     */
    public static final String defaultTag;

    /**
     * Type 17 stays as the default, the same value setAdType uses for 0. The provisional height
     * and width are replaced by the arguments right away.
     */
    public JsAdSlot(final int width, final int height) {
        this.adType = 17;
        this.height = 100;
        this.width = 0;
        this.state = 0;
        this.status = 0;
        this.width = width;
        this.height = height;
    }

    /**
     * Status codes 1 to 4 count as active; 0, the starting status, and any other value do not.
     */
    public boolean isActive() {
        return status == 2 || status == 1 || status == 4 || status == 3;
    }

    public String getLabel() {
        return this.label;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setAdType(final int adType) {
        // Passing 0 maps to the default type 17, so 0 cannot be stored as a type.
        this.adType = ((adType == 0) ? 17 : adType);
    }

    public int getAdType() {
        return this.adType;
    }

    public JsViewData getRenderer() {
        return this.renderer;
    }

    public void setRenderer(final JsViewData renderer) {
        this.renderer = renderer;
    }

    public JsRequestData getListener() {
        return this.listener;
    }

    public void setListener(final JsRequestData listener) {
        this.listener = listener;
    }

    public int getCount() {
        return this.count;
    }

    public PopupInfo getConfig() {
        return this.config;
    }

    public void setConfig(final PopupInfo config) {
        this.config = config;
    }

    public AdTracker getTracker() {
        return this.tracker;
    }

    public void setTracker(final AdTracker tracker) {
        this.tracker = tracker;
    }

    public LoadChecker getChecker() {
        return this.checker;
    }

    static {
        defaultTag = AdStrings.decryptDefaultTag();
    }
}

/*
 * Mutable holder filled by a web container before it builds its web view. PlainWebContainer reads
 * the bridge, control and page listener once, in its constructor, so they must be set before it is
 * built.
 */
package dfs.eww.ere.libs.adsbase.web.view.options;

import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridge;
import dfs.eww.ere.libs.adsbase.js.base.bridge.WebViewControl;
import dfs.eww.ere.libs.adsbase.web.view.listener.MainThreadPoster;
import dfs.eww.ere.libs.adsbase.web.view.listener.PageEventListener;

/**
 * What a web container hands to the web view it builds.
 */
public class WebViewOptions {

    private int state;
    private String key;
    private String name;
    private JsBridge bridge;
    private WebViewControl control;
    private PageEventListener pageListener;
    private MainThreadPoster poster;

    public void setState(int state) {
        this.state = state;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Wrapped together with the control into the JsInterface that page scripts call.
     */
    public JsBridge getBridge() {
        return bridge;
    }

    public void setBridge(JsBridge bridge) {
        this.bridge = bridge;
    }

    public WebViewControl getControl() {
        return control;
    }

    public void setControl(WebViewControl control) {
        this.control = control;
    }

    /**
     * Must be non-null before a PlainWebContainer is built, because its PageClient calls it on
     * every page event without a null check.
     */
    public PageEventListener getPageListener() {
        return pageListener;
    }

    public void setPageListener(PageEventListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setPoster(MainThreadPoster poster) {
        this.poster = poster;
    }
}

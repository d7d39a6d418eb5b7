/*
 * A refresh-capable host whose content is a PlainWebContainer, built from the options, slot data
 * and request data found among the creation arguments. createView delegates to createContentView,
 * which picks those arguments out by type. isScrolledToTop reports the top only when the content
 * view has no vertical scroll.
 */
package dfs.eww.ere.libs.adsbase.web;

import android.content.Context;
import android.view.View;

import dfs.eww.ere.libs.adsbase.js.base.data.JsRequestData;
import dfs.eww.ere.libs.adsbase.js.base.data.JsViewData;
import dfs.eww.ere.libs.adsbase.widget.refresh.RefreshEvent;
import dfs.eww.ere.libs.adsbase.web.view.options.WebViewOptions;

public class WebViewHost extends RefreshEvent {

    public WebViewHost(Context context, WebViewOptions options, JsViewData slotData, JsRequestData requestData) {
        super(context, options, slotData, requestData);
    }

    protected PlainWebContainer createContentView(Context context, Object... args) {
        WebViewOptions options = null;
        JsViewData slotData = null;
        JsRequestData requestData = null;
        // Arguments are matched by type, not by position. If several share a type the last one
        // wins, and a type that is absent stays null.
        for(Object arg : args) {
            if(arg instanceof WebViewOptions) {
                options = (WebViewOptions) arg;
            }
            if(arg instanceof JsViewData) {
                slotData = (JsViewData) arg;
            }
            if(arg instanceof JsRequestData) {
                requestData = (JsRequestData) arg;
            }
        }
        return new PlainWebContainer(context, options, slotData, requestData);
    }

    @Override
    protected boolean isScrolledToTop() {
        // Only a scroll offset of exactly zero counts as top; any positive offset means the
        // content is scrolled.
        return contentView.getScrollY() == 0;
    }

    @Override
    protected View createView(Context context, Object[] args) {
        return createContentView(context, args);
    }

}

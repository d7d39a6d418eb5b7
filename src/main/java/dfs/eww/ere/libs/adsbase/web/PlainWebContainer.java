package dfs.eww.ere.libs.adsbase.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import dfs.eww.ere.libs.adsbase.js.base.bridge.JsInterface;
import dfs.eww.ere.libs.adsbase.js.base.data.JsRequestData;
import dfs.eww.ere.libs.adsbase.js.base.data.JsViewData;
import dfs.eww.ere.libs.adsbase.js.exec.JsExecutor;
import dfs.eww.ere.libs.adsbase.web.view.listener.PageEventListener;
import dfs.eww.ere.libs.adsbase.web.view.listener.WebViewClientBase;
import dfs.eww.ere.libs.adsbase.web.view.options.WebViewOptions;
import dfs.eww.ere.libs.adsbase.widget.refresh.RefreshEvent;

/**
 * The web view itself. It reports its page events to the options' page listener, lets the page
 * reach the SDK through the JavaScript interface, and is listed with JsExecutor under the page it
 * shows until it is destroyed.
 */
public class PlainWebContainer extends WebView implements WebViewClientBase {

    final PageEventListener pageListener;
    boolean loading;
    boolean error;

    public PlainWebContainer(Context context, WebViewOptions options, JsViewData slotData, JsRequestData requestData) {
        super(context);
        // Used by PageClient without a null check, so the options must carry a page listener.
        this.pageListener = options.getPageListener();
        // JavaScript and the interface are set up before any load, so the first page already sees
        // JsInterface.NAME.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new PageClient(this));
        addJavascriptInterface(new JsInterface(options.getBridge(), options.getControl()), JsInterface.NAME);
    }

    @Override
    public View getCurrentView() {
        return this;
    }

    @Override
    public RefreshEvent getRefreshView() {
        // This view has no pull-to-refresh wrapper, so hosts must handle null.
        return null;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasError() {
        return error;
    }

    @Override
    public void destroy() {
        // Unregistered before destroy, so no later execute posts a script to this view.
        JsExecutor.getInstance().unregister(this);
        super.destroy();
    }
}

/*
 * A web container that can defer loading. When bit 0x40 of the slot state is set, reload, loadUrl,
 * postUrl and retry hand a DeferredLoadTask to a background executor instead of loading at once.
 * For loadUrl and postUrl, the URL, post body and load type are stored on the view before
 * dispatch, so a later deferred reload (type 1) can replay that request in PostLoadTask. Without a
 * checker in the view config nothing is dispatched and the request is dropped.
 */
package dfs.eww.ere.libs.adsbase.web;

import android.content.Context;

import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridge;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdSlot;
import dfs.eww.ere.libs.adsbase.js.listener.JsBridgeListener;
import dfs.eww.ere.libs.adsbase.widget.refresh.RefreshListener;
import dfs.eww.ere.libs.adsbase.web.view.listener.WebEventListener;
import dfs.eww.ere.libs.executor.TaskExecutor;

public class DeferredLoadWebView extends AdWebContainer {

    private boolean deferLoad = false;

    public DeferredLoadWebView(Context context, JsBridge jsBridge, JsAdSlot slotData, JsBridgeListener bridgeListener,
                               RefreshListener refreshListener, WebEventListener webListener) {
        super(context, jsBridge, slotData, bridgeListener, refreshListener, webListener);
        // Example: state 0x41 has bit 0x40 set, so loads are deferred; state 0x01 loads normally.
        if((slotData.getState() & 0x40) != 0) {
            deferLoad = true;
        } else {
            deferLoad = false;
        }
    }

    // Load types: 1 = reload, 2 = load URL, 3 = post URL.
    @Override
    public void reload() {
        if(!deferLoad) {
            super.reload();
        } else {
            dispatchLoad(1, null, null);
        }
    }

    @Override
    public void loadUrl(String url) {
        if(!deferLoad) {
            super.loadUrl(url);
        } else {
            // Stored so that a deferred reload later replays this URL as load type 2.
            this.url = url;
            this.postData = null;
            this.loadType = 2;
            dispatchLoad(2, url, null);
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        if(!deferLoad) {
            super.postUrl(url, postData);
        } else {
            this.url = url;
            this.postData = postData;
            this.loadType = 3;
            dispatchLoad(3, url, postData);
        }
    }

    private void dispatchLoad(int type, String url, byte[] postData) {
        // With a null checker the task would fail its checks, so no task is created at all.
        if(viewConfig.getChecker() != null) {
            DeferredLoadTask task = new DeferredLoadTask(this, url, type, postData);
            TaskExecutor.execute(task);
        }
    }

    @Override
    protected void retry() {
        if(!deferLoad) {
            super.retry();
        } else {
            // In deferred mode retry becomes a type 1 reload with no URL, so PostLoadTask falls
            // back to the url, postData and loadType stored on the view.
            reload();
        }
    }
}

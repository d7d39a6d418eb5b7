/*
 * A Runnable that builds the layout's popup through PopupFactory and shows it. Any failure while
 * building or showing is swallowed, so the caller's result reflects only the queuing.
 */
package dfs.eww.ere.libs.adsbase.js.base.bridge;

import android.content.Context;

import dfs.eww.ere.libs.adsbase.js.callback.JsAdLayout;
import dfs.eww.ere.libs.adsbase.view.web.popup.PopupFactory;

/**
 * Shows a layout's popup, on the main thread.
 */
class PopupTask implements Runnable {
    final Context context;
    final JsAdLayout layout;

    PopupTask(Context context, JsAdLayout layout) {
        this.context = context;
        this.layout = layout;
    }

    @Override
    public void run() {
        try {
            PopupFactory.create(context, layout).show();
        } catch (Throwable ignored) {
        }
    }
}

/*
 * Builds an untitled Dialog whose content is a DeferredLoadWebView for the layout's page, sized by
 * the layout and destroyed with the dialog. The dialog is returned unshown, so the caller must
 * call show().
 */
package dfs.eww.ere.libs.adsbase.view.web.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridgeImpl;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdLayout;
import dfs.eww.ere.libs.adsbase.web.DeferredLoadWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a popup window showing the web page a layout names, sized by the layout.
 */
public class PopupFactory {

    public static Dialog create(Context context, JsAdLayout layout) {
        final DeferredLoadWebView webView = new DeferredLoadWebView(context, new JsBridgeImpl(context, null, layout),
                layout, null, null, null);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(webView.getCurrentView());
        // The window is sized after setContentView, in pixels computed by the layout for this
        // context.
        dialog.getWindow().setLayout(layout.computeWidth(context), layout.computeHeight(context));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Ties the web view's lifetime to the dialog, so dismissing it releases the page.
                webView.destroy();
            }
        });

        // Loaded as WebAdActivity loads a slot: its value is posted when it has one.
        String value = layout.getValue();
        // Value type 2 with a value sends the value as a POST body; any other case is a plain GET
        // of the tag URL.
        if (layout.getValueType() == 2 && value != null) {
            try {
                // The whole value is URL-encoded as one string, e.g. "a b&c" becomes "a+b%26c",
                // and its UTF-8 bytes are the body. UTF-8 is always supported, so the catch does
                // not run.
                webView.postUrl(layout.getTag(), URLEncoder.encode(value, "UTF-8").getBytes("UTF-8"));
            } catch (UnsupportedEncodingException ignored) {
            }
        } else {
            webView.loadUrl(layout.getTag());
        }
        return dialog;
    }
}

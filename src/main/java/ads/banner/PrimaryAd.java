/*
 * Puts a banner's HTML into a web view whose JavaScript bridge is the BannerController. Calls must
 * come in order: initialize builds the view, load fills it, prepare hides it until start asks the
 * BannerCallback to switch it in, and show makes it visible. initialize must precede load and
 * prepare, and setListener must precede start.
 */
package ads.banner;

import android.content.Context;
import android.util.Base64;
import android.view.View;

import dfs.eww.ere.ad.ui.StorageKeys;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdSlot;
import dfs.eww.ere.libs.adsbase.js.config.ConfigStore;
import dfs.eww.ere.libs.adsbase.web.AdWebContainer;

import java.nio.charset.StandardCharsets;

/**
 * Shows a banner's HTML in a web view whose JavaScript bridge is the BannerController.
 */
class PrimaryAd {
    private final Context context;
    private final BannerController controller;
    private AdWebContainer webView;
    private BannerCallback listener;
    private int bannerId;
    View view;

    PrimaryAd(Context context, BannerController controller) {
        this.context = context;
        this.controller = controller;
    }

    void initialize() {
        // The slot takes the AdView's width and height.
        JsAdSlot slot = new JsAdSlot(controller.adView.width, controller.adView.height);
        webView = new AdWebContainer(context, controller, slot, null, null, null);
        view = webView.getCurrentView();
    }

    void setListener(BannerCallback listener) {
        this.listener = listener;
    }

    AdWebContainer getWebView() {
        return webView;
    }

    void load(int bannerId, String resourceId, String endpoint, String scriptUrl, String scriptParams, String htmlBody) {
        this.bannerId = bannerId;
        // Base64 keeps characters such as # and % in the HTML from breaking the data URL.
        webView.loadUrl("data:text/html;charset=utf-8;base64,"
                + Base64.encodeToString(htmlBody.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    // Keeps the view hidden until start() and marks this banner as cached for the next switch
    void prepare() {
        view.setVisibility(View.INVISIBLE);
        ConfigStore.getInstance(context).put(StorageKeys.getPrefix() + bannerId, "1");
    }

    void start() {
        listener.showCachedBanner(bannerId);
    }

    void show() {
        view.setVisibility(View.VISIBLE);
    }
}

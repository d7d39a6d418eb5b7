package ads.banner;

import android.content.Context;
import android.net.Uri;

import dfs.eww.ere.libs.adsbase.js.callback.JsAdSlot;
import dfs.eww.ere.libs.adsbase.web.AdWebContainer;

/**
 * A banner with a placement code: its placement page is loaded from the banner's endpoint in a
 * web view of its own, then the banner itself is shown through the listener.
 */
class SecondaryAd {
    private final Context context;
    private final BannerController controller;
    private AdWebContainer webView;
    private AdActionListener listener;
    private int bannerId;

    SecondaryAd(Context context, BannerController controller) {
        this.context = context;
        this.controller = controller;
    }

    /**
     * Call before load: the slot takes the ad view's width and height as they are at this moment,
     * and load uses the web view made here.
     */
    void initialize() {
        JsAdSlot slot = new JsAdSlot(controller.adView.width, controller.adView.height);
        webView = new AdWebContainer(context, controller, slot, null, null, null);
    }

    void setListener(AdActionListener listener) {
        this.listener = listener;
    }

    AdWebContainer getWebView() {
        return webView;
    }

    void load(int bannerId, String resourceId, String endpoint, String placementCode) {
        // Kept for start; resourceId and placementCode go on the endpoint as the "rsd" and "plc"
        // query parameters, encoded by Uri.Builder.
        this.bannerId = bannerId;
        webView.loadUrl(Uri.parse(endpoint).buildUpon()
                .appendQueryParameter("rsd", resourceId)
                .appendQueryParameter("plc", placementCode)
                .build().toString());
    }

    /**
     * Needs setListener first, or this throws on a null listener.
     */
    void start() {
        listener.showBanner(bannerId);
    }
}

package ads.banner;

/**
 * The app's callbacks for an {@link AdView}.
 */
public interface AdViewListener {

    /**
     * Each callback gets the AdView it concerns, so one listener can serve several views.
     */
    void onReceivedAd(AdView adView);

    void onFailedToReceivedAd(AdView adView);

    void onSwitchedAd(AdView adView);
}

package ads.banner;

/**
 * Called by {@link PrimaryAd} once its banner is ready to go into the AdView.
 */
interface BannerCallback {

    /**
     * bannerId is the key under which BannerManager holds the banner.
     */
    void showCachedBanner(int bannerId);
}

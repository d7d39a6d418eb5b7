package ads.banner;

/**
 * Called by {@link SecondaryAd} to have the banner it placed shown.
 */
interface AdActionListener {

    /**
     * bannerId is the key under which BannerManager holds the banner.
     */
    void showBanner(int bannerId);
}

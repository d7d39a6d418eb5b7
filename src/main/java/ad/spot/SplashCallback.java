package ad.spot;

/**
 * Told by the ad window when the user taps an ad that leads somewhere.
 */
interface SplashCallback {
    /**
     * Lets the splash hold its countdown while the tapped ad is open.
     */
    void onAdTapped();
}

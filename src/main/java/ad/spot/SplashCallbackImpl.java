package ad.spot;

/**
 * A tap on the splash ad keeps the splash from jumping away while the ad is open.
 */
class SplashCallbackImpl implements SplashCallback {
    final SplashView splashView;

    SplashCallbackImpl(SplashView splashView) {
        this.splashView = splashView;
    }

    public void onAdTapped() {
        // Ends the countdown (see SplashDelayTask), so the splash stays while the ad is open.
        splashView.stopJumpIntent();
    }
}

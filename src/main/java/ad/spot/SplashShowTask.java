package ad.spot;

import android.widget.RelativeLayout;

/**
 * Runs on the main looper once the splash ad is built: puts the ad, the close button (unless
 * hidden) and the countdown into the splash root, and marks the splash shown.
 */
class SplashShowTask implements Runnable {
    final SplashView splashView;

    SplashShowTask(SplashView splashView) {
        this.splashView = splashView;
    }

    public void run() {
        // The ad is added first, so the close button added next draws above it.
        splashView.rootLayout.addView(splashView.spotView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (!splashView.closeBtnHidden) {
            splashView.rootLayout.addView(splashView.closeButton);
        }
        if (splashView.showReciprocal) {
            // The countdown view is already in the root; bringing it to front puts it above the ad
            // just added.
            splashView.countdownView.bringToFront();
        }
        // Set last, once the views are in place.
        splashView.splashShown = true;
    }
}

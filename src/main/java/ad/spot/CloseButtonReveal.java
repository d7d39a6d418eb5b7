/*
 * Attaches the close button to the ad window's root layout after the window is up. On API 14 and
 * later it also slides the button in over 500 ms when an ad image view exists, and any failure
 * leaves the button unshown without affecting the caller.
 */
package ad.spot;

import android.os.Build;

import dfs.eww.ere.ad.ui.ViewAnimations;

class CloseButtonReveal implements Runnable {
    final SpotAdWindow adWindow;

    CloseButtonReveal(SpotAdWindow window) {
        this.adWindow = window;
    }

    public void run() {
        try {
            // Both views are created by buildViews, and removeViews sets rootLayout to null, so a
            // delayed run after the window has closed does nothing.
            if (this.adWindow.rootLayout != null && this.adWindow.closeButton != null) {
                this.adWindow.rootLayout.addView(this.adWindow.closeButton);
                if (Build.VERSION.SDK_INT >= 14) {
                    try {
                        if (this.adWindow.adImageView != null) {
                            ViewAnimations.slideIn(this.adWindow.context, this.adWindow.closeButton, 500);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}

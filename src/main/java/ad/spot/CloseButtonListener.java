package ad.spot;

import android.view.View;

/**
 * The splash's close button ends the splash and moves on to the target.
 */
class CloseButtonListener implements View.OnClickListener {
    final SplashView splashView;

    CloseButtonListener(SplashView splashView) {
        this.splashView = splashView;
    }

    public void onClick(View v) {
        // closed is set before the jump, which marks the splash as ended by the user.
        splashView.closed = true;
        splashView.jumpToTarget();
    }
}

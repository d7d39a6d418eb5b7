/*
 * Turns each value from LoadingView's progress animator into the label text, formed as the loading
 * text followed by a percentage capped at 99.
 */
package dfs.eww.ere.libs.adsbase.web;

import android.animation.ValueAnimator;
import android.os.Build;

class ProgressTextUpdater implements ValueAnimator.AnimatorUpdateListener {

    final LoadingView owner;

    ProgressTextUpdater(LoadingView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Updates from any animator other than the owner's current one are dropped.
        if (this.owner.progressAnimator != valueAnimator) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The value is parsed from the animated value's string form. At the end of the run
                // a value of 100 is shown as 99%, and a value of 42 is shown as 42%.
                int value = Integer.valueOf(valueAnimator.getAnimatedValue().toString());
                // the shown percentage never reaches 100
                this.owner.messageView.setText(String.format("%s %d%%", LoadingView.loadingText, Math.min(99, value)));
            }
        } catch (Throwable ignored) {
        }
    }
}

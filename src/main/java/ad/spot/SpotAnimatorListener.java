/*
 * Finishes the exit started by hideSpot: whether the animation ends normally or is cancelled, it
 * clears the animating flag and calls removeViews, so the window is always taken down.
 */
package ad.spot;

import android.animation.Animator;

class SpotAnimatorListener implements Animator.AnimatorListener {
    final SpotAdWindow adWindow;

    SpotAnimatorListener(SpotAdWindow animWindow) {
        this.adWindow = animWindow;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        this.adWindow.animating = false;
        this.adWindow.removeViews();
    }

    public void onAnimationCancel(Animator animation) {
        this.adWindow.animating = false;
        this.adWindow.removeViews();
    }
}

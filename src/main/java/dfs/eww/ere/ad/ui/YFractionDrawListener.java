/*
 * A pre-draw listener that, once the view is about to draw, removes itself and applies the stored
 * y fraction again. The view's height is known by then.
 */
package dfs.eww.ere.ad.ui;

import android.view.ViewTreeObserver.OnPreDrawListener;

class YFractionDrawListener implements OnPreDrawListener {
    final RippleRevealView view;

    YFractionDrawListener(RippleRevealView view) {
        this.view = view;
    }

    public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(view.preDrawListener);
        view.setYFraction(view.yFraction);
        // Returning true lets this draw pass go ahead.
        return true;
    }
}

/*
 * A pre-draw listener that, once the view is about to draw, removes itself and applies the stored
 * x fraction again. The view's width is known by then.
 */
package dfs.eww.ere.ad.ui;

import android.view.ViewTreeObserver.OnPreDrawListener;

class XFractionDrawListener implements OnPreDrawListener {
    final RippleRevealView view;

    XFractionDrawListener(RippleRevealView view) {
        this.view = view;
    }

    public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(view.preDrawListener);
        view.setXFraction(view.xFraction);
        // Returning true lets this draw pass go ahead.
        return true;
    }
}

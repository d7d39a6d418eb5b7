package dfs.eww.ere.ad.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * The ad views' animations. Each one is started here, on the calling (main) thread, and returned
 * so the caller can listen for its end; null means there is no view, so nothing runs.
 */
public class ViewAnimations {

    private static final int DURATION_MS = 500;

    public static AnimatorSet fadeIn(Context context, View view, int ms) {
        // Starts from 0 whatever the view's current alpha.
        return start(view, ms, "alpha", 0f, 1f);
    }

    public static AnimatorSet fadeOut(Context context, View view, int ms) {
        return start(view, ms, "alpha", 1f, 0f);
    }

    /**
     * Slides the view up into place from the bottom of the screen.
     */
    public static AnimatorSet slideIn(Context context, View view, int ms) {
        // Starts one screen height (in pixels) lower, so the view begins off the bottom edge.
        return start(view, ms, "translationY", screenHeight(context), 0f);
    }

    public static AnimatorSet slideOut(Context context, View view, int ms) {
        return start(view, ms, "translationY", 0f, screenHeight(context));
    }

    public static AnimatorSet animateView(Context context, View view) {
        return fadeIn(context, view, DURATION_MS);
    }

    /**
     * Fades the view out, then hides it, ready at full opacity for its next show.
     */
    public static AnimatorSet animateHide(Context context, final View view) {
        AnimatorSet set = fadeOut(context, view, DURATION_MS);
        if (set != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Alpha goes back to 1 once the view is GONE, so a later show isn't left
                    // invisible.
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                }
            });
        }
        return set;
    }

    private static float screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static AnimatorSet start(View view, int ms, String property, float from, float to) {
        // Null view: nothing starts and callers get null.
        if (view == null) {
            return null;
        }
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, property, from, to));
        set.setDuration(ms);
        // Animators need a Looper thread, so call this on the main thread.
        set.start();
        return set;
    }
}

/*
 * Shows a rounded, translucent dark panel holding a small indeterminate spinner and a white label
 * while a page loads. startLoadingAnimation lazily builds one decelerating 0-to-100 animator, and
 * its ProgressTextUpdater rewrites the label with a percentage. stopLoadingAnimation cancels the
 * animator. Both methods do nothing below Honeycomb, where the label keeps the plain loading text.
 */
package dfs.eww.ere.libs.adsbase.web;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dfs.eww.ere.libs.common.device.DisplaySize;
import dfs.eww.ere.libs.adsbase.res.AdsStrings;

public class LoadingView extends LinearLayout {

    /**
     * Static, so it is read once when the class initialises; ProgressTextUpdater reads it too.
     */
    static String loadingText = AdsStrings.getLoadingText();

    /**
     * Package-private so ProgressTextUpdater can check the animator's identity and write the
     * label.
     */
    ValueAnimator progressAnimator;
    TextView messageView;

    @SuppressWarnings("deprecation")
    public LoadingView(Context context) {
        super(context);

        DisplaySize size = DisplaySize.of(context);
        int padding = size.dp(8);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setPadding(padding, padding, padding, padding);
        float radius = size.dp(5);
        // RoundRectShape takes x and y radii for each of the four corners, hence eight equal
        // values.
        float[] rds = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape rr = new RoundRectShape(rds, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(rr);
        // An alpha of 150 out of 255 gives roughly 59% opaque black.
        int backgroundColor = Color.argb(150, 0, 0, 0);
        shapeDrawable.getPaint().setColor(backgroundColor);
        // setBackground exists only from API 16, so older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackgroundDrawable(shapeDrawable);
        } else {
            this.setBackground(shapeDrawable);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        int margin = size.dp(3);
        lp.setMargins(margin, margin, margin, margin);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setIndeterminate(true);
        this.addView(progress, lp);

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(12);
        this.addView(messageView, lp);
        messageView.setText(loadingText);
    }

    public void startLoadingAnimation() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        if (null == progressAnimator) {
            // Built once and reused. It runs a single pass over 10 seconds, and each later start
            // begins again from 0.
            progressAnimator = ValueAnimator.ofInt(0, 100);
            progressAnimator.addUpdateListener(new ProgressTextUpdater(this));
            progressAnimator.setDuration(10000);
            progressAnimator.setRepeatCount(0);
            progressAnimator.setInterpolator(new DecelerateInterpolator());
        }
        // A start call while the animator is running is ignored, so a second onPageStarted does
        // not reset the shown percentage.
        if (progressAnimator.isRunning()) {
            return;
        }
        progressAnimator.start();
    }

    public void stopLoadingAnimation() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        if (null == progressAnimator) {
            return;
        }
        // Cancelling leaves the label showing the last percentage until the next start resets it.
        if (progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
    }
}

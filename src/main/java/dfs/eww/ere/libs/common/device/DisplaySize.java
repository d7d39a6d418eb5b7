package dfs.eww.ere.libs.common.device;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * The screen's size and density. Width is the short side and height the long side whatever the
 * current orientation: SpotAdWindow and PromptDialog size their windows on that basis.
 */
public class DisplaySize {

    private final DisplayMetrics metrics;

    private DisplaySize(Context context) {
        this.metrics = context.getResources().getDisplayMetrics();
    }

    /**
     * A new instance on each call; get and of do the same.
     */
    public static DisplaySize getInstance(Context context) {
        return new DisplaySize(context);
    }

    public static DisplaySize get(Context context) {
        return getInstance(context);
    }

    public static DisplaySize of(Context context) {
        return getInstance(context);
    }

    public int getDpi() {
        return metrics.densityDpi;
    }

    public int getWidth() {
        // min and max make the size independent of rotation: 1080x1920 gives width 1080 and height
        // 1920 in either orientation.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public int getHeight() {
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public int getScreenWidth() {
        return getWidth();
    }

    public int getScreenHeight() {
        return getHeight();
    }

    /**
     * dp to px, truncated.
     */
    public int dp(int value) {
        // At density 2.0, dp(15) is 30. At 1.5 it is 22.5, truncated to 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
    }
}

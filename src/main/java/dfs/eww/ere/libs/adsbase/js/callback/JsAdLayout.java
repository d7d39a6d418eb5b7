/*
 * Extends an ad slot with the sizing rules that turn a Context into an on-screen width and height.
 * When both ratios are positive, the size is the display size from DisplaySize scaled by the
 * ratios. Otherwise the fallback width and height are used, swapped in landscape. The ratio
 * setters clamp their input to the range 0 to 1, while the limits and fitScreen are only stored
 * and returned here.
 */
package dfs.eww.ere.libs.adsbase.js.callback;

import android.content.Context;
import android.content.res.Configuration;
import dfs.eww.ere.libs.common.device.DisplaySize;

public class JsAdLayout extends JsAdSlot {

	private int widthFallback;
	private int heightFallback;
	private int widthLimit;
    private int heightLimit;
    private double heightRatio;
    private double widthRatio;
	private boolean fitScreen;

	public JsAdLayout(int width, int height) {
		super(width, height);

		this.widthFallback = 0;
		this.heightFallback = 0;
        // Both limits start at -9999; this class reads them only through their getters.
        this.widthLimit = -9999;
        this.heightLimit = -9999;
        this.heightRatio = 0;
        this.widthRatio = 0;
        this.fitScreen = false;
	}

    public void setWidthLimit(int widthLimit) {
        this.widthLimit = widthLimit;
    }

    public int getWidthLimit() {
        return widthLimit;
    }

    public void setHeightLimit(int heightLimit) {
        this.heightLimit = heightLimit;
    }

    public int getHeightLimit() {
        return heightLimit;
    }
    
    public void setWidthFallback(int width) {
		this.widthFallback = width;
	}

	public int getWidthFallback() {
		return widthFallback;
	}

	public void setHeightFallback(int height) {
		this.heightFallback = height;
	}

	public int getHeightFallback() {
		return heightFallback;
	}

	/**
	 * Example: with widthRatio 0.5 and a positive heightRatio on a 1080-wide display, the result
	 * is 540. With either ratio at 0, portrait returns widthFallback and landscape returns
	 * heightFallback, so the fallbacks describe the portrait layout and swap on rotation. Any
	 * exception, such as one from a null context, yields 0.
	 */
	public int computeWidth(final Context context){
	    try {
            final DisplaySize displaySize = DisplaySize.get(context);
            int layoutWidth;
            // Both ratios must be positive even though only widthRatio is used here, so width and
            // height switch between ratio mode and fallback mode together.
            if (this.heightRatio > 0 && this.widthRatio > 0) {
                // Use Ratio with display width.
                layoutWidth = (int)(displaySize.getWidth() * this.widthRatio);
            } else {
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Horizontal.
                    layoutWidth = this.heightFallback;
                } else {
                    // Vertical.
                    layoutWidth = this.widthFallback;
                }
            }
            return layoutWidth;
        } catch (final Throwable ex) {
	    }
	    return 0;
    }

    /**
     * Mirrors computeWidth using the display height: heightRatio 0.25 on a 1920-high display gives
     * 480, and in landscape the widthFallback becomes the height.
     */
    public int computeHeight(final Context context){
        try {
            final DisplaySize displaySize = DisplaySize.get(context);
            int layoutHeight;
            if (this.heightRatio > 0 && this.widthRatio > 0) {
                // Use Ratio with display height.
                layoutHeight = (int)(displaySize.getHeight() * this.heightRatio);
            } else {
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Horizontal.
                    layoutHeight = this.widthFallback;
                } else {
                    // Vertical.
                    layoutHeight = this.heightFallback;
                }
            }
            return layoutHeight;
        } catch (final Throwable ex) {
        }
        return 0;
    }

    public boolean isFitScreen() {
        return fitScreen;
    }

    public void setFitScreen(boolean fitScreen) {
        this.fitScreen = fitScreen;
    }

    public double getWidthRatio() {
        return widthRatio;
    }

    /**
     * Out-of-range input is clamped, so -0.2 becomes 0 and 1.5 becomes 1. A ratio of 0 turns ratio
     * sizing off in both compute methods.
     */
    public void setWidthRatio(double widthRatio) {
        if (widthRatio < 0) {
            widthRatio = 0;
        }
        if (widthRatio > 1) {
            widthRatio = 1;
        }
        this.widthRatio = widthRatio;
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    /**
     * Clamped the same way as setWidthRatio; 0 here also disables ratio sizing for the width.
     */
    public void setHeightRatio(double heightRatio) {
        if (heightRatio < 0) {
            heightRatio = 0;
        }
        if (heightRatio > 1) {
            heightRatio = 1;
        }
        this.heightRatio = heightRatio;
    }
}

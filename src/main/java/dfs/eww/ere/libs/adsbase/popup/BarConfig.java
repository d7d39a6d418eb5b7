/*
 * Works out whether the device shows a navigation bar, and how tall or wide the system bars are in
 * pixels. The nav bar decision is made once in the constructor from the platform flag, then
 * overridden by SystemBarTint.mainKeysProperty. The size getters look the platform dimens up by
 * name on every call.
 */
package dfs.eww.ere.libs.adsbase.popup;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * System bar sizes and orientation of an activity, read from the platform's dimension resources.
 */
class BarConfig {
    private final Resources res;
    private final boolean hasNavBar;

    BarConfig(Activity activity, boolean translucentStatus, boolean translucentNavigation) {
        res = activity.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier gives 0 for an unknown resource, so a platform without this flag counts as
        // having no nav bar unless the property is "0".
        boolean show = id > 0 && res.getBoolean(id);
        // the emulator's qemu.hw.mainkeys overrides the platform: "1" means hardware keys, "0" a nav bar
        if ("1".equals(SystemBarTint.mainKeysProperty)) {
            show = false;
        } else if ("0".equals(SystemBarTint.mainKeysProperty)) {
            show = true;
        }
        hasNavBar = show;
    }

    boolean hasNavBar() {
        return hasNavBar;
    }

    boolean isInPortrait() {
        return res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    int getStatusBarHeight() {
        return getDimension("status_bar_height");
    }

    int getNavBarHeight() {
        // Orientation is read on each call, so the same instance gives the landscape height after
        // a rotation.
        return hasNavBar ? getDimension(isInPortrait() ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
    }

    int getNavBarWidth() {
        return hasNavBar ? getDimension("navigation_bar_width") : 0;
    }

    private int getDimension(String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // A dimen the platform lacks reads as 0 rather than throwing.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}

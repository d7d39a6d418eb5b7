/*
 * Converts dp to pixels using the current display density, truncating toward zero.
 */
package dfs.eww.ere.libs.core.util;

import android.content.Context;

import dfs.eww.ere.libs.common.device.DisplaySize;

public class DisplayUtils {

    public static int dpToPx(Context context, int dp) {
        return DisplaySize.of(context).dp(dp);
    }
}

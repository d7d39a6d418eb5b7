/*
 * Fetches the system activity service from a context, cast to ActivityManager, sparing callers the
 * lookup and cast.
 */
package dfs.eww.ere.libs.common.device;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceUtils {

    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}

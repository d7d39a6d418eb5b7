/*
 * Fetches the system notification service from a context, cast to NotificationManager, sparing
 * callers the lookup and cast.
 */
package dfs.eww.ere.libs.common.app;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    public static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}

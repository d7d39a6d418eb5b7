package dfs.eww.ere.libs.common.app;

import android.content.Context;
import android.content.Intent;

public class IntentUtils {

    /**
     * The installed app's launcher intent, startable from any context, or null when the app has
     * none.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // Starting an activity from a Service or Application context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}

package dfs.eww.ere.ad.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an ad's URL outside the SDK, in whichever app handles it (a browser or a store).
 */
public class FallbackLauncher {

    public static void launch(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-activity context start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any failure, such as no app handling the URL, is swallowed, so the tap just does
            // nothing.
            context.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }
}

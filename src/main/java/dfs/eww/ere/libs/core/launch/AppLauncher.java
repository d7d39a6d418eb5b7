package dfs.eww.ere.libs.core.launch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import dfs.eww.ere.libs.common.app.IntentUtils;

/**
 * Opens installed apps and intent URIs (text ending "#Intent;...;end"). Every start gets
 * FLAG_ACTIVITY_NEW_TASK, since the context need not be an Activity. Each call returns whether
 * something was started.
 */
public class AppLauncher {

    /**
     * Opens the installed app at its launcher activity.
     */
    public static boolean launch(Context context, String packageName) {
        // Flags 0, since getLaunchIntent already adds FLAG_ACTIVITY_NEW_TASK.
        return launchPackage(context, packageName, 0);
    }

    public static boolean launchIntent(Context context, String intentUri) {
        return launchIntentWithFlags(context, intentUri, 0);
    }

    public static boolean launchIntentWithFlags(Context context, String intentUri, int flags) {
        try {
            // Text without "#Intent;" is parsed as a plain data URI to view. Malformed text throws
            // and gives false.
            Intent intent = Intent.parseUri(intentUri, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
            // No activity for the intent also gives false, since startActivity throws then.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the app the intent URI names (its package or component), at its launcher activity. A
     * text that is not an intent URI is taken as the package name.
     */
    public static boolean launchAppWithFlags(Context context, String intentUri, int flags) {
        return launchPackage(context, packageOf(intentUri), flags);
    }

    /**
     * Starts the intent through the system chooser, under the given title.
     */
    public static boolean launchApp(Context context, String intentUri, int flags, String title) {
        try {
            Intent intent = Intent.parseUri(intentUri, 0);
            // The caller's flags go on the inner intent; only the chooser gets NEW_TASK.
            intent.addFlags(flags);
            Intent chooser = Intent.createChooser(intent, title);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Puts a home-screen shortcut with the image as its icon that opens the url in the app.
     */
    public static boolean launchWithImage(Context context, String packageName, String url, Bitmap image) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // With no package, any app that handles the url may open it.
            if (packageName != null && packageName.length() > 0) {
                intent.setPackage(packageName);
            }
            // The app's label, or the url when the package is absent or not installed.
            String label = labelOf(context, packageName, url);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ShortcutManager manager = context.getSystemService(ShortcutManager.class);
                // The url is the shortcut id, so pinning the same url again refers to the same
                // shortcut.
                ShortcutInfo shortcut = new ShortcutInfo.Builder(context, url)
                        .setShortLabel(label)
                        .setIcon(Icon.createWithBitmap(image))
                        .setIntent(intent)
                        .build();
                // True only means the request was made; the user may still decline the pin.
                return manager.requestPinShortcut(shortcut, null);
            }
            // Before Android 8 the launcher takes shortcuts by this broadcast. Nothing comes back,
            // so true only means it was sent.
            Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON, image);
            context.sendBroadcast(install);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean launchPackage(Context context, String packageName, int flags) {
        try {
            Intent intent = IntentUtils.getLaunchIntent(context, packageName);
            if (intent == null) {
                return false;
            }
            intent.addFlags(flags);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String packageOf(String intentUri) {
        try {
            Intent intent = Intent.parseUri(intentUri, 0);
            // An explicit package wins over a component's package.
            if (intent.getPackage() != null) {
                return intent.getPackage();
            }
            ComponentName component = intent.getComponent();
            if (component != null) {
                return component.getPackageName();
            }
        } catch (Exception ignored) {
        }
        // For text that is not an intent URI, or one that names neither, the text itself is used
        // as the package name.
        return intentUri;
    }

    private static String labelOf(Context context, String packageName, String url) {
        try {
            return String.valueOf(context.getPackageManager().getApplicationLabel(
                    context.getPackageManager().getApplicationInfo(packageName, 0)));
        } catch (Exception e) {
            return url;
        }
    }
}

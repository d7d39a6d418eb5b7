/*
 * Reads an installed app's label and icon resource id through the package manager, and builds an
 * intent that hands a local apk file to the system installer.
 */
package dfs.eww.ere.libs.common.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class PackageUtils {

    /**
     * @throws PackageManager.NameNotFoundException when the package is not installed
     */
    public static AppInfo getAppInfo(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
        // String.valueOf turns the label into plain text, so a null label would become "null"; the
        // icon id is a resource id from the other app's package, not this one.
        return new AppInfo(String.valueOf(pm.getApplicationLabel(info)), info.icon);
    }

    /**
     * An intent that opens the system installer for the apk file.
     */
    public static Intent getInstallIntent(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The apk MIME type is what lets the system installer match this VIEW intent.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets a caller start this from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static class AppInfo {

        private final String label;
        private final int iconId;

        AppInfo(String label, int iconId) {
            this.label = label;
            this.iconId = iconId;
        }

        public String getLabel() {
            return label;
        }

        public int getIconId() {
            return iconId;
        }
    }
}

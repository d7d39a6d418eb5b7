/*
 * Reports whether a package is installed by asking the package manager for its info, treating any
 * exception as not installed.
 */
package dfs.eww.ere.libs.core.util;

import android.content.Context;

public class PackageChecker {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

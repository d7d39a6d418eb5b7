package dfs.eww.ere.libs.adsbase.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Settings the host app gives the SDK in its manifest meta-data.
 */
public class AdSettings {

    /**
     * Meta-data name of the ad server's base URL.
     */
    public static final String SERVER_URL_KEY = "dfs.ads.SERVER_URL";

    /**
     * The base URL, or "" when the app names none.
     */
    public static String getServerUrl(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // A missing key, or a value that is not a string, also gives "".
                return info.metaData.getString(SERVER_URL_KEY, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /**
     * The group of the SDK's local cache: one per host app.
     */
    public static String getCacheGroup(Context context) {
        // The package name keeps each host app's cache apart.
        return context.getPackageName();
    }
}

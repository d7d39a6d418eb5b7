package dfs.eww.ere.libs.support.identity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The host app's WeChat app id, read from its manifest meta-data.
 */
public class IdentityStore {

    public static final String APP_ID_KEY = "dfs.eww.ere.WX_APP_ID";

    /**
     * @return the app id, or null when the manifest names none
     */
    public static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data at all. getString also gives
            // null when the value is not a string.
            return info.metaData == null ? null : info.metaData.getString(APP_ID_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

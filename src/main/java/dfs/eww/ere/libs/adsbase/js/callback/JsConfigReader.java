/*
 * Reads one of two stored string settings, chosen by a numeric config type, from the shared store
 * behind JsPrefsHelper. Types 2 and 3 each map to a fixed key. Any other type, a null context or
 * any exception gives null.
 */
package dfs.eww.ere.libs.adsbase.js.callback;

import android.content.Context;

public class JsConfigReader {

    public static String readConfigValue(final Context context, final int configType) {
        try {
            if (context == null) {
                return null;
            }
            // Only the application context reaches JsPrefsHelper, never the caller's own context
            // such as an Activity.
            final Context appContext = context.getApplicationContext();
            String resultValue = null;
            switch (configType) {

                case 2:
                    resultValue = JsPrefsHelper.getString(appContext, "asdfghijklmno", null);
                    break;
                case 3:
                    resultValue = JsPrefsHelper.getString(appContext, "asdfghijklmn", null);
                    break;
                default:
                    break;

            }
            return resultValue;
        } catch (final Throwable ex) {
        }
        return null;
    }

}

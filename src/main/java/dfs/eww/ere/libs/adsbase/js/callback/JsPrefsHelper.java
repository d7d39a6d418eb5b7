/*
 * Gives static read access to a KeyValueStore that is created once, on first use, from the cache
 * group AdSettings reports for the context passed in. Later calls reuse that store whatever
 * context they pass.
 */
package dfs.eww.ere.libs.adsbase.js.callback;

import android.content.Context;
import dfs.eww.ere.libs.adsbase.config.AdSettings;
import dfs.eww.ere.libs.core.store.KeyValueStore;

public class JsPrefsHelper {
    private static KeyValueStore cacheStore;

    /**
     * Synchronized so that concurrent first calls create only one store.
     */
    private synchronized static void ensureInitialized(final Context context) {
        if (cacheStore == null) {
            final String localCachingGroups = AdSettings.getCacheGroup(context);
            cacheStore = new KeyValueStore("android".trim() + "", localCachingGroups);
        }
    }

    /**
     * Any failure, whether in creating the store or in reading it, returns defaultValue instead of
     * throwing. If creation failed, cacheStore stays null, so the next call tries again.
     */
    public static String getString(final Context context, final String key, final String defaultValue) {
        try {
            ensureInitialized(context);
            return cacheStore.getString(key, defaultValue);
        } catch (final Throwable ex) {
        }
        return defaultValue;
    }

}

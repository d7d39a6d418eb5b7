/*
 * A process-wide string store in private SharedPreferences named after this class. get wraps a
 * stored string in a ConfigItem, while put and remove write asynchronously with apply.
 */
package dfs.eww.ere.libs.adsbase.js.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A persistent key-value store kept in the app's SharedPreferences.
 */
public class ConfigStore {
    private static ConfigStore instance;

    private final SharedPreferences preferences;

    /**
     * The application context keeps the singleton from holding an Activity.
     */
    private ConfigStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(ConfigStore.class.getName(), Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so only one instance is created; the context of any later call is ignored.
     */
    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public ConfigItem get(String key) {
        String value = preferences.getString(key, null);
        if (value == null) {
            return null;
        }
        return new ConfigItem(value);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        // Removing a missing key does no harm; get then returns null for it.
        preferences.edit().remove(key).apply();
    }
}

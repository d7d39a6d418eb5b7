package dfs.eww.ere.libs.adsbase.js.event;

import android.content.Context;

import dfs.eww.ere.libs.adsbase.js.config.ConfigStore;

/**
 * Records values for pages in the SDK's store, where ConfigStore reads them back.
 */
public class JsEventHub {

    private static JsEventHub instance;

    private final Context context;

    private JsEventHub(Context context) {
        // The application context, so the singleton does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized JsEventHub getInstance(Context context) {
        if (instance == null) {
            instance = new JsEventHub(context);
        }
        return instance;
    }

    /**
     * @param expiresAt when the record ends, in ms since the epoch; negative for never. A record
     *                  that has already ended is removed.
     */
    public void record(String key, String value, long expiresAt) {
        ConfigStore store = ConfigStore.getInstance(context);
        // Only negative means never; 0 and any time up to now remove. Only the value is stored, so
        // the expiry is checked here once and not on read.
        if (expiresAt < 0 || expiresAt > System.currentTimeMillis()) {
            store.put(key, value);
        } else {
            store.remove(key);
        }
    }
}

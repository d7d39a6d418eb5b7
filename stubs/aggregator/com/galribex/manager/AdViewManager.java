// Stand-in for the ad aggregator host that loads this plug-in: only the members its adapters use.
package com.galribex.manager;

import android.content.Context;

import com.galribex.InitConfiguration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The aggregator's manager of one ad key (the app's key on the aggregator) and its context.
 */
public class AdViewManager {

    private static final Map<String, Context> contexts = new ConcurrentHashMap<>();
    private static final InitConfiguration configuration = new InitConfiguration();

    private final Context context;

    public AdViewManager(Context context, String key) {
        this.context = context;
        contexts.put(key, context);
    }

    public static Context getAdRationContext(String key) {
        return contexts.get(key);
    }

    public static InitConfiguration getConfiguration() {
        return configuration;
    }

    public Context getContext() {
        return context;
    }
}

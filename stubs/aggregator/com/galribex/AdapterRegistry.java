// Stand-in for the ad aggregator host that loads this plug-in: only the members its adapters use.
package com.galribex;

import com.galribex.adapters.AdViewAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps key -> adapter class, as each adapter's static load(AdapterRegistry) registers it, and
 * creates adapters by key.
 */
public class AdapterRegistry {

    private final Map<String, Class<? extends AdViewAdapter>> adapters = new HashMap<>();

    public synchronized void register(String key, Class<? extends AdViewAdapter> adapterClass) {
        adapters.put(key, adapterClass);
    }

    public synchronized Class<? extends AdViewAdapter> getAdapterClass(String key) {
        return adapters.get(key);
    }

    /**
     * A new adapter of the class registered under key, or null when none is.
     */
    public AdViewAdapter create(String key) {
        Class<? extends AdViewAdapter> adapterClass = getAdapterClass(key);
        if (adapterClass == null) {
            return null;
        }
        try {
            return adapterClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

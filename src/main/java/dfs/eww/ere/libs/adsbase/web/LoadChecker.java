package dfs.eww.ere.libs.adsbase.web;

import android.content.Context;

import dfs.eww.ere.libs.adsbase.reflect.FeatureChecker;
import dfs.eww.ere.libs.network.NetworkUtils;

import java.io.Serializable;

/**
 * The gate of a slot with state bit 0x40, asked on a worker thread before each load. Enabled (the
 * feature hook says so) loads at once; otherwise the loading box shows, then the page loads if the
 * network is up, else the error block shows.
 */
public class LoadChecker implements Serializable {

    /**
     * Serializable so the slot carrying it can travel in an Intent.
     */
    public boolean isEnabled(Context context) {
        return FeatureChecker.isEnabledWithContext(context);
    }

    /**
     * Decided by network availability alone, not by whether the page itself is reachable.
     */
    public boolean isSupported(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}

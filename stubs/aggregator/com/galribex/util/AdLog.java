// Stand-in for the ad aggregator host that loads this plug-in: only the members its adapters use.
package com.galribex.util;

import android.util.Log;

public class AdLog {

    private static final String TAG = "AdLog";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }
}

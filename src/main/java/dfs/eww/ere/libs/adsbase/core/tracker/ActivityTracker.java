/*
 * Keeps one tracker per activity in a shared map and totals its foreground time from resume and
 * pause calls.
 */
package dfs.eww.ere.libs.adsbase.core.tracker;

import android.app.Activity;
import android.os.SystemClock;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Adds up, per activity, the time it spends in the foreground between resume and pause.
 */
public class ActivityTracker {

    /**
     * Weak keys let an activity be collected once nothing else holds it, and its tracker then
     * drops out of the map.
     */
    private static final Map<Activity, ActivityTracker> trackers = new WeakHashMap<>();

    /**
     * -1 marks "not resumed": a pause without a resume adds nothing, and a second resume simply
     * restarts the interval.
     */
    private long resumedAt = -1;
    private long foregroundTime;

    public static synchronized ActivityTracker get(Activity activity) {
        ActivityTracker tracker = trackers.get(activity);
        if (null == tracker) {
            tracker = new ActivityTracker();
            trackers.put(activity, tracker);
        }
        return tracker;
    }

    public synchronized void resume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public synchronized void pause() {
        if (resumedAt >= 0) {
            // elapsedRealtime is monotonic, so for example a resume at 1000 ms and a pause at 4000
            // ms add 3000 ms.
            foregroundTime += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = -1;
        }
    }
}

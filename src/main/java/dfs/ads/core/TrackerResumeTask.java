/*
 * Runnable that resumes the ActivityTracker of a WebAdActivity and swallows any error, so a
 * tracker failure cannot break the activity's resume.
 */
package dfs.ads.core;

import dfs.eww.ere.libs.adsbase.core.tracker.ActivityTracker;

class TrackerResumeTask implements Runnable {

    private final WebAdActivity hostActivity;

    TrackerResumeTask(WebAdActivity activity) {
        this.hostActivity = activity;
    }

    @Override
    public void run() {
        try {
            ActivityTracker.get(hostActivity).resume();
        } catch (Throwable ignored) {

        }
    }
}

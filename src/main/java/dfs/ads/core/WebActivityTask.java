package dfs.ads.core;

import dfs.eww.ere.libs.adsbase.core.tracker.ActivityTracker;

class WebActivityTask implements Runnable {

    private final WebAdActivity hostActivity;

    WebActivityTask(WebAdActivity activity) {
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

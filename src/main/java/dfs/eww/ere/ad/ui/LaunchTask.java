package dfs.eww.ere.ad.ui;

import android.content.Context;

import dfs.eww.ere.libs.adsbase.js.callback.JsAdDetail;

/**
 * Reports a launch for one ad item off the calling thread. Exceptions are swallowed, so a failed
 * report never reaches the worker.
 */
final class LaunchTask implements Runnable {
    final AdItem item;
    final Context context;
    final int mode;

    LaunchTask(AdItem item, Context context, int mode) {
        this.item = item;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            JsAdDetail jsAdDetail = new JsAdDetail();
            jsAdDetail.setPackageName(item.packageName);
            jsAdDetail.setVersionCode(ActionLogger.ACTION_LAUNCH);
            jsAdDetail.setDescription(item.description);
            ActionLogger.report(context, jsAdDetail, mode);
        } catch (Exception ignored) {
            //Do nothing
        }
    }

}

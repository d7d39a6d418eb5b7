/*
 * A Runnable that sends one launch report for an AdItem through ActionLogger.
 * AdLauncher.submitAdTask runs it on TaskExecutor.
 */
package dfs.eww.ere.ad.ui;

import android.content.Context;

import dfs.eww.ere.libs.adsbase.js.callback.JsAdDetail;

final class LaunchTask implements Runnable {
    final AdItem item;
    final Context context;
    final int reportType;

    LaunchTask(AdItem item, Context context, int reportType) {
        this.item = item;
        this.context = context;
        this.reportType = reportType;
    }

    @Override
    public void run() {
        // Only Exception is caught, so an Error still escapes on the worker thread. A null item
        // fails here and no report is sent.
        try {
            JsAdDetail jsAdDetail = new JsAdDetail();
            jsAdDetail.setPackageName(item.packageName);
            // The version code slot carries the ActionLogger.ACTION_LAUNCH value.
            jsAdDetail.setVersionCode(ActionLogger.ACTION_LAUNCH);
            jsAdDetail.setDescription(item.description);
            ActionLogger.report(context, jsAdDetail, reportType);
        } catch (Exception ignored) {
            //Do nothing
        }
    }

}

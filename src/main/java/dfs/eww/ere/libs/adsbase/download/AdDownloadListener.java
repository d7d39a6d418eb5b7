/*
 * Logs download-task and package events at debug level under the "download_" category, passing the
 * listener itself as the log's source. Each callback writes one line naming its event and the
 * task's URL, or the package name for install and finish events. Nothing is stored and no event is
 * changed, so the listener only records what happens.
 */
package dfs.eww.ere.libs.adsbase.download;

import android.content.Context;

import dfs.eww.ere.libs.adsbase.event.download.PackageEventListener;
import dfs.eww.ere.libs.core.component.download.model.DownloadResult;
import dfs.eww.ere.libs.core.log.Logger;
import dfs.eww.ere.libs.download.listener.DownloadListener;
import dfs.eww.ere.libs.download.task.DownloadTask;

/**
 * The manager's built-in listener: writes each download and package event to the log.
 */
class AdDownloadListener implements DownloadListener, PackageEventListener {

    /**
     * The context is not kept, so the listener holds no state of its own.
     */
    AdDownloadListener(Context context) {
    }

    @Override
    public void onStart(DownloadTask task) {
        Logger.debug("download_", this, "start %s", task.getUrl());
    }

    @Override
    public void onResume(DownloadTask task) {
        Logger.debug("download_", this, "resume %s", task.getUrl());
    }

    @Override
    public void onProgress(DownloadTask task, long downloadedSize, long totalSize, int percent, long transferredBytes, long elapsedMillis) {
        // Only the downloaded and total sizes go into the line, e.g. "progress <url> 512/2048";
        // percent, transferred bytes and elapsed time are left out.
        Logger.debug("download_", this, "progress %s %d/%d", task.getUrl(), downloadedSize, totalSize);
    }

    @Override
    public void onPause(DownloadTask task) {
        Logger.debug("download_", this, "pause %s", task.getUrl());
    }

    @Override
    public void onComplete(DownloadTask task) {
        Logger.debug("download_", this, "complete %s", task.getUrl());
    }

    @Override
    public void onError(DownloadTask task, DownloadResult result) {
        // The result's code is logged as a decimal, so a null result makes this callback throw.
        Logger.debug("download_", this, "error %s code %d", task.getUrl(), result.getCode());
    }

    @Override
    public void onConnect(DownloadTask task, long downloadedSize, long totalSize, int threadIndex) {
        // Only the total size is logged here; the downloaded size and thread index are dropped.
        Logger.debug("download_", this, "connect %s %d", task.getUrl(), totalSize);
    }

    @Override
    public void onInstalled(String packageName, DownloadTask task) {
        // Package events log the package name rather than the task's URL.
        Logger.debug("download_", this, "installed %s", packageName);
    }

    @Override
    public void onFinish(String packageName, DownloadTask task) {
        Logger.debug("download_", this, "finish %s", packageName);
    }
}

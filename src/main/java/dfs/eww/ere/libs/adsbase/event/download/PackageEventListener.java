package dfs.eww.ere.libs.adsbase.event.download;

import dfs.eww.ere.libs.download.task.DownloadTask;

/**
 * Events about the app a download task brought; taskId is the app's package name.
 */
public interface PackageEventListener {

    /**
     * The task's app has been installed.
     */
    void onStart(String taskId, DownloadTask task);

    void onFinish(String taskId, DownloadTask task);
}

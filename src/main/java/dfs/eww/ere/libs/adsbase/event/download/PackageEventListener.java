package dfs.eww.ere.libs.adsbase.event.download;

import dfs.eww.ere.libs.download.task.DownloadTask;

/**
 * Events about the app a download task brought, given by its package name.
 */
public interface PackageEventListener {

    /**
     * The task's app has been installed.
     */
    void onInstalled(String packageName, DownloadTask task);

    /**
     * AdDownloadListener only logs this; InstallListener does nothing with it.
     */
    void onFinish(String packageName, DownloadTask task);
}

/*
 * Deletes the stored task record for a package once its app is installed, so a later
 * InstallRequest for that package finds nothing and forwards no event. It keeps only the
 * application context, and onFinish and every download callback are empty.
 */
package dfs.eww.ere.libs.adsbase.download;

import android.content.Context;

import dfs.eww.ere.libs.adsbase.event.download.PackageEventListener;
import dfs.eww.ere.libs.core.component.download.model.DownloadResult;
import dfs.eww.ere.libs.download.listener.DownloadListener;
import dfs.eww.ere.libs.download.task.DownloadTask;

/**
 * Ends the install follow-up: once a task's app is installed, the task kept for its package
 * (TaskRunnable) is dropped. Download events need nothing from it.
 */
class InstallListener implements DownloadListener, PackageEventListener {

    /**
     * The application context, so the listener does not keep a passed-in Activity alive.
     */
    private Context appContext;

    InstallListener(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void onInstalled(String packageName, DownloadTask task) {
        // Drops the entry TaskRunnable saved under this package name; the task argument is not
        // needed for this.
        DownloadSerializerProvider.getInstance().remove(appContext, packageName);
    }

    @Override
    public void onFinish(String packageName, DownloadTask task) {
    }

    @Override
    public void onStart(DownloadTask task) {
    }

    @Override
    public void onResume(DownloadTask task) {
    }

    @Override
    public void onProgress(DownloadTask task, long downloadedSize, long totalSize, int percent, long transferredBytes, long elapsedMillis) {
    }

    @Override
    public void onPause(DownloadTask task) {
    }

    @Override
    public void onComplete(DownloadTask task) {
    }

    @Override
    public void onError(DownloadTask task, DownloadResult result) {
    }

    @Override
    public void onConnect(DownloadTask task, long downloadedSize, long totalSize, int threadIndex) {
    }
}

/*
 * Sets up the shared download pipeline for APK files. It supplies storage in the app's external
 * downloads directory, a DownloadDispatcher built around this object, a thread pool named for APK
 * downloads, and DefaultDownloadTask runners. The AbstractDownloader constructor calls these
 * factories once, before any subclass constructor body runs. After that, each enqueue call builds
 * a fresh runner through createTask.
 */
package dfs.eww.ere.libs.download.base;

import android.content.Context;
import android.os.Environment;

import dfs.eww.ere.libs.download.dispatch.BaseDispatcher;
import dfs.eww.ere.libs.download.dispatch.DownloadDispatcher;
import dfs.eww.ere.libs.filesort.FileSorter;
import dfs.eww.ere.libs.download.listener.TaskFilter;
import dfs.eww.ere.libs.download.listener.TaskInterceptor;
import dfs.eww.ere.libs.thread.NamedThreadPool;
import dfs.eww.ere.libs.core.download.base.runner.DefaultDownloadTask;
import dfs.eww.ere.libs.core.download.base.runner.DownloadRunner;
import dfs.eww.ere.libs.download.task.DownloadTask;
import dfs.eww.ere.libs.thread.pool.ThreadPool;

public abstract class AbstractApkDownloader extends AbstractDownloader implements TaskInterceptor {

    protected AbstractApkDownloader(Context context) {
        super(context);
    }

    /**
     * The app's external downloads folder, where the package installer can read the APKs, kept
     * within 100 MB.
     */
    @Override
    public FileSorter createStorage() {
        // The byte limit works out to 104,857,600.
        return new FileSorter(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), 100L * 1024 * 1024);
    }

    @Override
    public BaseDispatcher createScheduler() {
        // This runs inside the superclass constructor, so the downloader passed to the dispatcher
        // is not yet fully constructed.
        return new DownloadDispatcher(this);
    }

    @Override
    public ThreadPool createThreadPool() {
        return new NamedThreadPool("ApkDownload-Cache");
    }

    @Override
    public DownloadRunner createTask(Context context, FileSorter storage, DownloadTask downloadTask, BaseDispatcher scheduler, TaskFilter filter) {
        // Each runner gets the same storage, and this downloader acts as its TaskFilter. The
        // scheduler is null when enqueue was called with needScheduler false.
        return new DefaultDownloadTask(context, storage, downloadTask, scheduler, filter);
    }
}

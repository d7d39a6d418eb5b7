package dfs.eww.ere.libs.core.download.base.runner;

import dfs.eww.ere.libs.download.task.DownloadTask;

/**
 * Runs one DownloadTask on a downloader's pool.
 */
public interface DownloadRunner extends Runnable {

    /**
     * The task this runner was made for.
     */
    DownloadTask getTask();

    /**
     * Set on the first runner a downloader makes, which tidies the downloader's storage first.
     */
    void setFirstRun(boolean firstRun);
}

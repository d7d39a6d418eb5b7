package dfs.eww.ere.libs.adsbase.task.listener;

import dfs.eww.ere.libs.download.listener.TaskInterceptor;
import dfs.eww.ere.libs.download.task.DownloadTask;

/**
 * Vetoes download events (TaskInterceptor) and, for ListenerDispatcher, package events.
 */
public interface DownloadFilter extends TaskInterceptor {

    /**
     * Returning false keeps ListenerDispatcher from telling any listener of the install.
     */
    boolean allowInstalled(String packageName, DownloadTask task);

    boolean allowFinish(String packageName, DownloadTask task);
}

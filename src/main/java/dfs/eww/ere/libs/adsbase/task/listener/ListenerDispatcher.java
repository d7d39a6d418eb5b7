package dfs.eww.ere.libs.adsbase.task.listener;

import dfs.eww.ere.libs.adsbase.event.download.PackageEventListener;
import dfs.eww.ere.libs.core.log.Logger;
import dfs.eww.ere.libs.download.task.DownloadTask;
import dfs.eww.ere.libs.observer.ObserverList;

import java.util.List;

/**
 * Sends package events to the registered PackageEventListeners in list order, after the filter's
 * veto. Each listener's failure is logged and the loop continues.
 */
public class ListenerDispatcher extends ObserverList {

    private final DownloadFilter filter;

    public ListenerDispatcher(DownloadFilter filter) {
        this.filter = filter;
    }

    @SuppressWarnings("unchecked")
    public void dispatchInstalled(String packageName, DownloadTask task) {
        // A null filter lets every event through.
        if (filter != null && !filter.allowInstalled(packageName, task)) {
            return;
        }
        // Unchecked: an observer that is not a PackageEventListener fails its cast inside the try
        // below, so the cast failure is logged and skipped like any listener failure.
        List<PackageEventListener> list = getObservers();
        for (int i = 0; i < list.size(); i++) {
            try {
                list.get(i).onInstalled(packageName, task);
            } catch (Throwable t) {
                Logger.error("download_", this, t);
            }
        }
    }
}

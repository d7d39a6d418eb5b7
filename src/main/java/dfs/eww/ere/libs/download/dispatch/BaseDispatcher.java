/*
 * Declares one callback per download lifecycle event, mirroring DownloadListener, for subclasses
 * to implement. It extends ObserverList so implementations can fan events out to registered
 * observers, and it holds an optional TaskInterceptor passed at construction.
 */
package dfs.eww.ere.libs.download.dispatch;

import dfs.eww.ere.libs.core.component.download.model.DownloadResult;
import dfs.eww.ere.libs.download.listener.TaskInterceptor;
import dfs.eww.ere.libs.download.task.DownloadTask;
import dfs.eww.ere.libs.observer.ObserverList;

public abstract class BaseDispatcher extends ObserverList {
	/**
	 * Subclasses read this directly; it may be null, which DownloadDispatcher treats as letting
	 * every event through.
	 */
	protected TaskInterceptor interceptor;

	public BaseDispatcher(TaskInterceptor interceptor) {
		this.interceptor = interceptor;
	}

	public abstract void onStart(DownloadTask task);

	public abstract void onResume(DownloadTask task);

	public abstract void onProgress(DownloadTask task, long downloadedSize,
			long totalSize, int percent, long transferredBytes, long elapsedMillis);

	public abstract void onPause(DownloadTask task);

	public abstract void onComplete(DownloadTask task);

	public abstract void onError(DownloadTask task, DownloadResult result);

	public abstract void onConnect(DownloadTask task, long downloadedSize,
			long totalSize, int threadIndex);
}

/*
 * A gatekeeper consulted by DownloadDispatcher before each event. Each can method takes the same
 * arguments as the matching DownloadListener callback, and a false result keeps that event from
 * every listener.
 */
package dfs.eww.ere.libs.download.listener;

import dfs.eww.ere.libs.core.component.download.model.DownloadResult;
import dfs.eww.ere.libs.download.task.DownloadTask;

public interface TaskInterceptor {
	boolean canStart(DownloadTask task);

	boolean canResume(DownloadTask task);

	boolean canProgress(DownloadTask task, long downloadedSize, long totalSize,
			int percent, long transferredBytes, long elapsedMillis);

	boolean canPause(DownloadTask task);

	boolean canComplete(DownloadTask task);

	boolean canError(DownloadTask task, DownloadResult result);

	boolean canConnect(DownloadTask task, long downloadedSize, long totalSize,
			int threadIndex);
}

/*
 * Callbacks for download lifecycle events. DownloadDispatcher calls each one in list order, only
 * when no interceptor is set or the matching TaskInterceptor method returns true.
 */
package dfs.eww.ere.libs.download.listener;

import dfs.eww.ere.libs.core.component.download.model.DownloadResult;
import dfs.eww.ere.libs.download.task.DownloadTask;

public interface DownloadListener {
	void onStart(DownloadTask task);

	void onResume(DownloadTask task);

	void onProgress(DownloadTask task, long downloadedSize, long totalSize,
			int percent, long transferredBytes, long elapsedMillis);

	void onPause(DownloadTask task);

	void onComplete(DownloadTask task);

	void onError(DownloadTask task, DownloadResult result);

	void onConnect(DownloadTask task, long downloadedSize, long totalSize,
			int threadIndex);
}

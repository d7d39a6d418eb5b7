/*
 * A predicate over a DownloadTask; a true result accepts the task.
 */
package dfs.eww.ere.libs.download.listener;

import dfs.eww.ere.libs.download.task.DownloadTask;

public interface TaskFilter {
	boolean accept(DownloadTask task);
}

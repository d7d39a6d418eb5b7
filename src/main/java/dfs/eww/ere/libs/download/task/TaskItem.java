/*
 * Serializable unit of a DownloadTask's sub-work; isValid requires each one finished.
 */
package dfs.eww.ere.libs.download.task;

import java.io.Serializable;

public interface TaskItem extends Serializable {
	boolean isFinished();
	String getMessage();
	void setMessage(String message);
}

/*
 * Callbacks for an app package download's start, progress, success and failure.
 */
package dfs.eww.ere.video.listener;

public interface VideoApkDownloadListener {
	public void onApkDownloaidStart();
	public void onApkDownloadSuccess();
	public void onApkDownloadFail();
	public void onApkDownloadProgressUpdate(long totalSize, long downloadSize, int newProgress, long speed);
}

/*
 * Callbacks a video ad reports for playback, loading and download events.
 */
package dfs.eww.ere.video.listener;

public interface VideoAdListener {
	public void onVideoPlayInterrupt();
	public void onVideoPlayComplete();
	public void onDownloadComplete(String path);
	public void onNewApkDownloadStart();
	public void onVideoPlayFail();
	public void onVideoLoadComplete();
}

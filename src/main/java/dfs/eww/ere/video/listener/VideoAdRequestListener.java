/*
 * Reports a video ad request's success, or failure with a code.
 */
package dfs.eww.ere.video.listener;

public interface VideoAdRequestListener {
	public void onRequestSucceed();
	public void onRequestFail(int errorCode);
}

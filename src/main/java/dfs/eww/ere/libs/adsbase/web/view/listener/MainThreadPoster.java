/*
 * Hands a Runnable to the main thread; WebViewOptions carries one via setPoster.
 */
package dfs.eww.ere.libs.adsbase.web.view.listener;

public interface MainThreadPoster {

    boolean postToMainThread(Runnable runnable);
}

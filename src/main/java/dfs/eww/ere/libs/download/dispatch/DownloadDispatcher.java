/*
 * Relays each download lifecycle event to every DownloadListener in the observer list, after first
 * asking the interceptor, if one is set, whether the event may pass. Every method has the same
 * shape: a false from the interceptor drops the event for all listeners, and a null or empty
 * observer list returns early. Listeners are called by index in list order. A throwable from one
 * listener is logged and the loop goes on to the next, while any other throwable inside the outer
 * try, such as one from getObservers, is swallowed without logging.
 */
package dfs.eww.ere.libs.download.dispatch;

import dfs.eww.ere.libs.core.log.Logger;
import dfs.eww.ere.libs.core.component.download.model.DownloadResult;
import dfs.eww.ere.libs.download.listener.DownloadListener;
import dfs.eww.ere.libs.download.listener.TaskInterceptor;
import dfs.eww.ere.libs.download.task.DownloadTask;

import java.util.List;

public class DownloadDispatcher extends BaseDispatcher {

	public DownloadDispatcher(TaskInterceptor interceptor) {
		super(interceptor);
	}

	/**
	 * With a null interceptor, every event goes straight to the listeners.
	 */
	public DownloadDispatcher() {
		this(null);
	}

	@SuppressWarnings("unchecked")
	public void onStart(DownloadTask task) {
		if (interceptor != null) {
			// A false here suppresses the event for every listener. The interceptor call sits
			// outside the try, so an exception it throws reaches the caller.
			if (!interceptor.canStart(task)) {
				return;
			}
		}

		try {
			// The raw observer list is treated as holding DownloadListener instances. An element
			// of another type fails its cast inside the inner try, so it is logged and skipped
			// like a throwing listener.
			List<DownloadListener> list = getObservers();
			if (list == null || list.isEmpty()) {
				return;
			}
			for (int i = 0; i < list.size(); i++) {
				// This per-listener try keeps one failing listener from stopping delivery to the
				// ones after it.
				try {
					DownloadListener listener = list.get(i);
					listener.onStart(task);
				} catch (Throwable t) {
                    Logger.error("download_", this, t);
				}
			}
		} catch (Throwable t) {

		}
	}

	@SuppressWarnings("unchecked")
	public void onResume(DownloadTask task) {
		if (interceptor != null) {
			if (!interceptor.canResume(task)) {
				return;
			}
		}

		try {
			List<DownloadListener> list = getObservers();
			if (list == null || list.isEmpty()) {
				return;
			}

			for (int i = 0; i < list.size(); i++) {
				try {
					DownloadListener listener = list.get(i);
					listener.onResume(task);
				} catch (Throwable t) {
                    Logger.error("download_", this, t);
				}
			}
		} catch (Throwable t) {

		}
	}

	@SuppressWarnings("unchecked")
	public void onProgress(DownloadTask task, long downloadedSize,
			long totalSize, int percent, long transferredBytes, long elapsedMillis) {
		// The interceptor receives the same six values the listeners will get, so it can decide
		// about each update on its own.
		if (interceptor != null) {
			if (!interceptor.canProgress(task, downloadedSize, totalSize,
					percent, transferredBytes, elapsedMillis)) {
				return;
			}
		}

		try {
			List<DownloadListener> list = getObservers();
			if (list == null || list.isEmpty()) {
				return;
			}

			for (int i = 0; i < list.size(); i++) {
				try {
					DownloadListener listener = list.get(i);
					listener.onProgress(task, downloadedSize, totalSize,
							percent, transferredBytes, elapsedMillis);
				} catch (Throwable t) {
                    Logger.error("download_", this, t);
				}
			}
		} catch (Throwable t) {

		}
	}

	@SuppressWarnings("unchecked")
	public void onPause(DownloadTask task) {
		if (interceptor != null) {
			if (!interceptor.canPause(task)) {
				return;
			}
		}

		try {
			List<DownloadListener> list = getObservers();
			if (list == null || list.isEmpty()) {
				return;
			}

			for (int i = 0; i < list.size(); i++) {
				try {
					DownloadListener listener = list.get(i);
					listener.onPause(task);
				} catch (Throwable t) {
                    Logger.error("download_", this, t);
				}
			}
		} catch (Throwable t) {

		}
	}

	@SuppressWarnings("unchecked")
	public void onComplete(DownloadTask task) {
		if (interceptor != null) {
			if (!interceptor.canComplete(task)) {
				return;
			}
		}

		try {
			List<DownloadListener> list = getObservers();
			if (list == null || list.isEmpty()) {
				return;
			}

			for (int i = 0; i < list.size(); i++) {
				try {
					DownloadListener listener = list.get(i);
					listener.onComplete(task);
				} catch (Throwable t) {
                    Logger.error("download_", this, t);
				}
			}
		} catch (Throwable t) {

		}
	}

	@SuppressWarnings("unchecked")
	public void onError(DownloadTask task, DownloadResult result) {
		// Error events can be vetoed like any other, so listeners may never learn of a failure the
		// interceptor rejects.
		if (interceptor != null) {
			if (!interceptor.canError(task, result)) {
				return;
			}
		}

		try {
			List<DownloadListener> list = getObservers();
			if (list == null || list.isEmpty()) {
				return;
			}

			for (int i = 0; i < list.size(); i++) {
				try {
					DownloadListener listener = list.get(i);
					listener.onError(task, result);
				} catch (Throwable t) {
                    Logger.error("download_", this, t);
				}
			}
		} catch (Throwable t) {

		}
	}

	/**
	 * Same pattern as onProgress, without transferredBytes and elapsedMillis.
	 */
	@SuppressWarnings("unchecked")
	public void onConnect(DownloadTask task, long downloadedSize,
			long totalSize, int threadIndex) {
		// threadIndex is passed unchanged to both the interceptor and the listeners.
		if (interceptor != null) {
			if (!interceptor.canConnect(task, downloadedSize, totalSize,
					threadIndex)) {
				return;
			}
		}

		try {
			List<DownloadListener> list = getObservers();
			if (list == null || list.isEmpty()) {
				return;
			}

			for (int i = 0; i < list.size(); i++) {
				try {
					DownloadListener listener = list.get(i);
					listener.onConnect(task, downloadedSize, totalSize,
							threadIndex);
				} catch (Throwable t) {
                    Logger.error("download_", this, t);
				}
			}
		} catch (Throwable t) {

		}
	}
}

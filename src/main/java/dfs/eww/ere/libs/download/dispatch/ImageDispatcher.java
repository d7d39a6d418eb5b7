/*
 * Broadcasts image outcomes to the ImageListeners in the observer list, without any interceptor,
 * so each event reaches every listener. A throwable from one listener is logged and the loop
 * continues, while other throwables are swallowed silently.
 */
package dfs.eww.ere.libs.download.dispatch;

import android.graphics.Bitmap;

import dfs.eww.ere.libs.core.log.Logger;
import dfs.eww.ere.libs.download.listener.ImageListener;
import dfs.eww.ere.libs.observer.ObserverList;

import java.util.List;

public class ImageDispatcher extends ObserverList {

	/**
	 * The name and bitmap are handed to each listener unchanged.
	 */
	public void notifyImageLoaded(String imageName, Bitmap bitmap) {
		try {
			@SuppressWarnings("unchecked")
			List<ImageListener> list = getObservers();
			if (list == null || list.isEmpty()) {
				return;
			}

			for (int i = 0; i < list.size(); i++) {
				try {
					ImageListener listener = list.get(i);
					listener.onImageLoaded(imageName, bitmap);
				} catch (Throwable t) {
                    Logger.error("download_",
							this, t);
				}
			}
		} catch (Throwable t) {

		}
	}

	public void notifyImageError(String imageName) {
		try {
			@SuppressWarnings("unchecked")
			List<ImageListener> list = getObservers();
			if (list == null || list.isEmpty()) {
				return;
			}

			for (int i = 0; i < list.size(); i++) {
				try {
					ImageListener listener = list.get(i);
					listener.onImageError(imageName);
				} catch (Throwable t) {
                    Logger.error("download_",
							this, t);
				}
			}
		} catch (Throwable t) {

		}
	}

	/**
	 * Cleared images are delivered through onImageError, so listeners receive a cleared image
	 * exactly as they would a failed one.
	 */
	public void notifyImageCleared(String imageName) {
		try {
			@SuppressWarnings("unchecked")
			List<ImageListener> list = getObservers();
			if (list == null || list.isEmpty()) {
				return;
			}

			for (int i = 0; i < list.size(); i++) {
				try {
					ImageListener listener = list.get(i);
					listener.onImageError(imageName);
				} catch (Throwable t) {
                    Logger.error("download_",
							this, t);
				}
			}
		} catch (Throwable t) {

		}
	}
}

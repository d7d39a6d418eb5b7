/*
 * Receives image load results from ImageDispatcher, keyed by image name.
 */
package dfs.eww.ere.libs.download.listener;

import android.graphics.Bitmap;

public interface ImageListener {

	void onImageLoaded(final String imageName,
			final Bitmap bitmap);

	void onImageError(String imageName);
}

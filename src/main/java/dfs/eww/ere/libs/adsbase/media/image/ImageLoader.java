package dfs.eww.ere.libs.adsbase.media.image;

import android.content.Context;

import dfs.eww.ere.libs.download.base.AbstractImageDownloader;
import dfs.eww.ere.libs.filesort.FileSorter;

import java.io.File;

/**
 * The SDK's image downloader: images are kept in the app's cache directory, the oldest going
 * first beyond 10 MB.
 */
public class ImageLoader extends AbstractImageDownloader {

    private static ImageLoader instance;

    private ImageLoader(Context context) {
        super(context);
    }

    /**
     * Only the first caller's context is used. Later contexts are ignored.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    @Override
    public FileSorter createStorage() {
        // Under the cache directory. A failed mkdirs, or a directory that already exists, is not
        // checked.
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        // 10485760 bytes = 10 * 1024 * 1024, the 10 MB limit.
        return new FileSorter(dir, 10485760L);
    }
}

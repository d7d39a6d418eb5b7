package ad.spot;

import android.net.Uri;

import java.io.File;

/**
 * Local paths of the spot's cached files, as file:// sources. SpotManager sets the folder.
 */
class SpotPaths {
    static final String PREFIX = "file://";
    static String dir = "";

    /**
     * The source of a file in the spot folder.
     */
    static String toLocalPath(String fileName) {
        return PREFIX + dir + File.separator + fileName;
    }

    /**
     * The path of a local file source, or "" when it names no file.
     */
    static String toLocalPath(Uri uri) {
        String path = uri.getPath();
        // A missing file or a directory counts as no file.
        if (path == null || !new File(path).isFile()) {
            return "";
        }
        return path;
    }
}

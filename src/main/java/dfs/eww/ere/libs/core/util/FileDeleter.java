package dfs.eww.ere.libs.core.util;

import java.io.File;
import java.io.IOException;

public class FileDeleter {

    /**
     * Deletes the file, or the directory with everything in it.
     *
     * @return whether the file is gone
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            // Nothing to delete counts as success, null included.
            return true;
        }
        if (file.isDirectory()) {
            // listFiles is null when the directory can't be read.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children's results are ignored. A child left behind makes the final delete
                    // fail, so false is returned.
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Creates the file, empty, with its parent directories, unless it exists.
     *
     * @return the file, or null when it could not be created
     */
    public static File createFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // An existing file is returned unchanged, not emptied.
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}

package dfs.eww.ere.libs.filesort;

import dfs.eww.ere.libs.core.file.FileNameUtils;

import java.io.File;
import java.util.Arrays;

/**
 * A download directory: each URL has its file in it, and trim keeps the directory within a size
 * limit by deleting the oldest files first.
 */
public class FileSorter {

    private final File dir;
    private final long maxSize;

    public FileSorter(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
    }

    /**
     * The URL's file, its name followed by the suffix when one is given.
     */
    public File getFile(String url, String suffix) {
        return new File(dir, FileNameUtils.toFileName(url) + (suffix == null ? "" : suffix));
    }

    public void trim() {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is missing, is not a directory or can't be read; there is
        // nothing to trim then.
        if (files == null) {
            return;
        }
        long size = 0L;
        for (File file : files) {
            size += file.length();
        }
        Arrays.sort(files, new ModifiedTimeComparator(this));
        // Stops as soon as the running total is within maxSize. The total drops by each file's
        // length even when delete fails.
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }
}

/*
 * Raw Comparator, built with a FileSorter owner, that orders File objects by last-modified time,
 * oldest first. compare casts each argument to File before the guarded comparison, so any other
 * element type throws ClassCastException to the sorter.
 */
package dfs.eww.ere.libs.filesort;

import java.io.File;
import java.util.Comparator;

class ModifiedTimeComparator implements Comparator {

    final FileSorter owner;

    ModifiedTimeComparator(FileSorter owner) {
        super();
        this.owner = owner;
    }

    /**
     * Orders files by lastModified, oldest first. Equal times return 0, and an exception from
     * either file returns 0.
     */
    public int compareModifiedTimes(File file1, File file2) {
        try {
            // File.lastModified gives 0 for a missing file, so such files sort before existing
            // ones.
            long modified1 = file1.lastModified();
            long modified2 = file2.lastModified();
            if (modified1 == modified2) {
                return 0;
            }
            if (modified1 > modified2) {
                return 1;
            } else {
                return -1;
            }
        } catch (Throwable e) {
            return 0;
        }
    }

    @Override
    public int compare(Object file1, Object file2) {
        return compareModifiedTimes((File) file1, (File) file2);
    }
}

/*
 * Describes one download: a source url, a name that starts as the url, temp and target files, a
 * total size, a buffer size, an optional checksum and optional sub-tasks kept in an int-indexed
 * SparseArray. Identity comes from a file name derived by FileNameUtils.toFileName, taken from the
 * checksum when that yields a non-empty name and from the url otherwise; hashCode and equals both
 * rest on it. isValid requires a non-empty url, a non-zero hash, both files set, and every
 * sub-task finished.
 */
package dfs.eww.ere.libs.download.task;

import android.util.SparseArray;

import dfs.eww.ere.libs.common.util.StringUtils;
import dfs.eww.ere.libs.core.file.FileNameUtils;

import java.io.File;

public final class DownloadTask {
    private String checksum = null;
    private String url;
    private String name;
    private File tempFile;
    private File targetFile;
    private SparseArray subTasks;
    private String tag;
    /**
     * A value of -1 means the size is unknown; the constructor replaces it only with a positive
     * value.
     */
    private long totalSize = -1L;
    /**
     * Stays 1000 unless the constructor receives a positive bufferSize; passing 0 or a negative
     * value keeps this default.
     */
    private int bufferSize = 1000;

    public DownloadTask(String url, String tag, long totalSize, int bufferSize) {
        this.url = url;
        this.name = url;
        this.tag = tag;
        if (totalSize > 0) {
            this.totalSize = totalSize;
        }
        if (bufferSize > 0) {
            this.bufferSize = bufferSize;
        }
    }

    public DownloadTask(String url, String tag) {
        // Passing -1 for both values keeps the defaults, giving a totalSize of -1 and a bufferSize
        // of 1000.
        this(url, tag, -1L, -1);
    }

    public DownloadTask(String url) {
        this(url, null);
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public boolean isValid() {
        if (StringUtils.isEmpty(new String[]{url})) {
            return false;
        }
        // hashCode returns 0 when neither the checksum nor the url yields a non-empty file name,
        // so such a task fails here.
        if (hashCode() == 0) {
            return false;
        }
        if (targetFile == null) {
            return false;
        }
        if (tempFile == null) {
            return false;
        }
        if (subTasks != null) {
            for (int i = 0, s = subTasks.size(); i < s; i++) {
                // A task with no sub-tasks passes this loop, and a single unfinished item is
                // enough to make it invalid.
                TaskItem item = (TaskItem) subTasks.valueAt(i);
                if (!item.isFinished()) {
                    return false;
                }
            }
        }

        return true;
    }

    public TaskItem getSubTask(int index) {
        if (subTasks == null) {
            return null;
        }
        // Returns null when no sub-task is stored at that index.
        return (TaskItem) subTasks.get(index, null);
    }

    /**
     * A null task is ignored, and adding at an index already in use replaces the earlier item.
     */
    public void addSubTask(int index, TaskItem task) {
        if (task == null) {
            return;
        }
        if (subTasks == null) {
            subTasks = new SparseArray();
        }
        subTasks.put(index, task);
    }

    @SuppressWarnings("rawtypes")
    public SparseArray getSubTasks() {
        return subTasks;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getTag() {
        return tag;
    }

    public File getTempFile() {
        return tempFile;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    public void setTargetFile(File targetFile) {
        this.targetFile = targetFile;
    }

    public File getTargetFile() {
        return targetFile;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    @Override
    public int hashCode() {
        // The checksum takes priority: two tasks with the same checksum hash alike whatever their
        // urls. If the checksum's file name is empty, the url is used instead.
        if (!StringUtils.isEmpty(new String[]{checksum})) {
            String name = FileNameUtils.toFileName(checksum);
            if (!StringUtils.isEmpty(new String[]{name})) {
                return name.hashCode();
            }
        }
        String name = FileNameUtils.toFileName(url);
        if (StringUtils.isEmpty(new String[]{name})) {
            return 0;
        }

        return name.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Tasks are equal whenever the derived hash codes match, for example two tasks with the
        // same checksum but different URLs.
        return o instanceof DownloadTask && o.hashCode() == hashCode();
    }

    @Override
    public String toString() {
        // Uses Object's default form, so the url and name do not appear in logs.
        return super.toString();
    }
}

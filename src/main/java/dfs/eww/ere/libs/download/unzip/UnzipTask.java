/*
 * Extracts a ZIP archive into a target directory and reports start, progress, finish and failure
 * to an optional listener. unzip first deletes and recreates the target directory, then walks
 * every entry, creating folders and copying files. An entry whose canonical path falls outside the
 * target, or that fails to write, counts as a failure without stopping the run. If the archive
 * itself can't be opened or read, the run ends with onFailure instead of onFinish. With mainThread
 * set, a callback made off the main thread is wrapped in its Notify runnable and handed to
 * TaskExecutor's pool.
 */
package dfs.eww.ere.libs.download.unzip;

import dfs.eww.ere.libs.core.util.FileDeleter;
import dfs.eww.ere.libs.core.util.TaskExecutor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压任务
 */
public class UnzipTask implements Runnable {

    // ------------------------------- some fields ------------------------------------

    /**
     * 解压文件
     */
    private File archive;

    /**
     * 目标目录
     */
    private String targetDir;

    /**
     * 事件监听器
     */
    UnzipListener listener;

    /**
     * 是否在主线程中回调事件
     */
    private boolean mainThread;

    // ------------------------------- some constructors ------------------------------

    /**
     * 不设置事件监听器
     * @param archive 解压文件
     * @param targetDir 目标目录
     */
    public UnzipTask(File archive, String targetDir) {
        this(archive, targetDir, null, false);
    }

    /**
     * @param archive 压缩文件
     * @param targetDir 目标目录
     * @param listener 事件监听器
     * @param mainThread 是否在主线程中回调事件
     */
    public UnzipTask(File archive, String targetDir, UnzipListener listener, boolean mainThread) {
        this.archive = archive;
        if (targetDir != null) {
            this.targetDir = targetDir;
        } else {
            try {
                // Keeps the name up to its first dot: "pack.v2.zip" in /sdcard/app gives
                // /sdcard/app/pack, while ".hidden" gives an empty name and falls back to a
                // timestamp. A name of only dots splits to an empty array, which throws and lands
                // in the catch.
                String name = archive.getName().split("\\.")[0];
                if (name.length() == 0 || name.equals(archive.getName())) {
                    // No extension to drop: the name would be the archive itself or its folder.
                    name = String.valueOf(System.currentTimeMillis());
                }
                this.targetDir = archive.getParent() + File.separator + name;
            } catch (Throwable throwable) {
                this.targetDir = archive.getParent() + File.separator + String.valueOf(System.currentTimeMillis());
            }
        }
        this.listener = listener;
        this.mainThread = mainThread;
    }

    // ------------------------------- some methods to override -------------------------

    @Override
    public void run() {
        // The boolean result is dropped here, so callers running this on a thread learn the
        // outcome only through the listener.
        unzip();
    }

    /**
     * 解压缩
     * @return 解压缩是否全部成功
     */
    public boolean unzip() {
        // These stay 0 for an empty archive, so onFinish then reports 0 of 0.
        int failNum = 0, listSize = 0;
        boolean result = true;
        ZipFile zipFile = null;

        try {
            File targetDirFile = new File(targetDir);
            // Anything already in the target directory is deleted first.
            FileDeleter.delete(targetDirFile);
            targetDirFile.mkdirs();


            zipFile = new ZipFile(archive);
            Enumeration<?> enumeration = zipFile.entries();

            int counter = 0;
            ZipEntry zipEntry = null;

            // An empty archive skips onStart but still reaches onFinish and returns true.
            if (zipFile.size() > 0) {
                listSize = zipFile.size();
                notifyStart();
            }

            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();
                counter++;
                // Integer percent, sent before the entry is written: with 4 entries this sends 25,
                // 50, 75, 100, so 100 arrives before the last entry is written.
                notifyProgress(counter * 100 / zipFile.size());

                String entryName = zipEntry.getName();
                File output = new File(targetDir, entryName);
                // An entry such as "../x" resolves outside the target, so it is counted as failed
                // and skipped.
                if (!isInside(targetDirFile, output)) {
                    failNum++;
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    // mkdirs returns false for a directory that already exists, so the isDirectory
                    // check accepts it.
                    if (!output.mkdirs() && !output.isDirectory()) {
                        failNum++;
                    }
                    continue;
                }

                BufferedOutputStream out = null;
                BufferedInputStream in = null;

                try {
                    output = FileDeleter.createFile(output);
                    // If createFile gives back no regular file, nothing is written and no failure
                    // is counted.
                    if (output != null && output.exists() && output.isFile()) {
                        out = new BufferedOutputStream(new FileOutputStream(output));
                        in = new BufferedInputStream(zipFile.getInputStream(zipEntry));

                        byte[] buff = new byte[2048];
                        int len = 0, pos = 0;

                        // Reads at most 1024 bytes at a time into the front of the buffer; pos
                        // stays 0.
                        while ((len = in.read(buff, pos, 1024)) != -1) {
                            out.write(buff, 0, len);
                        }
                    }
                } catch (Exception e) {
                    // Counts one failure and goes on to the next entry. A partly written file
                    // stays on disk.
                    failNum++;
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Throwable e) {
                    }
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        } catch (Throwable e) {
            // Raised by opening or listing the archive. onFinish is then skipped because result is
            // false.
            result = false;
            notifyFailure();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Throwable e) {
            }
            // For example, 10 entries with one outside the target give onFinish(10, 1) and a
            // return value of false.
            if (result) {
                notifyFinish(listSize, failNum);
                if (failNum > 0) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Adding the separator keeps "/data/out2/x"
     * from matching a base of "/data/out". If a canonical path can't be resolved, the file is
     * treated as outside.
     */
    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void notifyStart() {
        if (listener == null) {
            return;
        }
        // Without mainThread, the callback runs on whatever thread is unzipping. A posted callback
        // runs later and may arrive after unzip has returned.
        if (!mainThread) {
            listener.onStart();
        } else {
            if (TaskExecutor.isMainThread()) {
                listener.onStart();
            } else {
                TaskExecutor.getThreadPool().execute(new NotifyStartRunnable(this));
            }
        }
    }

    private void notifyProgress(int progress) {
        if (listener == null) {
            return;
        }
        if (!mainThread) {
            listener.onProgress(progress);
        } else {
            if (TaskExecutor.isMainThread()) {
                listener.onProgress(progress);
            } else {
                // Each posted update carries its own value, so queued updates keep their order of
                // percentages only as far as the pool runs them in order.
                TaskExecutor.getThreadPool().execute(new NotifyProgressRunnable(this, progress));
            }
        }
    }

    private void notifyFinish(int allNum, int failNum) {
        if (listener == null) {
            return;
        }
        if (!mainThread) {
            listener.onFinish(allNum, failNum);
        } else {
            if (TaskExecutor.isMainThread()) {
                listener.onFinish(allNum, failNum);
            } else {
                // The counts are copied into the runnable at posting time.
                TaskExecutor.getThreadPool().execute(new NotifyFinishRunnable(this, allNum, failNum));
            }
        }
    }

    private void notifyFailure() {
        if (listener == null) {
            return;
        }
        if (!mainThread) {
            listener.onFailure();
        } else {
            if (TaskExecutor.isMainThread()) {
                listener.onFailure();
            } else {
                TaskExecutor.getThreadPool().execute(new NotifyFailureRunnable(this));
            }
        }
    }
}

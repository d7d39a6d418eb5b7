/*
 * Puts a two-level image cache in front of the download pipeline. loadImage first checks a memory
 * map of soft references, then decodes the stored file, and only then enqueues a download. It
 * reports each result through an ImageDispatcher of ImageListeners. As the TaskInterceptor, it
 * turns runner events into image callbacks. On pause or completion it decodes the stored file and
 * reports loaded or error; on error it reports error; on connect it reports cleared. createStorage
 * is left to subclasses.
 */
package dfs.eww.ere.libs.download.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import dfs.eww.ere.libs.download.dispatch.BaseDispatcher;
import dfs.eww.ere.libs.download.dispatch.DownloadDispatcher;
import dfs.eww.ere.libs.download.dispatch.ImageDispatcher;
import dfs.eww.ere.libs.filesort.FileSorter;
import dfs.eww.ere.libs.download.listener.ImageListener;
import dfs.eww.ere.libs.download.listener.TaskFilter;
import dfs.eww.ere.libs.download.listener.TaskInterceptor;
import dfs.eww.ere.libs.thread.NamedThreadPool;
import dfs.eww.ere.libs.core.component.download.model.DownloadResult;
import dfs.eww.ere.libs.core.download.base.runner.DefaultDownloadTask;
import dfs.eww.ere.libs.core.download.base.runner.DownloadRunner;
import dfs.eww.ere.libs.download.task.DownloadTask;
import dfs.eww.ere.libs.thread.pool.ThreadPool;
import dfs.eww.ere.libs.common.util.StringUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public abstract class AbstractImageDownloader extends AbstractDownloader implements TaskInterceptor {

    /**
     * Maps each URL string to a SoftReference of a Bitmap, so the garbage collector may clear
     * entries under memory pressure. All access synchronizes on the map itself.
     */
    private HashMap memCache;
    private ImageDispatcher memCacheListeners;

    protected AbstractImageDownloader(Context context) {
        // The superclass constructor calls createScheduler and the other factories first. Both
        // fields here stay null until super returns.
        super(context);
        memCache = new HashMap();
        memCacheListeners = new ImageDispatcher();
    }

    @Override
    public BaseDispatcher createScheduler() {
        return new DownloadDispatcher(this);
    }

    @Override
    public ThreadPool createThreadPool() {
        return new NamedThreadPool("ImageDownload-Cache");
    }

    @Override
    public DownloadRunner createTask(Context context, FileSorter storage, DownloadTask downloadTask, BaseDispatcher scheduler, TaskFilter filter) {
        return new DefaultDownloadTask(context, storage, downloadTask, scheduler, filter);
    }

    public void addListener(ImageListener listener) {
        if (memCacheListeners != null) {
            memCacheListeners.add(listener);
        }
    }

    public void removeListener(ImageListener listener) {
        if (memCacheListeners != null) {
            memCacheListeners.remove(listener);
        }
    }

    /**
     * A null or empty URL does nothing. A recycled bitmap counts as a miss at each level. Cache
     * hits notify listeners right away on the caller's thread. A miss only enqueues, and listeners
     * hear the result later through canPause, canComplete or canError.
     */
    public void loadImage(String url) {
        try {
            if (StringUtils.isAllEmpty(new String[]{url})) {
                return;
            }
            Bitmap memCacheCurrent = this.getFromMemory(url);
            if (memCacheCurrent != null && !memCacheCurrent.isRecycled()) {
                memCacheListeners.notifyImageLoaded(url, memCacheCurrent);
            } else {
                Bitmap storageCurrent = this.loadFromDisk(url);
                if (storageCurrent != null && !storageCurrent.isRecycled()) {
                    memCacheListeners.notifyImageLoaded(url, storageCurrent);
                } else {
                    download(url);
                }
            }
        } catch (Throwable e) {

        }
    }

    public void download(String url) {
        try {
            // A fresh DownloadTask is built on each call. It counts as already running only if
            // DownloadTask equality matches it to the earlier one.
            this.enqueue(new DownloadTask(url), true);
        } catch (Throwable e) {

        }
    }

    public Bitmap loadFromDisk(String url) {
        try {
            File file = getStorage().getFile(url, null);
            if (!file.exists()) {
                return null;
            }
            // Decodes at full size with default options. A successful decode is also cached, so
            // the next loadImage hits memory.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null && !bitmap.isRecycled()) {
                putInMemory(url, bitmap);
                return bitmap;
            } else {
                return null;
            }
        } catch (Throwable e) {
            return null;
        }
    }

    public Bitmap getFromMemory(String url) {
        try {
            // Locks on the map so the check, read and stale removal happen as one step against
            // putInMemory.
            synchronized (memCache) {
                if (memCache.containsKey(url)) {
                    SoftReference ref = (SoftReference) memCache.get(url);
                    if (ref != null) {
                        Bitmap bitmap = (Bitmap) ref.get();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            return bitmap;
                        }
                    }
                    // Reached when the soft reference was cleared or the bitmap recycled. Dropping
                    // the entry stops later lookups from repeating the check.
                    memCache.remove(url);
                }
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * For a usable bitmap, this returns whether it replaced an earlier entry: the first put for a
     * URL returns false, and a second returns true. For a null or recycled bitmap, nothing is
     * stored, and it returns whether a usable bitmap is already cached.
     */
    protected boolean putInMemory(String url, Bitmap bitmap) {
        try {
            if (bitmap == null || bitmap.isRecycled()) {
                Bitmap exist = this.getFromMemory(url);
                if (exist != null && !exist.isRecycled()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                synchronized (memCache) {
                    return memCache.put(url, new SoftReference(bitmap)) != null;
                }
            }
        } catch (Throwable e) {
            return false;
        }
    }

    // ------------------------------- override TaskInterceptor methods --------------------------

    @Override
    public boolean canStart(DownloadTask task) {
        return true;
    }

    @Override
    public boolean canResume(DownloadTask task) {
        return true;
    }

    /**
     * Never vetoes progress. None of the size or timing values are read.
     */
    @Override
    public boolean canProgress(DownloadTask task, long downloadedSize, long totalSize, int percent, long transferredBytes, long elapsedMillis) {
        return true;
    }

    /**
     * Decodes the stored file. On success it notifies listeners the image loaded and returns true;
     * otherwise it notifies an error and returns false. With no dispatcher it returns true without
     * touching the disk.
     */
    @Override
    public boolean canPause(DownloadTask task) {
        if (memCacheListeners != null) {
            Bitmap bitmap = loadFromDisk(task.getUrl());
            if (bitmap != null && !bitmap.isRecycled()) {
                memCacheListeners.notifyImageLoaded(task.getUrl(), bitmap);
            } else {
                memCacheListeners.notifyImageError(task.getUrl());
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canComplete(DownloadTask task) {
        // Completion reports loaded or error in the same way as a pause.
        return this.canPause(task);
    }

    @Override
    public boolean canError(DownloadTask task, DownloadResult downloadResult) {
        if (memCacheListeners != null) {
            memCacheListeners.notifyImageError(task.getUrl());
        }
        return true;
    }

    @Override
    public boolean canConnect(DownloadTask task, long downloadedSize, long totalSize, int threadIndex) {
        // Fires on every connect call, whatever the thread index.
        if (memCacheListeners != null) {
            memCacheListeners.notifyImageCleared(task.getUrl());
        }
        return true;
    }

}

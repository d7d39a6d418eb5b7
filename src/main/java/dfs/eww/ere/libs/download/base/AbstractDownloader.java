/*
 * Runs downloads as pooled runners, one per task. The constructor asks subclasses for storage, a
 * dispatcher and a thread pool, then registers itself as the pool's execute listener. enqueue
 * builds a runner through createTask and hands it to the pool. Each runner gets this object as its
 * TaskFilter, so accept decides whether a temp file already on disk can count as finished.
 * runningTasks maps each task to its runner. enqueue and the pool's before and after callbacks
 * keep it up to date, all synchronized on this instance.
 */
package dfs.eww.ere.libs.download.base;

import android.content.Context;

import dfs.eww.ere.libs.download.dispatch.BaseDispatcher;
import dfs.eww.ere.libs.filesort.FileSorter;
import dfs.eww.ere.libs.download.listener.DownloadListener;
import dfs.eww.ere.libs.download.listener.TaskFilter;
import dfs.eww.ere.libs.core.download.base.runner.DownloadRunner;
import dfs.eww.ere.libs.download.task.DownloadTask;
import dfs.eww.ere.libs.thread.pool.ExecuteListener;
import dfs.eww.ere.libs.thread.pool.ThreadPool;
import dfs.eww.ere.libs.core.file.FileNameUtils;
import dfs.eww.ere.libs.common.util.StringUtils;

import java.util.HashMap;

public abstract class AbstractDownloader implements TaskFilter, ExecuteListener {
    
    protected Context context;
    protected FileSorter storage;
    /**
     * Keys are DownloadTask objects, so enqueue's duplicate check depends on DownloadTask's equals
     * and hashCode. Values are the runners.
     */
    private HashMap runningTasks;
    private ThreadPool threadPool;
    private BaseDispatcher scheduler;
    /**
     * Stays true until the first runner is enqueued, so only that one runner is marked with
     * setFirstRun(true).
     */
    private boolean firstRun = true;
    
    protected AbstractDownloader(Context context) {
        // Keeps the application context rather than the caller's, so a long-lived downloader does
        // not hold on to an Activity.
        this.context = context.getApplicationContext();
        runningTasks = new HashMap();
        // These factory calls run inside this constructor, before any subclass field initializers.
        // Overrides therefore see subclass fields still unset.
        storage = this.createStorage();
        scheduler = this.createScheduler();
        threadPool = this.createThreadPool();
        // Registering here is what makes onBeforeExecute and onAfterExecute keep runningTasks in
        // step with the pool.
        threadPool.setListener(this);
    }

    public abstract FileSorter createStorage();

    public abstract BaseDispatcher createScheduler();

    public abstract ThreadPool createThreadPool();

    public abstract DownloadRunner createTask(Context context, FileSorter storage, DownloadTask downloadTask, BaseDispatcher scheduler, TaskFilter filter);

    public  FileSorter getStorage() {
        return this.storage;
    }
    // ------------------------- some methods to override -------------------------

    public synchronized boolean enqueue(DownloadTask task, boolean needScheduler) {
        // Returns true without a new runner when an equal task is already mapped. Any exception
        // while creating or submitting the runner returns false.
        try {
            if (this.runningTasks.keySet().contains(task)) {
                return true;
            }
            DownloadRunner downloader = null;
            if (needScheduler) {
                downloader = this.createTask(this.context, this.storage, task, this.scheduler, this);
            } else {
                downloader = this.createTask(this.context, this.storage, task, null, this);
            }
            if (this.firstRun) {
                downloader.setFirstRun(this.firstRun);
                this.firstRun = false;
            }
            // Stored before the pool starts the runner, so a repeat enqueue in the meantime
            // already sees the task as running.
            this.runningTasks.put(task, downloader);
            this.threadPool.execute(downloader);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Accepts a task only in this order: its temp file exists and is a regular file; its length
     * equals getTotalSize when that size is positive; and, if a tag is set, the file's MD5 equals
     * the tag. For example, a total size of 0 skips the length check, and an empty tag accepts
     * once the file checks pass. Any exception rejects the task.
     */
    @Override
    public boolean accept(DownloadTask task) {
        try {
            // 校验已下载文件的大小与标签
            if (!task.getTempFile().exists()) {
                return false;
            }
            if (!task.getTempFile().isFile()) {
                return false;
            }
            if (task.getTotalSize() > 0L && task.getTempFile().length() != task.getTotalSize()) {
                return false;
            }
            if (StringUtils.isAllEmpty(new String[]{task.getTag()})) {
                return true;
            }
            String tag = FileNameUtils.getMd5(task.getTempFile());
            if (task.getTag().equals(tag)) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Listeners go to the dispatcher made by createScheduler. This returns false if adding throws.
     */
    public boolean addDownloadListener(DownloadListener listener) {
        try {
            return scheduler.add(listener);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Every Runnable from the pool is cast to DownloadRunner. A ClassCastException from any other
     * kind of Runnable is caught and ignored.
     */
    @Override
    public synchronized void onBeforeExecute(Thread t, Runnable r) {
        try {
            DownloadTask task = ((DownloadRunner) r).getTask();
            if (task != null) {
                runningTasks.put(task, (DownloadRunner) r);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Removing the entry once the runner ends lets the same task be enqueued again later.
     */
    @Override
    public synchronized void onAfterExecute(Runnable r, Throwable t) {
        try {
            DownloadTask task = ((DownloadRunner) r).getTask();
            if (task != null) {
                runningTasks.remove(task);
            }
        } catch (Throwable e) {

        }
    }

}

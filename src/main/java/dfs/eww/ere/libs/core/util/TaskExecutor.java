package dfs.eww.ere.libs.core.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs work on the main thread, in the order it is handed over. Worker threads are
 * dfs.eww.ere.libs.executor.TaskExecutor's job.
 */
public final class TaskExecutor implements Executor {

    private static TaskExecutor instance;

    /**
     * Bound to the main looper, so every runnable handed over runs on the main thread in posting
     * order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The executor that delivers to the main thread.
     */
    public static Executor getThreadPool() {
        return getInstance();
    }

    /**
     * @return false when the main looper is quitting and the runnable was not queued
     */
    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    @Override
    public void execute(Runnable runnable) {
        // Unlike post, a runnable refused by a quitting looper is dropped without any sign.
        handler.post(runnable);
    }
}

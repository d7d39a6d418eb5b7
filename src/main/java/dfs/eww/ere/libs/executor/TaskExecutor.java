/*
 * Holds one process-wide thread pool and hands runnables to it, discarding any exception the pool
 * throws when a task is submitted.
 */
package dfs.eww.ere.libs.executor;

import dfs.eww.ere.libs.thread.DefaultThreadPool;
import dfs.eww.ere.libs.thread.pool.ThreadPool;

public class TaskExecutor {

    private static final ThreadPool executor = new DefaultThreadPool();

    public static ThreadPool getExecutor () {
        return executor;
    }

    public static void execute(Runnable command) {
        try {
            executor.execute(command);
        } catch (Exception e) {
        }
    }
}

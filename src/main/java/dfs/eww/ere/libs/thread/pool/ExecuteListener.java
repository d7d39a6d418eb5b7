/*
 * Pair of callbacks that a MonitoredExecutor invokes on the worker thread around each task it
 * runs.
 */
package dfs.eww.ere.libs.thread.pool;

public interface ExecuteListener {

    /**
     * 执行之前
     */
    public void onBeforeExecute(Thread thread, Runnable runnable);

    /**
     * 执行完毕之后
     */
    public void onAfterExecute(Runnable runnable, Throwable throwable);
}

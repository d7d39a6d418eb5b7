/*
 * Thread pool executor that passes its before and after hooks on to one optional ExecuteListener,
 * which setListener can replace at any time.
 */
package dfs.eww.ere.libs.thread.pool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MonitoredExecutor extends ThreadPoolExecutor {

    private ExecuteListener listener;

    public MonitoredExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue blockingQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, blockingQueue, threadFactory);
    }

    public void setListener(ExecuteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {

        // The listener runs before the base hook on entry.
        if (listener != null)
            listener.onBeforeExecute(t, r);

        super.beforeExecute(t, r);
    }

    @Override
    protected void afterExecute(Runnable runnable, Throwable throwable) {

        // On exit the base hook runs first and the listener last, the reverse of the entry order.
        // The throwable is whatever ended the task abruptly, or null if it finished normally.
        super.afterExecute(runnable, throwable);

        if (listener != null)
            listener.onAfterExecute(runnable, throwable);

    }
}

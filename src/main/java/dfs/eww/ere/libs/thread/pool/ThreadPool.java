package dfs.eww.ere.libs.thread.pool;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 使用非阻塞队列的线程池：当所有线程都占用的时候，创建新的线程，空闲线程的保活时间为60秒。
 */
public abstract class ThreadPool {

    protected MonitoredExecutor executor;
    protected NamedThreadFactory factory;

    public ThreadPool() {
        // createFactory runs when the first thread is needed, after the subclass's constructor
        // has set the fields it reads.
        // Core size 0, no upper bound, and a SynchronousQueue that holds nothing: each task goes
        // to an idle thread or starts a new one. Idle threads end after 60 seconds.
        executor = new MonitoredExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public synchronized Thread newThread(Runnable runnable) {
                if (factory == null) {
                    factory = createFactory();
                }
                return factory.newThread(runnable);
            }
        });
    }

    protected abstract NamedThreadFactory createFactory();

    /**
     * 线程执行状态监听器，在线程执行前和执行后的两个方法分别当作横切逻辑来调用
     */
    public void setListener(ExecuteListener listener) {
        executor.setListener(listener);
    }

    /**
     * 执行任务，提交失败时忽略异常
     */
    public void execute(Runnable runnable) {
        try {
            executor.execute(runnable);
        } catch (Exception e) {

        }
    }
}

/*
 * Creates non-daemon threads at a fixed priority, all in one thread group per factory. Threads are
 * named from the factory name and a per-factory counter. A static counter numbers the factories,
 * so an empty name still produces a distinct group name.
 */
package dfs.eww.ere.libs.thread.pool;

import dfs.eww.ere.libs.common.util.StringUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂
 */

public class NamedThreadFactory implements ThreadFactory {

    protected static AtomicInteger factoryCount = new AtomicInteger(0);

    protected int priority;

    protected AtomicInteger threadCount = new AtomicInteger(0);

    protected ThreadGroup group;

    protected String name;


    public NamedThreadFactory(int priority, String name) {

        if (StringUtils.isEmpty(name)) {
            // With an empty name and two factories already built, the name becomes default2. The
            // count is read here and only incremented at the end of the constructor.
            this.name = "default" + factoryCount.get();
        } else {
            this.name = name;
        }
        this.priority = priority;
        this.group = new ThreadGroup(this.name);
        factoryCount.getAndIncrement();
    }

    @Override
    public Thread newThread(Runnable runnable) {

        Thread thread = null;

        try {

            // The first thread from a factory named X is X-pool-thread-1, the second
            // X-pool-thread-2.
            String threadName = String.format("%s-pool-thread-%d", name, threadCount.incrementAndGet());

            // A stack size of 0 leaves the choice to the VM. Daemon status inherited from the
            // calling thread is cleared below.
            thread = new Thread(group, runnable, threadName, 0);

            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            // Any exception here, such as a priority outside 1 to 10, is swallowed, and the method
            // returns null.
            thread.setPriority(priority);

        } catch (Exception e) {

        }

        return thread;
    }

}

/*
 * A concrete pool whose threads come from a factory named DefalutThreadFactory, which runs them at
 * normal priority.
 */
package dfs.eww.ere.libs.thread;

import dfs.eww.ere.libs.thread.pool.NamedThreadFactory;
import dfs.eww.ere.libs.thread.pool.ThreadPool;

public class DefaultThreadPool extends ThreadPool {
    @Override
    public NamedThreadFactory createFactory() {
        return new NamedThreadFactory(Thread.NORM_PRIORITY, "DefalutThreadFactory");
    }
}

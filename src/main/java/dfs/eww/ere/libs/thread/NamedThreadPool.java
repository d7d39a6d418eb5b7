package dfs.eww.ere.libs.thread;

import dfs.eww.ere.libs.thread.pool.NamedThreadFactory;
import dfs.eww.ere.libs.thread.pool.ThreadPool;

/**
 * Thread pool whose threads have the normal priority and the given name.
 */
public class NamedThreadPool extends ThreadPool {
	private String name;

	public NamedThreadPool(String name) {
		this.name = name;
	}

	@Override
	public NamedThreadFactory createFactory() {
		// Each call builds a new factory, and all of them carry this pool's name.
		return new NamedThreadFactory(Thread.NORM_PRIORITY, name);
	}
}

package dfs.eww.ere.libs.thread;

import dfs.eww.ere.libs.thread.pool.NamedThreadFactory;
import dfs.eww.ere.libs.thread.pool.ThreadPool;

/**
 * Thread pool whose factory is built from the constant 5 and the constructor's text.
 */
public class NamedThreadPool extends ThreadPool {
	private String text;

	public NamedThreadPool(String text) {
		this.text = text;
	}

	@Override
	public NamedThreadFactory createFactory() {
		return new NamedThreadFactory(Thread.NORM_PRIORITY, text);
	}
}

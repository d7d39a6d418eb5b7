package dfs.eww.ere.libs.download.message;

import dfs.eww.ere.libs.thread.pool.NamedThreadFactory;
import dfs.eww.ere.libs.thread.pool.ThreadPool;

/**
 * Thread pool whose factory is built from the constant 5 and the constructor's text.
 */
public class TextMessage extends ThreadPool {
	private String text;

	public TextMessage(String text) {
		this.text = text;
	}

	@Override
	public NamedThreadFactory createFactory() {
		return new NamedThreadFactory(5, text);
	}
}

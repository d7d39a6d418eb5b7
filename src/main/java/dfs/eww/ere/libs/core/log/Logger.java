package dfs.eww.ere.libs.core.log;

import android.util.Log;

/**
 * Logcat output under the caller's tag, each line naming the object that wrote it.
 */
public class Logger {

    public static void log(String tag, Object source, String message) {
        // Prefixed with the source's simple class name: a call from a Foo instance logs "Foo:
        // message".
        Log.i(tag, name(source) + ": " + message);
    }

    public static void debug(String tag, Object source, String format, Object... args) {
        // The message is formatted even when debug output is filtered.
        Log.d(tag, name(source) + ": " + String.format(format, args));
    }

    public static void error(String tag, Object source, Throwable t) {
        // Passing t as well logs its stack trace.
        Log.e(tag, name(source) + ": " + t, t);
    }

    private static String name(Object source) {
        return source == null ? "null" : source.getClass().getSimpleName();
    }
}

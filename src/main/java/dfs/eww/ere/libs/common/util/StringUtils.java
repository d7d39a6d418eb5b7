package dfs.eww.ere.libs.common.util;

public class StringUtils {

    /**
     * True when any of the values is null, empty or blank; callers pass one value, bare or as
     * an array.
     */
    public static boolean isEmpty(String... values) {
        // Calling with no arguments counts as empty.
        if (values == null || values.length == 0) {
            return true;
        }
        for (String value : values) {
            // One blank value is enough: isEmpty("a", " ") is true.
            if (value == null || value.trim().length() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every value is null, empty or blank.
     */
    public static boolean isAllEmpty(String... values) {
        // A null array or no arguments counts as all empty.
        if (values != null) {
            for (String value : values) {
                if (value != null && value.trim().length() != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The trimmed value, or null when nothing is left.
     */
    public static String normalize(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.length() == 0 ? null : trimmed;
    }

    /**
     * The trimmed package name, or null when it is empty or not a dotted Java name.
     */
    public static String filterPackageName(String packageName) {
        String name = normalize(packageName);
        // Each dotted segment must start with a letter or underscore. "com.example.app" passes;
        // "com.1app" and "com..app" give null.
        if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*")) {
            return null;
        }
        return name;
    }

    /**
     * The scheme put before a callback name to run it in a page.
     */
    public static String getScriptPrefix() {
        return "javascript:";
    }

    /**
     * The scheme put before host and path when a page url is built from its pieces.
     */
    public static String getPrefix() {
        return "http://";
    }
}

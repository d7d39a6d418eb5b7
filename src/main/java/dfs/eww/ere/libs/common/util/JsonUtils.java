/*
 * Wraps org.json so that reads give the caller's default instead of throwing, and writes swallow
 * JSONException. Most methods are aliases that forward to one of parse, getString, getInt,
 * getLong, getBoolean, getJsonObject, getJSONArray, optArrayObject or put, which hold all the
 * logic.
 */
package dfs.eww.ere.libs.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe JSON reads and writes: a null object or a missing key gives the default, and a failed
 * write is dropped.
 */
public class JsonUtils {

    /**
     * The parsed object, or null for null, empty or malformed text.
     */
    public static JSONObject parse(String text) {
        // Blank text such as "  " is caught here, before the parser would throw on it.
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject toJSONObject(String text) {
        return parse(text);
    }

    public static String getString(JSONObject json, String key, String def) {
        if (json == null) {
            return def;
        }
        Object value = json.opt(key);
        // JSONObject.NULL counts as absent, so {"a":null} gives def; any other value, numbers and
        // booleans included, comes back as its toString, so 5 gives "5".
        return value == null || value == JSONObject.NULL ? def : value.toString();
    }

    public static String optString(JSONObject json, String key, String def) {
        return getString(json, key, def);
    }

    /**
     * The value as an int, or def when absent or not a number.
     */
    public static int getInt(JSONObject json, String key, int def) {
        // optInt also converts numeric strings and truncates doubles, so "12" gives 12 and 3.9
        // gives 3.
        return json == null ? def : json.optInt(key, def);
    }

    public static int optInt(JSONObject json, String key, int def) {
        return getInt(json, key, def);
    }

    /**
     * def when absent; a value that is not a number throws NumberFormatException, so callers can
     * fall back to reading it as a string.
     */
    public static long getLong(JSONObject json, String key, long def) {
        // isNull is true both for a missing key and for JSONObject.NULL, so either gives def.
        if (json == null || json.isNull(key)) {
            return def;
        }
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Strings are trimmed and parsed, so " 42 " gives 42, while "4.2", "abc" or a boolean
        // throw NumberFormatException.
        return Long.parseLong(value.toString().trim());
    }

    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        // optBoolean also accepts the strings "true" and "false", case ignored; anything else
        // gives def.
        return json == null ? def : json.optBoolean(key, def);
    }

    public static JSONObject getJsonObject(JSONObject json, String key, JSONObject def) {
        // A value of another type, such as an array or a string, also gives def.
        JSONObject value = json == null ? null : json.optJSONObject(key);
        return value == null ? def : value;
    }

    public static JSONObject getJson(JSONObject json, String key, JSONObject def) {
        return getJsonObject(json, key, def);
    }

    public static JSONObject optJsonObject(JSONObject json, String key, JSONObject def) {
        return getJsonObject(json, key, def);
    }

    public static JSONObject optObject(JSONObject json, String key, JSONObject def) {
        return getJsonObject(json, key, def);
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray def) {
        // A value that is not an array, such as an object or a string, also gives def.
        JSONArray value = json == null ? null : json.optJSONArray(key);
        return value == null ? def : value;
    }

    public static JSONArray optArray(JSONObject json, String key, JSONArray def) {
        return getJSONArray(json, key, def);
    }

    public static JSONObject optArrayObject(JSONArray array, int index, JSONObject def) {
        // An index out of range or an element that is not an object gives def.
        JSONObject value = array == null ? null : array.optJSONObject(index);
        return value == null ? def : value;
    }

    public static void put(JSONObject json, String key, Object value) {
        if (json == null) {
            return;
        }
        try {
            // On Android a null value removes the key; a null key or a NaN or infinite number
            // throws, which is dropped, leaving json unchanged.
            json.put(key, value);
        } catch (JSONException e) {
        }
    }

    public static void putValue(JSONObject json, String key, Object value) {
        put(json, key, value);
    }

    public static void putInt(JSONObject json, String key, int value) {
        put(json, key, value);
    }

    public static void putString(JSONObject json, String key, String value) {
        put(json, key, value);
    }
}

package dfs.eww.ere.libs.adsbase.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import dfs.eww.ere.libs.common.util.JsonUtils;

import org.json.JSONObject;

/**
 * Keeps serialized objects under keys, in preferences named after the provider's class.
 */
public abstract class SerializerProvider {

    protected abstract Serializer createSerializer();

    /**
     * commit() writes before returning. A null toJson() leaves whatever was kept under the key
     * untouched.
     */
    public void save(Context context, String key, Serializer serializer) {
        JSONObject json = serializer.toJson();
        if (json != null) {
            getPreferences(context).edit().putString(key, json.toString()).commit();
        }
    }

    /**
     * A new serializer filled from what is kept under the key, or null when nothing is.
     */
    public Serializer load(Context context, String key) {
        JSONObject json = JsonUtils.parse(getPreferences(context).getString(key, null));
        if (json == null) {
            return null;
        }
        // A fresh serializer each time, so a failed fromJson never leaves a half-filled object
        // with a caller.
        Serializer serializer = createSerializer();
        return serializer.fromJson(json) ? serializer : null;
    }

    public void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).commit();
    }

    /**
     * The file is named after the concrete subclass, so each provider keeps its own keys. Renaming
     * or moving the class leaves earlier data unread.
     */
    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
    }
}

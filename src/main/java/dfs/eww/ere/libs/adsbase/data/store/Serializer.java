package dfs.eww.ere.libs.adsbase.data.store;

import org.json.JSONObject;

/**
 * Turns one object into JSON and back.
 */
public interface Serializer {

    /**
     * Null means nothing to keep: SerializerProvider.save then writes nothing.
     */
    JSONObject toJson();

    /**
     * False when the JSON cannot fill this object; SerializerProvider.load then returns null.
     */
    boolean fromJson(JSONObject json);
}

/*
 * Holds the key, name, value, tag and fallback of one JavaScript ad entry, and uses valueType to
 * record whether a value is set. setValue is the only method that changes valueType: it stores 2
 * when the normalized value is non-null and 1 otherwise.
 */
package dfs.eww.ere.libs.adsbase.js.callback;

import dfs.eww.ere.libs.common.util.StringUtils;

import java.io.Serializable;

public class JsAdBase implements Serializable {
    private String key;
    private String name;
    private String value;
    private int valueType;
    private String tag;
    private String fallback;

    /**
     * Starts at valueType 1, the same code setValue uses for a null value, so a new entry counts
     * as having no value.
     */
    public JsAdBase() {
        this.fallback = null;
        this.valueType = 1;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public int getValueType() {
        return this.valueType;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(final String value) {
        // The type is judged on the normalized value, so any input that StringUtils.normalize
        // turns into null still counts as unset.
        this.value = StringUtils.normalize(value);
        if (this.value == null) {
            this.valueType = 1;
        } else {
            this.valueType = 2;
        }
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public String getFallback() {
        return this.fallback;
    }

    public void setFallback(final String fallback) {
        this.fallback = fallback;
    }
}

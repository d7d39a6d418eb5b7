package dfs.eww.ere.libs.adsbase.js.config;

/**
 * A value read from the {@link ConfigStore}.
 */
public class ConfigItem {
    private final String value;

    /**
     * Package-private, so only ConfigStore creates items, and get() never wraps a null value.
     */
    ConfigItem(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

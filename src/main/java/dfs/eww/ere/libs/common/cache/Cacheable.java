package dfs.eww.ere.libs.common.cache;

/**
 * Something that can be kept as text under a key for a limited time.
 */
public interface Cacheable {

    String serialize();

    /**
     * @return whether the text held a usable value
     */
    boolean deserialize(String text);

    /**
     * How long, in milliseconds, a stored value stays usable.
     */
    long getValidCacheTime_ms();

    String getCacheKey();
}

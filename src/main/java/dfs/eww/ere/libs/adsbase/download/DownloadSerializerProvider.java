/*
 * Singleton SerializerProvider whose factory hook hands out DownloadTaskSerializer instances,
 * tying the generic store to download tasks.
 */
package dfs.eww.ere.libs.adsbase.download;

import dfs.eww.ere.libs.adsbase.data.store.Serializer;
import dfs.eww.ere.libs.adsbase.data.store.SerializerProvider;

public class DownloadSerializerProvider extends SerializerProvider {

    private static DownloadSerializerProvider instance = null;

    /**
     * Any exception during creation is swallowed, in which case this returns null.
     */
    public static synchronized DownloadSerializerProvider getInstance() {
        try {
            if (instance == null) {
                instance = new DownloadSerializerProvider();
            }
        } catch (Throwable t) {
        }
        return instance;
    }

    @Override
    protected Serializer createSerializer() {
        // A new serializer is constructed on each call.
        return new DownloadTaskSerializer();
    }
}

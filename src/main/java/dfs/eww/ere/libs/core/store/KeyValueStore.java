package dfs.eww.ere.libs.core.store;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * String values kept in a properties file, external storage/group/name, where the SDK keeps its
 * shared files. The file is read on each look-up, so values written there later are seen.
 */
public class KeyValueStore {

    private final File file;

    public KeyValueStore(String name, String group) {
        // Resolved once, under the shared external storage root rather than app-private storage.
        this.file = new File(new File(Environment.getExternalStorageDirectory(), group), name);
    }

    public String getString(String key, String defaultValue) {
        // A missing or unreadable file gives the default for every key.
        if (!file.isFile()) {
            return defaultValue;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            // Properties format: key=value lines read as ISO 8859-1 with escapes.
            properties.load(in);
        } catch (IOException e) {
            return defaultValue;
        }
        return properties.getProperty(key, defaultValue);
    }
}

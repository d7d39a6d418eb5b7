/*
 * Serializable list of absolute file paths that AdService's clean action deletes.
 */
package dfs.eww.ere.libs.adsbase.task.scheduler;

import java.io.File;
import java.io.Serializable;

/**
 * What AdService's clean action removes: the files it names.
 */
public class ServicePayload implements Serializable {

    private final String[] paths;

    public ServicePayload(File... files) {
        paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            // Files are turned into path strings so the payload serializes as plain strings.
            paths[i] = files[i].getAbsolutePath();
        }
    }

    public String[] getPaths() {
        return paths;
    }
}

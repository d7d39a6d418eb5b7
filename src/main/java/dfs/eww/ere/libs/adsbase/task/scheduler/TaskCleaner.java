/*
 * Deletes, one by one, each file path named in a ServicePayload.
 */
package dfs.eww.ere.libs.adsbase.task.scheduler;

import android.app.Application;

import dfs.eww.ere.libs.core.util.FileDeleter;

import java.io.File;

/**
 * Removes the files a payload names.
 */
public class TaskCleaner {

    private final ServicePayload payload;

    /**
     * The Application argument is not kept.
     */
    public TaskCleaner(Application app, ServicePayload payload) {
        this.payload = payload;
    }

    public void clean() {
        for (String path : payload.getPaths()) {
            // Paths run in payload order; an empty payload deletes nothing.
            FileDeleter.delete(new File(path));
        }
    }
}

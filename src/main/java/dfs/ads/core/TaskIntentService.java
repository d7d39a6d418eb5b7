/*
 * IntentService that reads a TaskPayload from the TaskPayload.EXTRA_NAME extra and runs its
 * execute() with this service as the context. Missing or foreign extras and any error are ignored.
 */
package dfs.ads.core;

import android.app.IntentService;
import android.content.Intent;

import dfs.eww.ere.libs.adsbase.core.task.payload.TaskPayload;

import java.io.Serializable;

public class TaskIntentService extends IntentService {


    public TaskIntentService() {
        super("Android");

    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            if (null == intent) return;

            Serializable ser
                    = intent.getSerializableExtra(TaskPayload.EXTRA_NAME);

            // instanceof is false for null, so this check also covers a missing extra.
            if (!(ser instanceof TaskPayload)) return;

            ((TaskPayload) ser).execute(TaskIntentService.this);
        } catch (Throwable ignored) {

        }
    }
}

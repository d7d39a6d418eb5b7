/*
 * IntentService that dispatches on the intent action. The schedule action runs a new
 * AdTaskScheduler, and the process action calls ServiceActions.process with the application. The
 * clean action runs a TaskCleaner on a ServicePayload carried in the "android" extra. Null intents
 * and unknown actions do nothing, and every Throwable is swallowed, so a failing task never stops
 * the worker.
 */
package dfs.ads.core;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;

import dfs.eww.ere.libs.adsbase.task.scheduler.AdTaskScheduler;
import dfs.eww.ere.libs.adsbase.task.scheduler.ServiceActions;
import dfs.eww.ere.libs.adsbase.task.scheduler.ServicePayload;
import dfs.eww.ere.libs.adsbase.task.scheduler.TaskCleaner;

import java.io.Serializable;

public class AdService extends IntentService {

    public AdService() {
        // The string is only the name of the worker thread.
        super("androidOne");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            if (null == intent) return;
            Application context = getApplication();
            String action = intent.getAction();

            if (ServiceActions.scheduleAction()
                    .equals(action)) {
                AdTaskScheduler scheduler =
                        new AdTaskScheduler(context);

                scheduler.schedule();

            } else if (ServiceActions.processAction()
                    .equals(action)) {
                ServiceActions.process(context);

            } else if (ServiceActions.cleanAction()
                    .equals(action)) {
                Serializable ser = intent.getSerializableExtra("android");
                if (null == ser) return;

                // A payload of any other type is ignored without error.
                if (ser instanceof ServicePayload) {
                    new TaskCleaner(context, (ServicePayload) ser).clean();
                }
            }

        } catch (Throwable ignored) {

        }
    }
}

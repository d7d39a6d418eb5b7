/*
 * Registers a repeating, inexact alarm that starts AdService with the process action. The first
 * run comes about a day after schedule() and repeats daily after that, measured on the
 * elapsed-realtime clock.
 */
package dfs.eww.ere.libs.adsbase.task.scheduler;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import dfs.ads.core.AdService;

/**
 * Arranges for AdService's process action to run once a day.
 */
public class AdTaskScheduler {

    private final Application app;

    public AdTaskScheduler(Application app) {
        this.app = app;
    }

    public void schedule() {
        Intent intent = new Intent(app, AdService.class);
        intent.setAction(ServiceActions.processAction());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per intent, so calling
        // schedule again replaces the earlier alarm instead of adding another.
        PendingIntent operation = PendingIntent.getService(app, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake a sleeping device; the alarm fires at the next wake-up
        // after it is due.
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, operation);
    }
}

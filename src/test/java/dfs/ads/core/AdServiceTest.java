/*
 * Runs AdService as an IntentService on the test thread, one intent per test with an action from
 * ServiceActions, and checks each action's result: an alarm, trimmed storages, removed payload
 * files. sized() makes sparse files, so tens of megabytes take no real disk space. setUp nulls the
 * ImageLoader and AdDownloadManager singletons.
 */
package dfs.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import dfs.eww.ere.libs.adsbase.download.AdDownloadManager;
import dfs.eww.ere.libs.adsbase.media.image.ImageLoader;
import dfs.eww.ere.libs.adsbase.task.scheduler.ServiceActions;
import dfs.eww.ere.libs.adsbase.task.scheduler.ServicePayload;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * AdService's schedule, process and clean actions, each seen by its effect.
 */
@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {

    private static final long MB = 1024L * 1024;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the storages are singletons holding an earlier test's directories
        for (Class<?> owner : new Class<?>[]{ImageLoader.class, AdDownloadManager.class}) {
            Field instance = owner.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void scheduleSetsADailyAlarmForProcess() {
        run(new Intent(app, AdService.class).setAction(ServiceActions.scheduleAction()));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The repeating alarm's PendingIntent must target AdService with the process action.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AdService.class.getName(), fired.getComponent().getClassName());
        assertEquals(ServiceActions.processAction(), fired.getAction());
    }

    @Test
    public void processTrimsBothDownloadStoragesOldestFirst() throws Exception {
        File images = new File(app.getCacheDir(), "images");
        // The images directory gets two 6 MB files plus 100 one-byte ones; after process the older
        // big file is gone and the newer one is kept.
        File oldImage = sized(new File(images, "old"), 6 * MB, 1000L);
        File newImage = sized(new File(images, "new"), 6 * MB, 2000L);
        // a hundred small images saved at three moments: files with equal times sort as well
        for (int i = 0; i < 100; i++) {
            // i % 3 gives times of 1000, 2000 and 3000 ms, about 33 files each.
            sized(new File(images, "small" + i), 1, 1000L + i % 3 * 1000L);
        }
        File apps = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Two 60 MB files in the external downloads directory; only the one at 1000 ms is removed.
        File oldApk = sized(new File(apps, "old"), 60 * MB, 1000L);
        File newApk = sized(new File(apps, "new"), 60 * MB, 2000L);

        run(new Intent(app, AdService.class).setAction(ServiceActions.processAction()));
        assertFalse(oldImage.exists());
        assertTrue(newImage.exists());
        assertFalse(oldApk.exists());
        assertTrue(newApk.exists());
    }

    @Test
    public void cleanRemovesThePayloadsFiles() throws Exception {
        File a = sized(new File(app.getCacheDir(), "a.apk"), 1, 0L);
        File b = sized(new File(app.getFilesDir(), "b.zip"), 1, 0L);
        File kept = sized(new File(app.getCacheDir(), "kept"), 1, 0L);

        run(new Intent(app, AdService.class).setAction(ServiceActions.cleanAction())
                .putExtra("android", new ServicePayload(a, b)));
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(kept.exists());
    }

    private static void run(Intent intent) {
        // create() then handleIntent() runs the service's intent handling at once, on this thread.
        Robolectric.buildIntentService(AdService.class, intent).create().handleIntent();
    }

    /** A sparse file of the given length, last modified at the given time. */
    private static File sized(File file, long length, long modified) throws Exception {
        file.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        // setLength grows the file without writing data.
        out.setLength(length);
        out.close();
        // A time of 0 leaves the file's modification time as the file system set it.
        if (modified > 0) {
            file.setLastModified(modified);
        }
        return file;
    }
}

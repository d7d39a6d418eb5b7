/*
 * Tests UnzipTask against small archives built on the fly in a temporary folder, recording each
 * listener callback as a string in a shared list. The first test runs the task through
 * TaskExecutor and pumps the paused main looper until four events arrive. The second calls unzip()
 * directly and checks its boolean result, the last recorded event and the files left on disk. A
 * callback that does not run on the main thread gets an " on a worker" suffix, so the expected
 * strings also check the thread.
 */
package dfs.eww.ere.libs.download.unzip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dfs.eww.ere.libs.executor.TaskExecutor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UnzipTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A CopyOnWriteArrayList, because the listener may add from a worker thread while the test
     * thread reads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void extractsBesideAnArchiveWithoutExtensionReportingOnTheMainThread() throws Exception {
        File archive = zip("bundle", "index.html", "图片/图.txt");

        TaskExecutor.execute(new UnzipTask(archive, null, listener(), true));
        // Polls up to 100 times at 20 ms (about 2 s), idling the main looper each round so
        // callbacks posted to it run; it stops early once start, two progress events and finish
        // are in.
        for (int i = 0; i < 100 && events.size() < 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Two entries give progress 50 then 100; "finish 2 0" means two entries, none failed.
        assertEquals("[start, progress 50, progress 100, finish 2 0]", events.toString());
        assertTrue(archive.isFile());
        // With a null target and an archive name without an extension, exactly one new directory
        // appears beside the archive in the temp root.
        File[] dirs = tmp.getRoot().listFiles(File::isDirectory);
        assertEquals(1, dirs.length);
        assertEquals("图片/图.txt", Files.readString(new File(dirs[0], "图片/图.txt").toPath()));
    }

    @Test
    public void existingDirectoriesAreNoFailureEscapingEntriesAre() throws Exception {
        File target = tmp.newFolder("out");
        File stale = new File(target, "stale.txt");
        assertTrue(stale.createNewFile());
        // The "a/" and "a/b/" entries come after the file entry that already created those
        // directories, and they must not count as failures. Only "../evil.txt", which leads
        // outside the target, fails, giving "finish 4 1".
        File archive = zip("site.zip", "a/b/c.txt", "a/", "a/b/", "../evil.txt");

        assertFalse(new UnzipTask(archive, target.getPath(), listener(), false).unzip());
        assertEquals("finish 4 1", events.get(events.size() - 1));
        assertTrue(new File(target, "a/b/c.txt").isFile());
        // The stale file is gone, so the target directory is emptied before extraction.
        assertFalse(stale.exists());
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());

        assertTrue(new UnzipTask(zip("plain.zip", "a/b/c.txt", "a/"), target.getPath(), listener(), false).unzip());
        // An empty file is not a readable archive, so the task reports onFailure instead of
        // onFinish.
        assertFalse(new UnzipTask(tmp.newFile("broken.zip"), target.getPath(), listener(), false).unzip());
        assertEquals("failure", events.get(events.size() - 1));
    }

    // An archive whose file entries hold their own names; names ending in '/' are directories.
    private File zip(String name, String... entries) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                if (!entry.endsWith("/")) out.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private UnzipListener listener() {
        return new UnzipListener() {
            public void onStart() { add("start"); }
            public void onProgress(int percent) { add("progress " + percent); }
            public void onFinish(int allNum, int failNum) { add("finish " + allNum + " " + failNum); }
            public void onFailure() { add("failure"); }
        };
    }

    private void add(String event) {
        events.add(Looper.myLooper() == Looper.getMainLooper() ? event : event + " on a worker");
    }
}

/*
 * Runs one download on a pool thread: it picks the task's file in the storage directory, fetches
 * the URL into a sibling ".part" file, renames that into place, then checks it with the filter.
 * The filter is used twice, first to reuse a file already present and then to verify the fresh
 * one, so it decides both skipping and CODE_CHECK failures. With a null scheduler the runner still
 * downloads but reports nothing.
 */
package dfs.eww.ere.libs.core.download.base.runner;

import android.content.Context;
import android.os.Build;

import dfs.eww.ere.libs.core.component.download.model.DownloadResult;
import dfs.eww.ere.libs.download.dispatch.BaseDispatcher;
import dfs.eww.ere.libs.download.listener.TaskFilter;
import dfs.eww.ere.libs.download.task.DownloadTask;
import dfs.eww.ere.libs.filesort.FileSorter;
import dfs.eww.ere.libs.network.request.HttpConnector;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a task's URL into the storage's file for it, which becomes the task's temp and target
 * file. Events go to the scheduler when there is one: onStart; then onPause when the file is
 * already there and the filter accepts it, so nothing is fetched; else onConnect, onResume as the
 * transfer starts, onProgress, and onComplete or onError.
 */
public class DefaultDownloadTask implements DownloadRunner {

    private final Context context;
    private final FileSorter storage;
    private final DownloadTask task;
    private final BaseDispatcher scheduler;
    private final TaskFilter filter;
    /**
     * Set through setFirstRun before run; when true, run trims the storage directory before
     * choosing a file.
     */
    private boolean firstRun;

    public DefaultDownloadTask(Context context, FileSorter storage, DownloadTask task, BaseDispatcher scheduler, TaskFilter filter) {
        this.context = context;
        this.storage = storage;
        this.task = task;
        this.scheduler = scheduler;
        this.filter = filter;
    }

    @Override
    public DownloadTask getTask() {
        return task;
    }

    @Override
    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    @Override
    public void run() {
        if (firstRun) {
            storage.trim();
        }
        File file = storage.getFile(task.getUrl(), null);
        // Temp and target are the same file, so once the .part file is renamed into place the
        // download is final and needs no further move.
        task.setTempFile(file);
        task.setTargetFile(file);
        // isValid runs after the files are set, so it sees them; a task failing here gets onError
        // without onStart.
        if (!task.isValid()) {
            fail(DownloadResult.CODE_INVALID);
            return;
        }
        if (scheduler != null) {
            scheduler.onStart(task);
        }
        // Because the same filter later verifies fresh downloads, a leftover file it rejects is
        // simply fetched again.
        if (filter.accept(task)) {
            if (scheduler != null) {
                scheduler.onPause(task);
            }
            return;
        }
        // A separate .part file keeps a half-written download away from the name the filter
        // checks.
        int code = download(storage.getFile(task.getUrl(), ".part"));
        if (code == 0 && !filter.accept(task)) {
            // The rejected file is deleted so it is not picked up on a later run.
            file.delete();
            code = DownloadResult.CODE_CHECK;
        }
        if (code != 0) {
            fail(code);
        } else if (scheduler != null) {
            scheduler.onComplete(task);
        }
    }

    /**
     * Fetches the URL into part, then moves part to the temp file. Returns 0, the server's status
     * when it is not 200, or CODE_IO.
     */
    private int download(File part) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            part.getParentFile().mkdirs();
            conn = HttpConnector.openConnection(context, task.getUrl());
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // A non-200 status such as 404 or 206 becomes the error code; being positive, it
                // never clashes with the negative CODE_ values.
                return status;
            }
            // getContentLengthLong exists from API 24; both forms give -1 when the server sends no
            // length.
            long total = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? conn.getContentLengthLong() : conn.getContentLength();
            if (scheduler != null) {
                // The offset is always 0 because the transfer always starts from the beginning of
                // the file.
                scheduler.onConnect(task, 0L, total, 0);
                scheduler.onResume(task);
            }
            in = conn.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[task.getBufferSize()];
            long done = 0L;
            long start = System.currentTimeMillis();
            long lastTime = start;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // percent, then the bytes and milliseconds so far, which listeners turn into a speed
                int percent = total > 0 ? (int) (done * 100L / total) : 0;
                long now = System.currentTimeMillis();
                // Reports when the percent changes or a second has passed, so the first chunk
                // always reports (lastPercent starts at -1); with an unknown total, percent stays
                // 0 and only the one-second timer fires.
                if (scheduler != null && (percent != lastPercent || now - lastTime >= 1000L)) {
                    // Elapsed time is at least 1 ms, so a listener dividing bytes by it never
                    // divides by zero.
                    scheduler.onProgress(task, done, total, percent, done, Math.max(1L, now - start));
                    lastPercent = percent;
                    lastTime = now;
                }
            }
            // Closed before the rename so the file is complete, and nulled so finally does not
            // close it again.
            out.close();
            out = null;
            // The old temp file is removed first because renameTo can fail when the destination
            // exists.
            task.getTempFile().delete();
            return part.renameTo(task.getTempFile()) ? 0 : DownloadResult.CODE_IO;
        } catch (Exception e) {
            // Any exception, such as a network or disk error, becomes CODE_IO and leaves the .part
            // file behind.
            return DownloadResult.CODE_IO;
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                // disconnect runs on every path, early returns included.
                conn.disconnect();
            }
        }
    }

    private void fail(int code) {
        if (scheduler != null) {
            scheduler.onError(task, new DownloadResult(code));
        }
    }

    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }
}

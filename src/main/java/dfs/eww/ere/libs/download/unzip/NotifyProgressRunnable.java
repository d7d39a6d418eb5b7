/*
 * Delivers one onProgress call, keeping the percentage captured when it was posted.
 */
package dfs.eww.ere.libs.download.unzip;

class NotifyProgressRunnable implements Runnable {
    final UnzipTask task;
    final int progress;

    NotifyProgressRunnable(UnzipTask task, int progress) {
        this.task = task;
        this.progress = progress;
    }

    @Override
    public void run() {
        task.listener.onProgress(progress);
    }
}

/*
 * Delivers the onStart callback to an UnzipTask's listener via TaskExecutor's pool.
 */
package dfs.eww.ere.libs.download.unzip;

class NotifyStartRunnable implements Runnable {
    final UnzipTask task;

    NotifyStartRunnable(UnzipTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onStart();
    }
}

/*
 * Delivers the onFailure callback for an UnzipTask posted through TaskExecutor's pool.
 */
package dfs.eww.ere.libs.download.unzip;

class NotifyFailureRunnable implements Runnable {
    final UnzipTask task;

    NotifyFailureRunnable(UnzipTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onFailure();
    }
}

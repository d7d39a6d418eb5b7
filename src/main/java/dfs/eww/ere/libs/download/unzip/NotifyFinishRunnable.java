/*
 * Delivers onFinish to the listener with the entry and failure counts captured when the task was
 * posted.
 */
package dfs.eww.ere.libs.download.unzip;

class NotifyFinishRunnable implements Runnable {
    final UnzipTask task;
    final int allNum;
    final int failNum;

    NotifyFinishRunnable(UnzipTask task, int allNum, int failNum) {
        this.task = task;
        this.allNum = allNum;
        this.failNum = failNum;
    }

    @Override
    public void run() {
        task.listener.onFinish(allNum, failNum);
    }
}

package ad.spot;

class SpotShowTask implements Runnable {
    final SpotLoadTask2 loadTask;

    SpotShowTask(SpotLoadTask2 task) {
        this.loadTask = task;
    }

    /**
     * Runs on the main looper, as showWindow requires.
     */
    public void run() {
        this.loadTask.adWindow.showWindow();
    }
}

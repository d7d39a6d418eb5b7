/*
 * Calls showWindow on the window reached through the build task that posted it.
 */
package ad.spot;

class SpotShowTask implements Runnable {
    final SpotBuildTask loadTask;

    SpotShowTask(SpotBuildTask task) {
        this.loadTask = task;
    }

    public void run() {
        this.loadTask.adWindow.showWindow();
    }
}

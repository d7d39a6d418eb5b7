/*
 * Captures the show request arguments at construction and, when run, starts a new SpotLoadTask
 * with them against the manager's context.
 */
package ad.spot;

class ShowSpotRunnable implements Runnable {
    final SpotManager spotManager;
    final boolean autoShow;
    final SpotDialogListener listener;
    final int showType;

    ShowSpotRunnable(SpotManager spotManager, boolean autoShow,
                     SpotDialogListener listener, int showType) {
        this.spotManager = spotManager;
        this.autoShow = autoShow;
        this.listener = listener;
        this.showType = showType;
    }

    /**
     * A fresh task is built on every run because an AsyncTask instance can be executed only once.
     */
    public void run() {
        SpotLoadTask task = new SpotLoadTask(spotManager, spotManager.context, autoShow,
                listener, showType);
        task.execute();
    }
}

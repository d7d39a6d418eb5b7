/*
 * Runs on its own thread, setting the manager's pending show type first so it is in place before
 * the cached spot JSON is reapplied with the manager's context.
 */
package ad.spot;

class SpotLoadThread extends Thread {
    final int pendingType;
    final SpotManager spotManager;

    SpotLoadThread(SpotManager spotManager, int type) {
        this.spotManager = spotManager;
        this.pendingType = type;
    }

    public void run() {
        spotManager.pendingShowType = pendingType;
        spotManager.applySpotData(spotManager.context, spotManager.spotJson);
    }
}

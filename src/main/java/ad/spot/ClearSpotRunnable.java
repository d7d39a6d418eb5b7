/*
 * On each run, with the chance decided by SpotUtils.checkChance(50), drops the manager's cached
 * spot JSON and its parsed config together.
 */
package ad.spot;

import dfs.eww.ere.ad.ui.SpotUtils;

class ClearSpotRunnable implements java.lang.Runnable {
    final SpotManager spotManager;

    ClearSpotRunnable(SpotManager spotManager) {
        this.spotManager = spotManager;
    }

    public void run() {
        if (SpotUtils.checkChance(50)) {
            spotManager.spotJson = null;
            spotManager.spotConfig = null;
        }
    }
}

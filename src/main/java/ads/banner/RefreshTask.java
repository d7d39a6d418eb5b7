/*
 * Runs on the Timer's background thread and acts on owner.state each tick: 0 calls onIdleTick, 1
 * calls requestBanner, and 2, 3 or any other value does nothing.
 */
package ads.banner;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

    final BannerController owner;

    RefreshTask(BannerController bannerController) {
        owner = bannerController;
    }

    @Override
    public void run() {
        switch (owner.state) {
            // IDLE
            case 0:
                owner.onIdleTick();
                break;
            case 1:
                owner.requestBanner();
                break;
            case 2:
                break;
            case 3:
                break;
            default:
        }
    }
}

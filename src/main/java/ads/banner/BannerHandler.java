/*
 * Runs BannerController's display work on this handler's Looper thread. Message 1 fetches the data
 * for owner.bannerId and shows it as a primary ad when the placement code is empty, or loads it as
 * a secondary ad otherwise.
 */
package ads.banner;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {
    final BannerController owner;

    BannerHandler(BannerController bannerController) {
        owner = bannerController;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                BannerData bannerData = BannerManager.getBannerObject(owner.bannerId);
                String placementCode = bannerData.getPlacementCode();
                if (placementCode == null || placementCode.equals("")) {
                    owner.showPrimaryAd(bannerData);
                } else {
                    owner.loadSecondaryAd(bannerData);
                }
        }
        super.handleMessage(msg);
    }
}

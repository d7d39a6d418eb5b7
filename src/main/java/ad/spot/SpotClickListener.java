/*
 * Routes clicks for the ad window by which view was clicked: the image goes to onImageClick, the
 * close button saves the close and hides the window, and id 10004 confirms a click.
 */
package ad.spot;

import android.view.View;

class SpotClickListener implements View.OnClickListener {
    final SpotAdWindow adWindow;

    SpotClickListener(SpotAdWindow window) {
        this.adWindow = window;
    }

    public void onClick(View v) {
        if (v == this.adWindow.adImageView) {
            this.adWindow.onImageClick();
        } else if (v == this.adWindow.closeButton) {
            this.adWindow.onCloseClicked();
            this.adWindow.hideSpot();
        } else if (v.getId() == 10004) {
            this.adWindow.onDisclaimerClick();
        }
    }
}

/*
 * Routes clicks from the video activity's dialog buttons by view id. Two ids dismiss the dialog
 * and hide the activity, and another dismisses and may resume playback. The last either opens the
 * ad when the dialog type is 6, by URL kind, or dismisses the dialog and clears it.
 */
package ads.video;

import android.view.View;
import android.view.View.OnClickListener;
import dfs.eww.ere.ad.ui.AdLauncher;

class DialogClickListener implements OnClickListener {

  final VideoActivity activity;

  DialogClickListener(VideoActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onClick(View v) {

    // Late clicks after dismissal or clearing are dropped, since every branch below dereferences
    // activity.dialog.
    if (activity.dialog == null || !activity.dialog.isShowing()) {

      return;
    }
    // dialog view ids
    if (v.getId() == 3004
        || v.getId() == 3003) {
      activity.dialog.dismiss();
      activity.hide();
    } else if (v.getId() == 3005) {
      activity.dialog.dismiss();
      boolean controlBarVisible = false;
      if (activity.controls != null && activity.controls.controlBar != null) {

        if (activity.controls.controlBar.getVisibility() == View.VISIBLE) {
          controlBarVisible = true;
        }
      }
      if (activity.videoLoader != null && activity.videoLoader.getPlayer() != null) {

        // Playback resumes only while the control bar is hidden; with the bar visible the player
        // is left as it was.
        if (!controlBarVisible) {
          activity.videoLoader.resume();
        }
      }
    } else if (v.getId() == 3006) {
      if (activity.dialog.type == 6) {
        if (activity.ad.url.contains(".apk")) {
          AdLauncher.showAd(activity.context, activity.ad, activity.ad.url,
              24);
        } else {
          AdLauncher.launchAd(activity.context, activity.ad.storeType, activity.ad.url);
        }
        activity.hide();
      } else {
        activity.dialog.dismiss();
        if (activity.videoLoader != null && activity.videoLoader.isPlaying()) {

          // pendingClose is set only when the loader reports playing; clearing the dialog
          // afterwards makes the guard above reject further clicks.
          activity.pendingClose = true;
        }
        activity.dialog = null;
      }
    }
  }
}

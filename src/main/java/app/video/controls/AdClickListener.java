/*
 * Handles a tap on the overlay's action view: it opens the ad, resumes the video and hides the
 * overlay, using the ControlView wired up in showControls. While videoData is null nothing happens
 * and the overlay stays up.
 */
package app.video.controls;

import android.view.View;

import dfs.eww.ere.ad.ui.AdLauncher;
import dfs.eww.ere.ad.ui.EncryptedStrings;
import ads.video.VideoAdManager;
import ads.video.VideoConfig;

class AdClickListener implements View.OnClickListener {

	final ControlView controlView;
	AdClickListener(ControlView controlView) {
		this.controlView = controlView;
	}

	@Override
	public void onClick(View v) {
		if(controlView.videoData!=null){
			AdLauncher.submitAdTask(BaseControls.appContext, controlView.videoData, 1);

			// A url containing ".apk" goes to showAd; any other url goes to launchAd with the ad's
			// storeType.
			if(controlView.videoData.url.contains(".apk"))
				AdLauncher.showAd(BaseControls.appContext, controlView.videoData, controlView.videoData.url, 24);
			else
				AdLauncher.launchAd(BaseControls.appContext, controlView.videoData.storeType,controlView.videoData.url );


			//继续播放
			if(controlView.player!=null){
				// The video was paused when the overlay opened; resumePlayback restarts it and its
				// progress loop.
				controlView.player.resumePlayback();
			}
			controlView.overlayView.setVisibility(View.GONE);

			// 记录点击
			VideoAdManager.getInstance(BaseControls.appContext).trackSave(EncryptedStrings.getDecryptedString4(), VideoConfig.clickFromOverlay);
		}
	}

}

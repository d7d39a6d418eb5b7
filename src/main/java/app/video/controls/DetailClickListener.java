package app.video.controls;

import android.view.View;

import dfs.eww.ere.ad.ui.AdLauncher;
import dfs.eww.ere.ad.ui.EncryptedStrings;
import ads.video.VideoAdManager;
import ads.video.VideoConfig;

/**
 * Attached to the click text in startPlayback. Unlike AdClickListener, it does not resume playback
 * or hide the overlay, and it tracks clickFromText.
 */
class DetailClickListener implements View.OnClickListener {

	final VideoPlayer player;

	DetailClickListener(VideoPlayer player) {
		this.player = player;
	}

	@Override
	public void onClick(View v) {

		AdLauncher.submitAdTask(player.context, player.videoData, 1);

		// url is non-empty here, since startPlayback attaches this listener only then.
		if(player.videoData.url.contains(".apk"))
			AdLauncher.showAd(player.context, player.videoData, player.videoData.url, 24);
		else
			AdLauncher.launchAd(player.context, player.videoData.storeType, player.videoData.url );

		// 记录点击
		VideoAdManager.getInstance(player.context).trackSave(EncryptedStrings.getDecryptedString4(), VideoConfig.clickFromText);
	}
}

/*
 * Makes the player's VideoView visible when run; startPlayback posts it 500 ms after setting the
 * path.
 */
package app.video.controls;

import android.view.View;

class ShowVideoTask implements Runnable {

	final VideoPlayer player;

	ShowVideoTask(VideoPlayer player) {
		this.player = player;
	}

	public void run() {
		try{

			if(player.videoView != null ) {
				player.setVisibility(View.VISIBLE);
			}
		}catch (Exception e) {
			;
		}
	}
}

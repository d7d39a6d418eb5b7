/*
 * Handles a tap on the overlay background: it resumes the paused video and hides the overlay,
 * without launching or tracking the ad.
 */
package app.video.controls;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ControlView controlView;
	CloseClickListener(ControlView controlView) {
		this.controlView = controlView;
	}

	@Override
	public void onClick(View v) {
		if(controlView.player!=null){
			controlView.player.resumePlayback();
		}

		controlView.overlayView.setVisibility(View.GONE);
	}
}

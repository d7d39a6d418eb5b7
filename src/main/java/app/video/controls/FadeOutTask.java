/*
 * Runnable that calls fadeOut on its ControlView when run.
 */
package app.video.controls;

class FadeOutTask implements Runnable {
	final ControlView controlView;
	FadeOutTask(ControlView controlview) {
		controlView = controlview;
	}

	public void run() {
		controlView.fadeOut();
	}

	
}

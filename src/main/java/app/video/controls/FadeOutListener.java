/*
 * When the fadeOut animation on controlsView ends, calls show on the ControlView, which marks its
 * next hide to animate. Cancel, repeat and start do nothing.
 */
package app.video.controls;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;

class FadeOutListener implements AnimatorListener {

	final ControlView controlView;

	FadeOutListener(ControlView controlview) {
		controlView = controlview;
	}
	@Override
	public void onAnimationCancel(Animator animator) {
		
	}

	@Override
	public void onAnimationEnd(Animator animator) {
        controlView.show();
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
		
	}

	@Override
	public void onAnimationStart(Animator animator) {
		
	}

}

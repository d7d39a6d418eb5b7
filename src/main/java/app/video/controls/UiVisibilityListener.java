/*
 * Mirrors the system UI flags into player.systemUiFlags and hides the controls when the navigation
 * bar reappears.
 */
package app.video.controls;

import android.view.View;
import android.view.View.OnSystemUiVisibilityChangeListener;

class UiVisibilityListener implements OnSystemUiVisibilityChangeListener {
	
	final VideoPlayer player;

	UiVisibilityListener(VideoPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// XOR gives the changed bits. For example, old 2 (hide navigation) and new 0 give changed
		// 2, and the now-cleared bit triggers hide.
		int changed = player.systemUiFlags ^ visibility;

		player.systemUiFlags = visibility;
		if((changed & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
			player.controls.hide();
		}

	}
}

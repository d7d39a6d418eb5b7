/*
 * Forwards every touch on the popup to its GestureDetector and returns true, so the view keeps
 * receiving the whole event sequence.
 */
package dfs.eww.ere.libs.adsbase.popup;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class PopupTouchListener implements OnTouchListener{
	
	final PopupView owner;
	
	PopupTouchListener(PopupView owner){
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		owner.gestureDetector.onTouchEvent(event);
        return true;
	}
}

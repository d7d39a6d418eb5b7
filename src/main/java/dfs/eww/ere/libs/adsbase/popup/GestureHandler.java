/*
 * Turns PopupView's gesture-detector callbacks into PopupCallback calls. A confirmed single tap
 * calls onSingleTap. A double tap whose second press lifts near where it went down calls
 * onDoubleTap. Other overrides defer to the base listener, and exceptions from the callback are
 * swallowed.
 */
package dfs.eww.ere.libs.adsbase.popup;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureHandler extends GestureDetector.SimpleOnGestureListener{
	final PopupView owner;
	
	GestureHandler(PopupView view){
		super();
		this.owner = view;
	}
	
	/**
	 * Last down and up points of the double tap's second press, in view pixels; they persist
	 * between events.
	 */
	private float downX = 0;
	private float downY = 0;
	private float upX = 0;
	private float upY = 0;

	@Override 
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e){
		// GestureDetector confirms a single tap only once no second tap follows, so this never
		// fires for a double tap.
		if(owner.callback != null){
			try{
				owner.callback.onSingleTap();
			}catch(Throwable t){
				//NOP
			}
		}
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}


	@Override
	public boolean onDown(MotionEvent e) {
		return super.onDown(e);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		super.onShowPress(e);
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return super.onDoubleTap(e);
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e){
		// report the double tap only while down and up points stay close together
		switch (e.getAction()){
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downY = e.getY();
		    break;
		case MotionEvent.ACTION_UP:
			upX = e.getX();
			upY = e.getY();
		    break;
		}
		// For example, down at (100,100) and up at (120,90) give offsets 20 and 10, both under 25,
		// so the callback fires.
		if(e.getAction() == MotionEvent.ACTION_UP && Math.abs(downX-upX) < 25 && Math.abs(downY-upY) < 25){
			if(owner.callback != null){
				try{
					owner.callback.onDoubleTap();
				}catch(Throwable t){
					//NOP
				}
			}
		}
		return false;
	}
}

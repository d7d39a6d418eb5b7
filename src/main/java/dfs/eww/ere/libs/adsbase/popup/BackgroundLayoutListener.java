/*
 * Gives the popup's logo label its background: on the first global layout it unregisters itself,
 * then sets a ShapeDrawable built from a ShadowShape that receives this listener.
 */
package dfs.eww.ere.libs.adsbase.popup;

import android.graphics.drawable.ShapeDrawable;
import android.view.ViewTreeObserver;

class BackgroundLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
	final PopupView owner;
	final int strokeWidth;
	
	BackgroundLayoutListener(PopupView owner, int width){
		this.owner = owner;
		strokeWidth = width;
	}
	
	@Override
	public void onGlobalLayout() {
		// Removed first so later layouts don't rebuild the drawable.
		owner.logoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		ShadowShape shape = new ShadowShape(this);
		ShapeDrawable drawable = new ShapeDrawable(shape);
		owner.logoView.setBackgroundDrawable(drawable);
	}
}

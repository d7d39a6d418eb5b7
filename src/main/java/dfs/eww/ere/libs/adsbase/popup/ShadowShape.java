package dfs.eww.ere.libs.adsbase.popup;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * The logo badge background: a white box with a dark edge strokeWidth wide on its right and bottom.
 */
class ShadowShape extends Shape{
	final BackgroundLayoutListener listener;
	
	ShadowShape(BackgroundLayoutListener listener){
		this.listener = listener;
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint){
		// The dark rect is offset by w and the white one is shrunk by w, so w pixels of shade show
		// at right and bottom. For example, 100x40 with w=2 gives white over 98x38. The paint is
		// left white.
		int w = listener.strokeWidth;
		paint.setColor(0x66000000);
		canvas.drawRect(w, w, getWidth(), getHeight(), paint);
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, getWidth() - w, getHeight() - w, paint);
	}
}

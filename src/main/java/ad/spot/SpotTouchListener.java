/*
 * Records where the ad view was pressed and released as "x,y" strings in touchData, once in screen
 * coordinates and once relative to the view; reportJsEvent sends the four values with a click.
 */
package ad.spot;

import android.view.MotionEvent;
import android.view.View;

class SpotTouchListener implements View.OnTouchListener {
    final SpotAdWindow adWindow;

    SpotTouchListener(SpotAdWindow window) {
        this.adWindow = window;
    }

    public boolean onTouch(View v, MotionEvent me) {
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            this.adWindow.touchData.put(this.adWindow.keyDownRaw, me.getRawX() + "," + me.getRawY());
            this.adWindow.touchData.put(this.adWindow.keyDownLocal, me.getX() + "," + me.getY());
        } else if (me.getAction() == MotionEvent.ACTION_UP) {
            this.adWindow.touchData.put(this.adWindow.keyUpRaw, me.getRawX() + "," + me.getRawY());
            this.adWindow.touchData.put(this.adWindow.keyUpLocal, me.getX() + "," + me.getY());
        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires.
        return false;
    }
}

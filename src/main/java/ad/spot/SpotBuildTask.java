/*
 * Runnable behind startLoad: it builds the window's views, then posts SpotShowTask to the main
 * looper, even after a failed build.
 */
package ad.spot;

import android.os.Handler;
import android.os.Looper;

class SpotBuildTask implements Runnable {
    final SpotAdWindow adWindow;

    SpotBuildTask(SpotAdWindow window) {
        this.adWindow = window;
    }

    public void run() {
        this.adWindow.buildViews();
        new Handler(Looper.getMainLooper()).post(new SpotShowTask(this));
    }
}

package ad.spot;

import android.os.Handler;
import android.os.Looper;

class SpotLoadTask2 implements Runnable {
    final SpotAdWindow adWindow;

    SpotLoadTask2(SpotAdWindow window) {
        this.adWindow = window;
    }

    /**
     * Builds the views on the calling thread, then shows them on the main looper.
     */
    public void run() {
        this.adWindow.buildViews();
        new Handler(Looper.getMainLooper()).post(new SpotShowTask(this));
    }
}

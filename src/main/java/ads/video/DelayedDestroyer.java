package ads.video;

import android.os.Handler;
import android.os.Looper;
import dfs.eww.ere.libs.core.log.Logger;

/** Waits for the loader's delay, then destroys its player on the main thread unless the loader is already destroyed. */
class DelayedDestroyer implements Runnable {

  final VideoAdLoader loader;

  DelayedDestroyer(VideoAdLoader loader) {

    this.loader = loader;
  }

  @Override
  public void run() {

    try {

      // Negative delays become zero, and a zero delay then skips destruction below.
      if (loader.delayMillis <= 0) {

        loader.delayMillis = 0;
      }

      // An interruption is swallowed, so an early wake still reaches the check.
      Thread.sleep(loader.delayMillis);
    } catch (Throwable e) {
    }
    if (loader.delayMillis > 0 && !loader.isDestroyed) {

      try {
        try {

          new Handler(Looper.getMainLooper()).post(new PlayerDestroyer(this));
        } catch (Throwable e) {
        }
      } catch (Throwable e) {

        Logger.log("nr_", this, "load fail and destroy");
      }
    }
  }
}

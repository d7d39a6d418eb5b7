/*
 * Timer callback that, if a splash is attached and has not reported itself shown, logs a timeout
 * and reports failure to the splash unless it was already closed.
 */
package ad.spot;

import java.util.TimerTask;

import dfs.eww.ere.ad.ui.EncryptedStrings;
import dfs.eww.ere.libs.support.log.StatLogger;

class SplashTimeoutTask extends TimerTask {
	final SpotManager spotManager;

	SplashTimeoutTask(SpotManager spotManager) {
		this.spotManager = spotManager;
	}

	@Override
	public void run() {
		try {
			// Nothing to do without a splash or once it is showing; exceptions are caught so they
			// do not escape into the Timer's thread, which an uncaught exception would end.
			if (spotManager.splash == null || spotManager.splash.checkSplashShow())
				return;

			StatLogger.d(EncryptedStrings.splashTimeoutLog());
			if (!spotManager.splash.closed) {
				spotManager.splash.showFail();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

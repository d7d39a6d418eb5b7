package ad.spot;

/**
 * Runs on the main looper after a failed splash: it ends the splash, and moves on to the target
 * when setIsJumpTargetWhenFail asked for it.
 */
class SplashFailTask implements Runnable {
    final SplashView splashView;

    SplashFailTask(SplashView splashView) {
        this.splashView = splashView;
    }

    public void run() {
        // The splash is marked closed whether or not it jumps.
        splashView.closed = true;
        if (splashView.jumpOnFail) {
            splashView.jumpToTarget();
        }
    }
}

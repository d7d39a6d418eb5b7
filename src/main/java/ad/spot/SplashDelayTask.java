package ad.spot;

/**
 * One second of the splash countdown: shows the seconds left (when showReciprocal), then either
 * waits another second or, at zero, jumps to the target. stopJumpIntent ends the countdown.
 */
class SplashDelayTask implements Runnable {
    final SplashView splashView;
    final long remIntervalMs;

    SplashDelayTask(SplashView splashView, long remIntervalMs) {
        this.splashView = splashView;
        this.remIntervalMs = remIntervalMs;
    }

    public void run() {
        // Checked first, so a stopped countdown neither updates nor posts another tick.
        if (splashView.jumpStopped) {
            return;
        }
        // remIntervalMs is the time left before this tick. For example, 3000 shows 2 and posts
        // 2000, that shows 1 and posts 1000, and that shows 0 and jumps.
        long remaining = remIntervalMs - 1000;
        if (splashView.showReciprocal) {
            splashView.updateCountdown((int) (remaining / 1000));
        }
        if (remaining > 0) {
            splashView.handler.postDelayed(new SplashDelayTask(splashView, remaining), 1000);
        } else {
            splashView.jumpToTarget();
        }
    }
}

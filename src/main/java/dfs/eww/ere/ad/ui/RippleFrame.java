package dfs.eww.ere.ad.ui;

/**
 * Asks the view for its next ripple frame.
 */
class RippleFrame implements Runnable {

    final RippleRevealView view;

    RippleFrame(RippleRevealView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // invalidate() may only be called on the main thread, so this must run there.
        view.invalidate();
    }
}

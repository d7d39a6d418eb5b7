package dfs.eww.ere.libs.toast.impl;

/**
 * 移除视图的任务
 */
class RemoveViewTask implements Runnable {

    final WindowToast toast;

    RemoveViewTask(WindowToast toast) {
        this.toast = toast;
    }

    /**
     * Also pops the shared queue when the view was attached.
     */
    @Override
    public void run() {
        toast.removeView();
    }

}

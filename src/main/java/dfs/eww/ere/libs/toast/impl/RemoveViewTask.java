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
     * Also pops the shared queue when its toast is the head.
     */
    @Override
    public void run() {
        toast.removeView();
    }

}

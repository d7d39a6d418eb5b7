/*
 * Handler task that adds its toast's view to the window as a step in the WindowToast display
 * sequence.
 */
package dfs.eww.ere.libs.toast.impl;

/**
 * 添加视图的任务
 */
class AddViewTask implements Runnable {

    final WindowToast toast;

    AddViewTask(WindowToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.addView();
    }

}

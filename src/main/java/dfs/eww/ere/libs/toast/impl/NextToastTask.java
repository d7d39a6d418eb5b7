/*
 * Stateless handler task that moves the shared WindowToast queue on to its next toast.
 */
package dfs.eww.ere.libs.toast.impl;

/**
 * 显示队列中的下一个吐司
 */
final class NextToastTask implements Runnable {

    NextToastTask() {
    }

    @Override
    public void run() {
        WindowToast.showNext();
    }
}

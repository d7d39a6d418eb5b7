/*
 * Shows the loading state on the web view that a DeferredLoadTask targets.
 */
package dfs.eww.ere.libs.adsbase.web;

class PreLoadTask implements Runnable {

    final DeferredLoadTask task;

    PreLoadTask(DeferredLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.webView.showLoading();
    }
}

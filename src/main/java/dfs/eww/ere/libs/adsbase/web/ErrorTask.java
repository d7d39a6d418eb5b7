/*
 * Shows the error view of the web view that a DeferredLoadTask belongs to.
 */
package dfs.eww.ere.libs.adsbase.web;

class ErrorTask implements Runnable {

    final DeferredLoadTask task;

    ErrorTask(DeferredLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.webView.showError();
    }
}

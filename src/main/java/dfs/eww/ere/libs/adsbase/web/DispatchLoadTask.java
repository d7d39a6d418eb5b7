/*
 * Runs the load that a DeferredLoadTask asked for directly on its web view: type 1 reloads, 2
 * loads the URL, 3 posts the data, and any other type does nothing.
 */
package dfs.eww.ere.libs.adsbase.web;

class DispatchLoadTask implements Runnable {

    final DeferredLoadTask task;

    DispatchLoadTask(DeferredLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        switch (task.type) {
            case 1 :
                task.webView.reloadWebView();
                break;
            case 2 :
                task.webView.loadUrlInternal(task.url);
                break;
            case 3 :
                task.webView.postUrlInternal(task.url, task.data);
                break;
        }
    }
}
